package yo.lib.town.house;

import java.util.ArrayList;

/**
 * Groups RoomChild objects under a house and registers itself with that house on construction.
 */
public class Room {

	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_LIVING = 1;
	public static final int TYPE_SHOP = 2;
	
	public String name;

	/** One of TYPE_*, default is TYPE_DEFAULT (0) */
	public int type = TYPE_DEFAULT; 
	
	public RoomLight light;
	private ArrayList myChildren;
	private boolean myIsPlay = false;
	private House myHouse;

	/**
	 * Default wake time. Can be NaN for rooms, that prefer
	 * never to wake up.
	 */
	public float wakeTime = Float.NaN;
	/**
	 * Default sleep time. Can be NaN for rooms, that prefer
	 * never to sleep.
	 */
	public float sleepTime = Float.NaN;

	public Room(House house, int type) {
		myHouse = house;
		this.type = type;
		light = new RoomLight(this);
		myChildren = new ArrayList();
		// Registration copies the house's play state into this room, so it must happen after
		// myChildren exists.
		myHouse.addRoom(this);
	}
	
	public void dispose() {
		int n = myChildren.size();
		for (int i = 0; i < n; i++) {
			RoomChild child = (RoomChild) myChildren.get(i);
			child.dispose();
		}
		// The list is dropped after disposal; later updateLight or setPlay calls would fail.
		myChildren = null;
	}
	
	public void updateLight(float[] ct, float[] airCt) {
		// The room light updates before children are colored, so they see its current state.
		light.update();
		int n = myChildren.size();
		for (int i = 0; i < n; i++) {
			RoomChild child = (RoomChild) myChildren.get(i);
			child.updateLight(ct, airCt);
		}
	}
	
	public void setPlay(boolean isPlay) {
		if (myIsPlay == isPlay)
			return;
		myIsPlay = isPlay;
		int n = myChildren.size();
		for (int i = 0; i < n; i++) {
			RoomChild child = (RoomChild) myChildren.get(i);
			child.roomPlayChange(isPlay);
		}
	}
	
	public void addChild(RoomChild child) {
		// A new child takes the room's current play state before joining.
		child.roomPlayChange(myIsPlay);
		myChildren.add(child);
	}
	
	public House getHouse() {
		return myHouse;
	}
	
	@Override
	public String toString() {
		return (name == null) ? "[Room]" : name;
	}

}

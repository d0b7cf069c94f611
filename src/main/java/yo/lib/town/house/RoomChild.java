/*
 * Base for objects placed in a room. It stores the room's latest color transforms and play state,
 * then calls the doUpdateLight and doPlay hooks that subclasses override.
 */
package yo.lib.town.house;

public class RoomChild {

	public Room myRoom;
	
	protected float[] myCt;
	protected float[] myAirCt;
	protected boolean myIsDisposed = false;
	protected boolean myIsPlay = false;
	
	public RoomChild(Room room) {
		myRoom = room;
	}
	
	public void dispose() {
		myIsDisposed = true;
	}
	
	public void updateLight(float[] ct, float[] airCt) {
		// The transforms are stored before the hook runs, so subclasses read them from myCt and
		// myAirCt. They also stay available for later recolors, such as light switches.
		myCt = ct;
		myAirCt = airCt;
		doUpdateLight();
	}
	
	protected void doUpdateLight() {}
	
	public void roomPlayChange(boolean isPlay) {
		// doPlay runs only on a real change. Room.addChild passes the current state each time a
		// child is added.
		if (myIsPlay == isPlay)
			return;
		myIsPlay = isPlay;
		doPlay(isPlay);
	}
	
	protected void doPlay(boolean isPlay) {}
	
	/**
	 * Returns room, in which this child is
	 */
	public Room getRoom() {
		return myRoom;
	}
	
	public House getHouse() {
		return myRoom.getHouse();
	}
	
	public boolean isDisposed() {
		return myIsDisposed;
	}

}

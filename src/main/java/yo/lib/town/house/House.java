/*
 * Holds a house's rooms under its display clip. It passes light, play state and clock hour down to
 * each room. Rooms join through addRoom from their own constructor, and each one is synced to the
 * house's play state first. updateLight tints the "body" child and forwards the transforms to
 * every room. setRealHour hands the hour to every room light. dispose disposes the rooms and drops
 * the list.
 */
package yo.lib.town.house;

import java.util.ArrayList;

import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.texture.SpriteTree;
import rs.lib.time.Ticker;

import yo.lib.stage.landscape.Landscape;

public class House {
	
	protected RoomFactory myRoomFactory;
	public float actorScale = 1;

	/**
	 * Filled only through addRoom, in the order the rooms are created.
	 */
	private ArrayList myRooms;
	private DisplayObjectContainer myMc;
	private DisplayObject mySnowMc;
	private Landscape myLandscape;
	private boolean myIsPlay = false;
	private float myLuminance = 1;

	public House(DisplayObjectContainer mc, Landscape landscape) {
		myMc = mc;
		mySnowMc = mc.getChildByName("snow");
		myLandscape = landscape;
		myRoomFactory = new RoomFactory(this);
		myRooms = new ArrayList();
	}
	
	public void dispose() {
		disposeRooms();
	}
	
	public void addRoom(Room room) {
		// A new room takes the current play state before it joins the list, so it matches rooms
		// added earlier.
		room.setPlay(myIsPlay);
		myRooms.add(room);
	}
	
	private void disposeRooms() {
		int n = myRooms.size();
		for (int i = 0; i < n; i++) {
			Room room = (Room) myRooms.get(i);
			room.dispose();
		}		
		myRooms = null;		
	}
	
	public void updateLight(float[] ct, float[] airCt, float luminance) {
		// The clip must have a "body" child. Only the plain transform tints it; airCt is passed on
		// to the rooms.
		myMc.getChildByName("body").setColorTransform(ct);

		// Luminance is only stored here and read back through getLuminance.
		myLuminance = luminance;
		int n = myRooms.size();
		for (int i = 0; i < n; i++) {
			Room room = (Room) myRooms.get(i);
			room.updateLight(ct, airCt);
		}
	}
	
	public void setPlay(boolean value) {
		// Repeated values are ignored, so rooms are told only about real changes.
		if (myIsPlay == value) 
			return;
		myIsPlay = value;
		int n = myRooms.size();
		for (int i = 0; i < n; i++) {
			Room room = (Room) myRooms.get(i);
			room.setPlay(value);
		}
	}
	
	public void setRealHour(float hour) {
		int n = myRooms.size();
		for (int i = 0; i < n; i++) {
			Room room = (Room) myRooms.get(i);
			RoomLight roomLight = room.light;
			// The time is set before update, so each room light recomputes from the new hour.
			roomLight.time = hour;
			roomLight.update();
		}
	}

	public ArrayList getRooms() {
		return myRooms;
	}

	public RoomFactory getRoomFactory() {
		return myRoomFactory;
	}

	public DisplayObjectContainer getMc() {
		return myMc;
	}

	public DisplayObject getSnowMc() {
		return mySnowMc;
	}

	public Landscape getLandscape() {
		return myLandscape;
	}

	public SpriteTree getSpriteTree() {
		return myLandscape.getLand().spriteTree;
	}

	public Ticker getTicker() {
		return myLandscape.getStageModel().ticker;
	}

	public float getLuminance() {
		return myLuminance;
	}

}

/*
 * Sets up seven living rooms, w1 to w7, and a cafe room with window w8 and a door kept in door.
 * The constructor adds a Balcony as a child part, so the balcony is created with this house.
 * getCafeRoom returns null until doAddRooms has run.
 */
package yo.lib.landscape.town.firstLine;

import rs.lib.Range;
import rs.lib.pixi.Point;
import rs.lib.util.RandomUtil;

import yo.lib.town.house.Door;
import yo.lib.town.house.Room;
import yo.lib.town.house.RoomFactory;
import yo.lib.town.house.SimpleDoor;
import yo.lib.town.house.SimpleHousePart;
import yo.lib.town.house.window.SimpleWindow;

public class House3Line1 extends SimpleHousePart {
	private static Range OPEN_RANGE = new Range(10.5f, 11);
	private static Range CLOSE_RANGE = new Range(23f, 25);

	public Door door;

	private Room myCafeRoom;

	private Balcony myBalcony;

	public House3Line1(String id, float expansionDX) {
		super(id, expansionDX);
		
		myBalcony = new Balcony();
		add(myBalcony);
	}
	
	
	@Override
	protected void doAddRooms() {
		RoomFactory onSetUpRooms = myHouse.getRoomFactory();

		onSetUpRooms.livingClassic("w1");
		onSetUpRooms.livingClassic("w2");
		onSetUpRooms.livingClassic("w3");
		onSetUpRooms.livingClassic("w4");
		onSetUpRooms.livingClassic("w5");
		onSetUpRooms.livingClassic("w6");
		onSetUpRooms.livingClassic("w7");

		// shop
		Room cefe = new Room(myHouse, 2);
		myCafeRoom = cefe;
		cefe.wakeTime = RandomUtil.range(OPEN_RANGE);
		// Closing is drawn between 23 and 25 and wrapped with % 24, so the cafe may close after
		// midnight: 24.6 becomes 0.6, while 23.4 stays 23.4.
		cefe.sleepTime = RandomUtil.range(CLOSE_RANGE) % 24;
		SimpleWindow cefeWindow = new SimpleWindow(cefe, "w8");
		cefe.addChild(cefeWindow);

		SimpleDoor cefeDoor = new SimpleDoor(cefe, myHouse.getMc());
		cefeDoor.openSoundName = "door_open-02";
		cefeDoor.closeSoundName = "door_close-01";
		// At vector scale 1 the cafe door's enter point is (450, 1147).
		cefeDoor.enterScreenPoint = new Point(450 * getVectorScale(), 1147 * getVectorScale());
		cefeDoor.getController().setMaxAngle(120.f);
		cefeDoor.getController().setPivotAxis(2);
		cefe.addChild(cefeDoor);

		door = cefeDoor;
	}


	public Room getCafeRoom() {
		return myCafeRoom;
	}

}

/*
 * Fills this first-line house with rooms: the room factory adds an attic for w0 and six living
 * rooms for w1 to w6. A shop room open from 9 to 23 gets window w7 and a door, and the door is
 * kept in the public door field.
 */
package yo.lib.landscape.town.firstLine;

import rs.lib.pixi.Point;

import yo.lib.town.house.Room;
import yo.lib.town.house.RoomFactory;
import yo.lib.town.house.SimpleDoor;
import yo.lib.town.house.SimpleHousePart;
import yo.lib.town.house.window.SimpleWindow;

public class House1Line1 extends SimpleHousePart {

	public SimpleDoor door;

	public House1Line1(String id, float expansionDX) {
		super(id, expansionDX);
	}

	@Override
	protected void doAddRooms() {
		RoomFactory onSetUpRooms = myHouse.getRoomFactory();

		onSetUpRooms.atticClassic("w0");

		onSetUpRooms.livingClassic("w1");
		onSetUpRooms.livingClassic("w2");
		onSetUpRooms.livingClassic("w3");
		onSetUpRooms.livingClassic("w4");
		onSetUpRooms.livingClassic("w5");

		onSetUpRooms.livingClassic("w6");

		Room shop = new Room(myHouse, 2);
		shop.name = "shop";
		shop.wakeTime = 9.f;
		shop.sleepTime = 23.f;
		
		SimpleWindow shopWindow = new SimpleWindow(shop, "w7");
		shop.addChild(shopWindow);

		SimpleDoor door = new SimpleDoor(shop, myHouse.getMc());
		door.openSoundName = "door_open-03";
		door.closeSoundName = "door_close-01";
		// The enter point is in scaled screen pixels; at vector scale 2 it is (188, 2282).
		door.enterScreenPoint = new Point(94 * getVectorScale(), 1141 * getVectorScale());
		door.enterRadius = 4;
		// The door opens up to 120 around pivot axis 2, like most first-line shop doors.
		door.getController().setMaxAngle(120.f);
		door.getController().setPivotAxis(2);
		
		shop.addChild(door);
		this.door = door;
	}

}

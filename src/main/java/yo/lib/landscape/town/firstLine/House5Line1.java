/*
 * Sets up four living rooms, w1 to w4, and a shop with window w5 and a door kept in door. The
 * constructor adds chimney smoke at (105, 10) with distance 225 unless
 * TownLandscape.DEBUG_DISABLE_SMOKE is set.
 */
package yo.lib.landscape.town.firstLine;

import rs.lib.Range;
import rs.lib.pixi.Point;
import rs.lib.util.RandomUtil;

import yo.lib.landscape.town.TownLandscape;
import yo.lib.town.house.Door;
import yo.lib.town.house.Room;
import yo.lib.town.house.RoomFactory;
import yo.lib.town.house.SimpleDoor;
import yo.lib.town.house.SimpleHousePart;
import yo.lib.town.house.window.SimpleWindow;

public class House5Line1 extends SimpleHousePart {
	
	/**
	 * Both ends of the opening range are 6, so the opening value is drawn from a range of zero
	 * width. Closing falls between 19 and 19.5 and needs no wrap.
	 */
	private static Range OPEN_RANGE = new Range(6, 6);
	private static Range CLOSE_RANGE = new Range(19f, 19.5f);

	public Door door;


	public House5Line1(String id, float expansionDX) {
		super(id, expansionDX);
		
				
		TownLandscape.addSmokePart(this, 105, 10, 225);
	}

	@Override
	protected void doAddRooms() {
		RoomFactory onSetUpRooms = myHouse.getRoomFactory();
		onSetUpRooms.livingClassic("w1");
		onSetUpRooms.livingClassic("w2");
		onSetUpRooms.livingClassic("w3");
		onSetUpRooms.livingClassic("w4");
		
		// shop
		Room shop = new Room(myHouse, 2);
		shop.wakeTime = RandomUtil.range(OPEN_RANGE);
		shop.sleepTime = RandomUtil.range(CLOSE_RANGE);

		SimpleWindow shopWindow1 = new SimpleWindow(shop, "w5");
		shop.addChild(shopWindow1);
		
		SimpleDoor door = new SimpleDoor(shop, myHouse.getMc());
		door.openSoundName = "door_open-01";
		door.closeSoundName = "door_close-01";
		door.enterScreenPoint = new Point(908 * getVectorScale(), 1153 * getVectorScale());
		// Unlike the other first-line shop doors, this one uses pivot axis 1 and a maximum angle
		// of 80 instead of 120.
		door.getController().setPivotAxis(1);
		door.getController().setMaxAngle(80);
		shop.addChild(door);
		
		this.door = door;
	}

}

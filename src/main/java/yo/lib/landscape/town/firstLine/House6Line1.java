/*
 * Adds four upper rooms from the house's room factory and a ground-floor shop. The shop's opening
 * and closing times are drawn at random, and it gets a shop window and a door with sounds and a
 * hinge setup. The door is kept in the public field for other code to reach.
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

/**
 * First-line house with the shoe shop: living rooms above, a shop window and door below.
 */
public class House6Line1 extends SimpleHousePart {
	/**
	 * Every house instance draws its shop's wake time once from [9.5, 10] and its sleep time from
	 * [20, 20.5].
	 */
	private static Range OPEN_RANGE = new Range(9.5f, 10f);
	private static Range CLOSE_RANGE = new Range(20f, 20.5f);

	public Door door;

	public House6Line1(String id, float distance) {
		super(id, distance);
	}

	@Override
	protected void doAddRooms() {
		RoomFactory onSetUpRooms = myHouse.getRoomFactory();

		// The ids "w1" to "w4" name the upper windows; the shop uses "w5".
		onSetUpRooms.atticClassic("w1");
		onSetUpRooms.livingClassic("w2");
		onSetUpRooms.livingClassic("w3");
		onSetUpRooms.livingEmpty("w4");

		// shop
		Room shop = new Room(myHouse, Room.TYPE_SHOP);
		shop.name = "shoes";
		shop.wakeTime = RandomUtil.range(OPEN_RANGE);
		shop.sleepTime = RandomUtil.range(CLOSE_RANGE);

		SimpleWindow shopWindow = new SimpleWindow(shop, "w5");
		shop.addChild(shopWindow);

		SimpleDoor door = new SimpleDoor(shop, myHouse.getMc());
		door.openSoundName = "door_open-03";
		door.closeSoundName = "door_close-02";
		// Both coordinates are multiplied by the part's vector scale, so the point follows the
		// drawing's scale.
		door.enterScreenPoint = new Point(1105 * getVectorScale(), 1150 * getVectorScale());
		door.getController().setMaxAngle(120.f);
		door.getController().setPivotAxis(2);
		shop.addChild(door);

		// The local `door` shadows the field; this line publishes the same door through the field.
		this.door = door;
	}

}

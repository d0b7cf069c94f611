/*
 * Sets up five living rooms and two shops. Four living rooms get one window each, and a fifth gets
 * both w5 and w6. shop4 has window w7 and the door kept in the door field. shop5 has windows w8 to
 * w10 and no door. Each shop draws its own opening and closing values from the shared ranges, so
 * the two shops can keep different hours.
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

public class House2Line1 extends SimpleHousePart {
	/**
	 * Opening is drawn between 8.5 and 9.1 and closing between 19 and 19.5. Both stay below 24, so
	 * no wrapping is applied here, unlike in House3Line1.
	 */
	private static Range SHOP_OPEN_RANGE = new Range(8.5f, 9.1f);
	private static Range SHOP_CLOSE_RANGE = new Range(19f, 19.5f);

	public Door door;

	public House2Line1(String id, float expansionDX) {
		super(id, expansionDX);
	}

	@Override
	protected void doAddRooms() {
		RoomFactory onSetUpRooms = myHouse.getRoomFactory();

		onSetUpRooms.livingClassic("w1");
		onSetUpRooms.livingClassic("w2");
		onSetUpRooms.livingClassic("w3");
		onSetUpRooms.livingClassic("w4");

		Room living = onSetUpRooms.livingClassic();
		onSetUpRooms.addSimpleWindow(living, "w5");
		onSetUpRooms.addSimpleWindow(living, "w6");

		// shop

		Room shop4 = new Room(myHouse, 2);
		shop4.wakeTime = RandomUtil.range(SHOP_OPEN_RANGE);
		shop4.sleepTime = RandomUtil.range(SHOP_CLOSE_RANGE);
		SimpleWindow shop4w4 = new SimpleWindow(shop4, "w7");
		shop4.addChild(shop4w4);
		SimpleDoor shopDoor = new SimpleDoor(shop4, myHouse.getMc());
		shopDoor.openSoundName = "door_open-02";
		shopDoor.closeSoundName = "door_close-02";
		// The enter point is scaled like the door in House1Line1; at vector scale 1 it is (180,
		// 1157).
		shopDoor.enterScreenPoint = new Point(180 * getVectorScale(), 1157 * getVectorScale());
		shopDoor.getController().setMaxAngle(120.f);
		shopDoor.getController().setPivotAxis(2);
		shop4.addChild(shopDoor);
		this.door = shopDoor;

		Room shop5 = new Room(myHouse, 2);
		shop5.wakeTime = RandomUtil.range(SHOP_OPEN_RANGE);
		shop5.sleepTime = RandomUtil.range(SHOP_CLOSE_RANGE);
		SimpleWindow shop4w1 = new SimpleWindow(shop5, "w8");
		shop5.addChild(shop4w1);
		SimpleWindow shop4w2 = new SimpleWindow(shop5, "w9");
		shop5.addChild(shop4w2);
		SimpleWindow shop4w3 = new SimpleWindow(shop5, "w10");
		shop5.addChild(shop4w3);
	}

}

/*
 * Sets up three attics (w1 to w3), an empty living room (w4), a living room holding w5 and w6 with
 * a ClassicWindowBox built around w6, two more living rooms (w7, w8), and a shop with windows w9
 * to w11 and a door kept in door. The constructor also adds chimney smoke through
 * TownLandscape.addSmokePart.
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
import yo.lib.town.house.window.ClassicWindowBox;
import yo.lib.town.house.window.SimpleWindow;
import yo.lib.town.house.window.Window;

public class House4Line1 extends SimpleHousePart {
	private static Range OPEN_RANGE = new Range(10.5f, 11);
	/**
	 * As in House3Line1, 23 to 25 is drawn and wrapped with % 24.
	 */
	private static Range CLOSE_RANGE = new Range(23f, 25);

	public Door door;
	

	public House4Line1(String id, float expansionDX) {
		super(id, expansionDX);
		
		// The smoke sits at (71, 14) with distance 225, and is skipped while
		// TownLandscape.DEBUG_DISABLE_SMOKE is set.
		TownLandscape.addSmokePart(this, 71, 14, 225);
		
	}

	@Override
	protected void doAddRooms() {
		RoomFactory onSetUpRooms = myHouse.getRoomFactory();

		onSetUpRooms.atticClassic("w1");
		onSetUpRooms.atticClassic("w2");
		onSetUpRooms.atticClassic("w3");

		onSetUpRooms.livingEmpty("w4");
		
		Room living = onSetUpRooms.livingClassic();
	

		onSetUpRooms.addSimpleWindow(living, "w5");

		// The window returned for w6 is kept so the window box on the next line can be built
		// around it.
		Window livingW2 = onSetUpRooms.addSimpleWindow(living, "w6");
		
		ClassicWindowBox box = new ClassicWindowBox(livingW2);
		
		onSetUpRooms.livingClassic("w7");
		onSetUpRooms.livingClassic("w8");

		// shop
		Room shop = new Room(myHouse, 2);
		shop.wakeTime = RandomUtil.range(OPEN_RANGE);
		// The wrap works as in House3Line1: a draw of 24.2 closes the shop at 0.2.
		shop.sleepTime = RandomUtil.range(CLOSE_RANGE) % 24;

		SimpleWindow shopWindow0 = new SimpleWindow(shop, "w9");
		shop.addChild(shopWindow0);

		SimpleWindow shopWindow1 = new SimpleWindow(shop, "w10");
		shop.addChild(shopWindow1);

		SimpleWindow shopWindow2 = new SimpleWindow(shop, "w11");
		shop.addChild(shopWindow2);

		SimpleDoor door = new SimpleDoor(shop, myHouse.getMc());
		door.openSoundName = "door_open-01";
		door.closeSoundName = "door_close-01";
		// At vector scale 1 the shop door's enter point is (813, 1147).
		door.enterScreenPoint = new Point(813 * getVectorScale(), 1147 * getVectorScale());
		door.getController().setMaxAngle(120.f);
		door.getController().setPivotAxis(2);
		shop.addChild(door);

		this.door = door;
	}

}

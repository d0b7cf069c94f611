/*
 * A house part built with 310 that carries a clock part. Its rooms are two classic attics and
 * three empty living rooms, keyed w1 to w5.
 */
package yo.lib.landscape.town.townHall;

import yo.lib.town.house.RoomFactory;
import yo.lib.town.house.SimpleHousePart;

public class TownHall extends SimpleHousePart {

	public TownHall(String name) {
		super(name, 310);
		ClockPart clock = new ClockPart("clock");
		add(clock);
	}

	@Override
	protected void doAddRooms() {
		RoomFactory roomFactory = myHouse.getRoomFactory();
		roomFactory.atticClassic("w1");
		roomFactory.atticClassic("w2");
		roomFactory.livingEmpty("w3");
		roomFactory.livingEmpty("w4");
		roomFactory.livingEmpty("w5");

	}

}

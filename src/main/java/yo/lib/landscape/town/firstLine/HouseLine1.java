package yo.lib.landscape.town.firstLine;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.town.house.SimpleHousePart;

/**
 * The first row of houses along the street, left to right "first_line_house_1" to
 * "first_line_house_7", all at the street's front distance. Houses 1 to 6 have shops whose doors
 * people and cars stop at; the cafe is in house 3; house 7 has no lit rooms.
 */
public class HouseLine1 extends LandscapePart {
	/**
	 * The distance of the street front in metres; the smoke of houses 4 and 5 and the cafe use it
	 * too.
	 */
	public static final float DISTANCE = 225f;

	public House1Line1 house1;
	public House2Line1 house2;
	public House3Line1 cafeHouse;
	public House4Line1 house4;
	public House5Line1 house5;
	public House6Line1 house6;

	/**
	 * Houses are created and added in id order 1 to 7, all at DISTANCE.
	 */
	public HouseLine1() {
		house1 = new House1Line1(houseId(1), DISTANCE);
		add(house1);
		house2 = new House2Line1(houseId(2), DISTANCE);
		add(house2);
		cafeHouse = new House3Line1(houseId(3), DISTANCE);
		add(cafeHouse);
		house4 = new House4Line1(houseId(4), DISTANCE);
		add(house4);
		house5 = new House5Line1(houseId(5), DISTANCE);
		add(house5);
		house6 = new House6Line1(houseId(6), DISTANCE);
		add(house6);
		// House 7 is a plain SimpleHousePart with no rooms added here, so no field keeps it.
		add(new SimpleHousePart(houseId(7), DISTANCE));
	}

	/**
	 * houseId(3) gives "first_line_house_3".
	 */
	private static String houseId(int i) {
		return "first_line_house_" + i;
	}
}

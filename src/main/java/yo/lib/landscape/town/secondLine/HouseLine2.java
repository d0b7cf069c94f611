package yo.lib.landscape.town.secondLine;

import yo.lib.landscape.town.townHall.TownHall;
import yo.lib.stage.landscape.parts.StaticObjectPart;

/**
 * The second row of houses behind the street: a static backdrop ("houses", snow-covered in
 * winter) and the town hall with its lit windows, clock and chimes.
 */
public class HouseLine2 extends StaticObjectPart {
	/**
	 * The town hall's distance in metres, the depth of the whole row.
	 */
	public static final float DISTANCE = 310f;

	public HouseLine2(String path) {
		// The backdrop and the town hall share one distance.
		super(path, DISTANCE);
		snowInWinter = true;
		// The town hall is a child part with the id "town_hall".
		add(new TownHall("town_hall"));
	}
}

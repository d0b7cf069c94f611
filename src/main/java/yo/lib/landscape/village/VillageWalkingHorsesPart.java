/*
 * Sets up the inherited walking-horses part for the village, with a 1.5 distance scale and two
 * walking areas that replace the areas field on each start.
 */
package yo.lib.landscape.village;

import java.util.ArrayList;

import yo.lib.stage.landscape.parts.horse.HorseWalkingArea;
import yo.lib.stage.landscape.parts.horse.WalkingHorsesPart;

public class VillageWalkingHorsesPart extends WalkingHorsesPart {

	private static final float HORSE_DISTANCE_SCALE = 1.5f;

	public VillageWalkingHorsesPart (String name) {
		super(name);

		distanceScale = HORSE_DISTANCE_SCALE;
	}

	protected void doStart() {
		super.doStart();

		ArrayList<HorseWalkingArea> areas = new ArrayList<HorseWalkingArea>();

		// The left area spans x 0 to 320 at y 865 and is entered only from the left. The right
		// area spans 624 to 1280 at y 3460/3 ≈ 1153.33 and is entered only from the right.
		HorseWalkingArea area = new HorseWalkingArea();
		area.leftEntrance = true;
		area.rightEntrance = false;

		area.leftBorder = 0;
		area.rightBorder = 320;
		area.y = 865;
		areas.add(area);

		area = new HorseWalkingArea();
		area.leftEntrance = false;
		area.rightEntrance = true;

		area.leftBorder = 624;
		area.rightBorder = 1280;
		area.y = (3460f / 3f);
		areas.add(area);

		this.areas = areas;
	}
}

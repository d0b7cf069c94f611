/*
 * Builds the oriental foreground from two snow-capped side pieces and four stones. The side pieces
 * are tinted between 10 and 400, and each stone uses its own distance from the table. Every piece
 * shifts with one of two parallax distances, 200 for the front or 260 for the back.
 */
package yo.lib.landscape.oriental;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.landscape.parts.AirCoveredPart;
import yo.lib.stage.landscape.parts.StaticObjectPart;

public class Foreground extends LandscapePart {
	public static final float DISTANCE_PARALLAX_FRONT = 200;
	public static final float DISTANCE_PARALLAX_BACK = 260;
	private static final float DISTANCE_FRONT = 10;
	private static final float DISTANCE_BACK = 400;
	/**
	 * The table is indexed by stone number minus one. Only stones 3, 4, 5 and 8 are added, so only
	 * the entries 20, 20, 30 and DISTANCE_FRONT are read.
	 */
	private static final float[] DISTANCES = {
		DISTANCE_FRONT, 
		30f, 
		20f, //3
		20f, 
		30f,
		30f,  //6
		30f, 
		DISTANCE_FRONT, 
		30f
	};
	
	public Foreground() {
		AirCoveredPart part = new AirCoveredPart("leftForeground_mc", DISTANCE_FRONT, DISTANCE_BACK);
		part.setParallaxDistance(DISTANCE_PARALLAX_FRONT);
		add(part);
		part.snowInWinter = true;
		part = new AirCoveredPart("rightForeground_mc", DISTANCE_FRONT, DISTANCE_BACK);
		part.setParallaxDistance(DISTANCE_PARALLAX_BACK);
		part.snowInWinter = true;
		add(part);
		addStone(3, DISTANCE_PARALLAX_FRONT);
		addStone(4, DISTANCE_PARALLAX_FRONT);
		addStone(5, DISTANCE_PARALLAX_BACK);
		addStone(8, DISTANCE_PARALLAX_BACK);
	}
	
	/**
	 * For example, num 3 reads DISTANCES[2] = 20 and the clip "stone3_mc". A num outside 1..9
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private void addStone(int num, float parallaxDistance) {
		float d = DISTANCES[num - 1];
		String name = "stone" + num + "_mc";
		LandscapePart part = new StaticObjectPart(name, d);
		part.setParallaxDistance(parallaxDistance);
		add(part);
	}

}

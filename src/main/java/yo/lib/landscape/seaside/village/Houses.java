/*
 * Builds the village houses from a fixed table, placing only entries 0, 3, 4, 5 and 6. Each uses
 * the asset name "house<index+1>_mc", so index 3 becomes "house4_mc".
 */
package yo.lib.landscape.seaside.village;

import yo.lib.stage.landscape.LandscapePart;

public class Houses extends LandscapePart {
	
	/**
	 * When sleep is below wake, the hour is past midnight; for example, 1.25 means a quarter past
	 * one at night.
	 */
	private static final HouseInfo[] HOUSE_INFO = {
		new HouseInfo("Müller", 7f, 22f, true),
		new HouseInfo("Virtanen", 9f, 0f),
		new HouseInfo("Jones", 9f, 0f),
		new HouseInfo("Simths", 8f, 0.5f, true),
		new HouseInfo("Tower", 7f, 1.5f, false, "tower"),
		new HouseInfo("Ivanovs", 10f, 1.25f, true),
		new HouseInfo("Martin", 7.5f, 23.25f),
		new HouseInfo("Novák", 9f, 0f),
	};
	
	public Houses() {
		addHousePart(0);
		addHousePart(3);
		addHousePart(4);
		addHousePart(5);
		addHousePart(6);
	}

	private void addHousePart(int i) {
		add(new HousePart("house" + (i+1) + "_mc", HOUSE_INFO[i]));		
	}

}

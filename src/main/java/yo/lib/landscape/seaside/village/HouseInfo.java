/*
 * Holds plain data for one village house: a name, the local hours its occupants wake and go to
 * sleep, whether it has a garland, and an optional type tag.
 */
package yo.lib.landscape.seaside.village;

public class HouseInfo {
	
	public String name;
	public float wake;
	public float sleep;
	public boolean garland;
	public String type;

	public HouseInfo(String name, float wakeTime, float sleepTime) {
		this(name, wakeTime, sleepTime, false);
	}
	
	public HouseInfo(String name, float wakeTime, float sleepTime, boolean garland) {
		this(name, wakeTime, sleepTime, garland, null);
	}
	
	/**
	 * type defaults to null; only the value "tower" changes window lighting in HousePart.
	 */
	public HouseInfo(String name, float wakeTime, float sleepTime, boolean garland, String type) {
		this.name = name;
		this.wake = wakeTime;
		this.sleep = sleepTime;
		this.garland = garland;
		this.type = type;
	}
}

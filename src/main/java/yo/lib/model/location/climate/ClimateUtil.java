/*
 * Translates a season id from one climate to the season id used in its place under another
 * climate. It uses a two-level table keyed first by source climate and then by target climate.
 * getReflections builds that table once, under the class lock, and reflectSeasonId reads it.
 */
package yo.lib.model.location.climate;

import java.util.HashMap;

public class ClimateUtil {
	public static String CONTINENTAL = "continental";
	public static String MEDITERRANIAN = "mediterranian";
	public static String DEFAULT = CONTINENTAL; 
	private static HashMap ourReflections;

	/**
	 * Returns null when seasonId has no entry for the climate pair, for example autumn going from
	 * mediterranian to continental. A null target map, such as continental to continental, raises
	 * a RuntimeException that names all three ids.
	 */
	public static String reflectSeasonId(String from, String to, String seasonId) {
		ReflectionMap toMap = (ReflectionMap)((HashMap)getReflections().get(from)).get(to);
		if (toMap == null) throw new RuntimeException("\"to\" climate map is null, fromClimate=" + from + ", toClimate=" + to + ", seasonId=" + seasonId);
		return (String)toMap.get(seasonId);
	}
	
	private static synchronized HashMap getReflections() {
		if (ourReflections == null) {
			ourReflections = new HashMap();
			HashMap continentalTo = new HashMap();
			ourReflections.put(CONTINENTAL, continentalTo);
			
			ReflectionMap continentalToMediterranian = new ReflectionMap();
			continentalTo.put(MEDITERRANIAN, continentalToMediterranian);
			
			// Continental autumn and naked both become winter here, while mediterranian winter
			// becomes naked in the reverse table.
			continentalToMediterranian.put(SeasonMap.SEASON_WINTER, SeasonMap.SEASON_WINTER);
			continentalToMediterranian.put(SeasonMap.SEASON_SPRING, SeasonMap.SEASON_SPRING);
			continentalToMediterranian.put(SeasonMap.SEASON_SUMMER, SeasonMap.SEASON_SUMMER);
			continentalToMediterranian.put(SeasonMap.SEASON_AUTUMN, SeasonMap.SEASON_WINTER);
			continentalToMediterranian.put(SeasonMap.SEASON_NAKED, SeasonMap.SEASON_WINTER);			
			
			HashMap mediterranianTo = new HashMap();
			ourReflections.put(MEDITERRANIAN, mediterranianTo);

			ReflectionMap mediterranianToContinental = new ReflectionMap();
			mediterranianTo.put(CONTINENTAL, mediterranianToContinental); 
			
			mediterranianToContinental.put(SeasonMap.SEASON_WINTER, SeasonMap.SEASON_NAKED);
			mediterranianToContinental.put(SeasonMap.SEASON_SPRING, SeasonMap.SEASON_SPRING);
			mediterranianToContinental.put(SeasonMap.SEASON_SUMMER, SeasonMap.SEASON_SUMMER);			
		}
		return ourReflections;
	}

	static class ReflectionMap extends HashMap {
		public ReflectionMap() {
			super();
		}
	}
}

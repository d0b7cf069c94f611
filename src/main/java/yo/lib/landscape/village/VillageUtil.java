/*
 * Picks "snow" for a winter day in the stage model and "ground" for any other season.
 */
package yo.lib.landscape.village;

import yo.lib.model.location.climate.SeasonMap;
import yo.lib.stage.model.YoStageModel;

public class VillageUtil {
	public static String getSnowWhenWinter(YoStageModel model) {
		String season = model.getDay().getSeasonId();
		return SeasonMap.SEASON_WINTER.equals(season) ? "snow" : "ground";
	}
}

/*
 * Watches a stage model and, on each relevant change, recomputes whether a snowman and garlands
 * should be shown. Each signal is dispatched only when its flag actually flips. The listener is
 * added in setStageModel and removed in dispose.
 */
package yo.lib.stage.landscape.monitors;

import java.util.Date;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.time.TimeUtil;

import yo.lib.model.location.climate.SeasonMap;
import yo.lib.stage.model.YoStageModel;

public class NewYearMonitor {
	public static final String EVENT_SNOWMAN_VISIBLE_CHANGE = "snowmanVisibleChange";
	public static final String EVENT_GARLANDS_VISIBLE_CHANGE= "garlandsVisibleChange";
	public static boolean DEBUG = false;
	
	private YoStageModel myStageModel;
	private rs.lib.event.EventListener onStageChange = new StageModelChangeListener(this);
	private boolean myShowSnowman = false;
	private boolean myShowGarlands = false;

	public Signal onSnowmanVisibleChange = new Signal(); 
	public Signal onGarlandsVisibleChange = new Signal(); 
	
	public NewYearMonitor(YoStageModel stageModel) {
		setStageModel(stageModel);
	}
	
	public void dispose() {
		if (myStageModel != null) {
			myStageModel.onChange.remove(onStageChange);
			myStageModel = null;
		}
	}
	
	final void update() {
		// Returns without touching the flags when the location has no info.
		if (myStageModel.getLocation().getInfo() == null) return;
		boolean fun = myStageModel.getFun();
		Date date = myStageModel.moment.createLocalDate();
		// True only when the moment's date is the current local day in the moment's time zone, so
		// the snowman stays hidden while another day is viewed.
		boolean today = TimeUtil.getDayDelta(date, TimeUtil.createLocalTime(myStageModel.moment.getTimeZone())) == 0;
		boolean afterChristmasStart = TimeUtil.compareDatesSlow(date, NewYear.CHRISTMAS_START, false) >= 0;
		boolean beforeNewYearEnd = TimeUtil.compareDatesSlow(date, NewYear.NY_END, false) <= 0;
		boolean beforeSummerStart = TimeUtil.compareDatesSlow(date, NewYear.AVERAGE_SUMMER_START, false) <= 0;
		// show snowman if it is between Christmas and summer
		boolean winter = myStageModel.getDay().getSeasonId().equals(SeasonMap.SEASON_WINTER);
		// The snowman needs all of fun, today and a winter season, plus a date on either side of
		// the summer-to-Christmas gap.
		boolean showSnowman = fun && today && winter && (afterChristmasStart || beforeSummerStart);
		// DEBUG forces both decorations on regardless of date or season.
		if (DEBUG) showSnowman = true;
		if (myShowSnowman != showSnowman) {
			myShowSnowman = showSnowman;
			Event event = new Event(EVENT_SNOWMAN_VISIBLE_CHANGE);
			onSnowmanVisibleChange.dispatch(event);
		}
		// show garlands during Christmas and New Year weeks
		boolean showGarlands = fun && (afterChristmasStart || beforeNewYearEnd);
		if (DEBUG) showGarlands = true;
		if (myShowGarlands != showGarlands) {
			myShowGarlands = showGarlands;
			Event event = new Event(EVENT_GARLANDS_VISIBLE_CHANGE);
			onGarlandsVisibleChange.dispatch(event);
		}

	}

	public boolean getShowSnoman() {
		return myShowSnowman;
	}
	public boolean getShowGarlands() {
		return myShowGarlands;
	}
	/**
	 * Registers the listener and evaluates at once, so the flags are correct before the first
	 * change event; a null model is just stored.
	 */
	public void setStageModel(YoStageModel stageModel) {
		myStageModel = stageModel;
		if (myStageModel != null) {
			myStageModel.onChange.add(onStageChange);
			update();
		}
	}

}

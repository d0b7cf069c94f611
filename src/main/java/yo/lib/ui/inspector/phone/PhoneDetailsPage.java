/*
 * Builds a page of detail rows read from the host's moment model: sunrise and sunset icon labels,
 * day length, moon phase, visibility, dew point and weather age. update fills every field and
 * invalidates, leading doLayout to place the rows. The page listens for model changes only while
 * on stage, through MomentModelListener, and a timer redraws the age line just after each new
 * minute of age.
 */
package yo.lib.ui.inspector.phone;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import rs.lib.RsSystemContext;
import rs.lib.controls.IconLabel;
import rs.lib.controls.RsControl;
import rs.lib.controls.layout.HorizontalLayout;
import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.font.TextField;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.Sprite;
import rs.lib.time.TimeUtil;
import rs.lib.unit.UnitManager;
import rs.lib.util.Timer;

import yo.lib.YoLibrary;
import yo.lib.model.weather.model.Visibility;
import yo.lib.model.weather.model.Weather;
import yo.lib.model.yodata.YoNumber;

public class PhoneDetailsPage extends PhoneInspectorPage {
	/**
	 * Each entry is a DisplayObject array for one row: index 0 sits at the left margin, any later
	 * item is right-aligned by doLayout.
	 */
	private ArrayList myDetailedWeatherRows;
	
	private RsControl myDetailsBox;
	private IconLabel mySunriseLb = null;
	private IconLabel mySunsetLb = null;
	private TextField myDayLengthTxt = null;
	private TextField myMoonPhaseTxt = null;
	private TextField myVisibilityTxt = null;
	private TextField myDewPointTxt;
	private TextField myUpdateTimeTxt;
	/**
	 * Reschedules the age text; built in the constructor but only started by updateUpdateTime.
	 */
	private Timer myUpdateTimer;
	
	public PhoneDetailsPage(PhoneInspector h) {
		super(h);
		float s = stage.getUiManager().dpiScale;
			
		myDetailedWeatherRows = new ArrayList();
		
		myDetailsBox = new RsControl();
		addChild(myDetailsBox);
		
		// Gap between icon and text in both sun labels, scaled by the UI dpi factor.
		float sm = 10 * s;
		TextField txt = new TextField(h.fontStyle);
		Sprite sunrise = YoLibrary.getThreadInstance().uiAtlas.createImage("sunrise");
		mySunriseLb = new IconLabel(sunrise, txt);
		mySunriseLb.setGap(sm);
		((HorizontalLayout)mySunriseLb.getLayout()).setVerticalAlign(2);
		myDetailsBox.addChild(mySunriseLb);

		txt = new TextField(h.fontStyle);
		Sprite sunset = YoLibrary.getThreadInstance().uiAtlas.createImage("sunset");
		IconLabel lb;
		lb = new IconLabel(sunset, txt);
		((HorizontalLayout)lb.getLayout()).setVerticalAlign(2);
		mySunsetLb = lb;
		mySunsetLb.setGap(sm);
		myDetailsBox.addChild(mySunsetLb);
		
		txt = new TextField(h.fontStyle);
		myDayLengthTxt = txt;
		myDetailsBox.addChild(myDayLengthTxt);
		
		txt = new TextField(h.fontStyle);
		myMoonPhaseTxt = txt;
		myDetailsBox.addChild(myMoonPhaseTxt);
		
		txt = new TextField(h.fontStyle);
		myVisibilityTxt = txt;
		myDetailsBox.addChild(myVisibilityTxt);
		
		txt = new TextField(h.fontStyle);
		myDewPointTxt = txt;
		myDetailsBox.addChild(myDewPointTxt);
		
		txt = new TextField(h.fontStyle);
		myUpdateTimeTxt = txt;
		myDetailsBox.addChild(myUpdateTimeTxt);
		
		// Row order here sets vertical order; the last row holds the age text alone.
		myDetailedWeatherRows.add(new DisplayObject[]{mySunriseLb, myDayLengthTxt});
		myDetailedWeatherRows.add(new DisplayObject[]{mySunsetLb, myMoonPhaseTxt});
		myDetailedWeatherRows.add(new DisplayObject[]{myVisibilityTxt, myDewPointTxt});
		myDetailedWeatherRows.add(new DisplayObject[]{myUpdateTimeTxt});
		
		invalidate();
		
		// The initial 1000 ms delay is replaced by updateUpdateTime before each start.
		myUpdateTimer = new Timer(1000);
		myUpdateTimer.onTick.add(onUpdateTimerTick);
	}

	/**
	 * Each tick refreshes the age text, which also reschedules the timer, then requests a new
	 * layout for the changed text and visibility.
	 */
	private EventListener onUpdateTimerTick = new EventListener() {
		public void onEvent (Event e) {
			updateUpdateTime();
			invalidate();
		}
	};
	
	private EventListener onMomentModelChange = new MomentModelListener(this);
	
	/**
	 * Subscribes before the first update so model changes are seen from the moment the page is on
	 * stage.
	 */
	protected void doStageAdded() {
		myHost.getMomentModel().onChange.add(onMomentModelChange);
		update();
	}
	
	protected void doStageRemoved() {
		myHost.getMomentModel().onChange.remove(onMomentModelChange);
	}
	
	/**
	 * Refreshes every field from the current model and invalidates once, so layout runs after all
	 * texts are set.
	 */
	final void update() {
		updateSunrise();
		updateSunset();
		updateDayLength();
		updateMoonPhase();
		updateVisibility();
		updateDewPoint();
		updateUpdateTime();
		this.invalidate();
	}
	
	private void updateSunrise() {
		Date sunrise = myHost.getMomentModel().day.getSunRiseSetTime().getRiseTime();
		String s;
		if (sunrise != null) {
			s = RsSystemContext.geti().getTimeFormat().format(sunrise, false, true);
		} else {
			// A null rise time shows the localized word for absent in lower case.
			s = RsLocale.get("Absent").toLowerCase(Locale.getDefault());
		}
		mySunriseLb.getTxt().setText(s);
	}
	
	private void updateSunset() {
		Date sunset = myHost.getMomentModel().day.getSunRiseSetTime().getSetTime();
		String s;
		if (sunset != null) {
			s = RsSystemContext.geti().getTimeFormat().format(sunset, false, true);
		} else {
			s = RsLocale.get("Absent").toLowerCase(Locale.getDefault());
		}
		mySunsetLb.getTxt().setText(s);
	}
	
	private void updateDayLength() {
		String label = RsLocale.get("Day Length");
		Date sunrise = myHost.getMomentModel().day.getSunRiseSetTime().getRiseTime();
		Date sunset = myHost.getMomentModel().day.getSunRiseSetTime().getSetTime();
		String value;
		if (sunrise != null && sunset != null) {
			// Uses local hour and minute only, seconds dropped; sunset gets one extra day so the
			// difference stays positive, then modulo 1440 folds it back: 06:30 to 20:15 gives
			// (2655 - 390) % 1440 = 825 min = 13.75 h, and 22:00 to 02:00 gives 240 min = 4 h.
			float sunriseMinutes = sunrise.getHours() * 60 + sunrise.getMinutes();
			float sunsetMinutes = sunset.getHours() * 60 + sunset.getMinutes() + 60f * 24f;
			float dayLengthHours = (sunsetMinutes - sunriseMinutes) % (60 * 24) / 60f;
			value = TimeUtil.formatTimeInterval(dayLengthHours);
		} else {
			value = RsLocale.get("Absent").toLowerCase(Locale.getDefault());
		}
		String s = label + ": " + value;
		myDayLengthTxt.setText(s);
	}
	
	private void updateMoonPhase() {
		String label = RsLocale.get("Moon Phase");
		String value = Math.round(myHost.getMomentModel().day.getMoonPhase() * 100.0) + "%";
		String s = label + ": " + value;
		myMoonPhaseTxt.setText(s);
	}

	private void updateVisibility() {
		Weather w = myHost.getMomentModel().weather;
		Visibility v = w.visibility.raw;
		String s;

		String label = RsLocale.get("Visibility");
		// Shows '?' when the visibility reading has an error or the weather is absent or expired.
		if (v.error != null || !w.have || w.isExpired()) {
			s = label + ": " + "?";
		} else {
			String strVisibility;
			if (v.isUnlimited()) {
				strVisibility = RsLocale.get("Unlimited");
			} else {
				float mVisibility = v.getDistance();
				strVisibility = UnitManager.geti().formatAspect("distance", mVisibility, true);
			}
			s = label + ": " + strVisibility;
		}
		
		myVisibilityTxt.setText(s);
	}
	
	private void updateDewPoint() {
		Weather w = myHost.getMomentModel().weather;
		YoNumber dp = w.dewPoint;
		String s;
		String label = RsLocale.get("Dew point");
		if (dp.error != null || !w.have || w.isExpired()) {
			s = label + ": " + "?";
		} else {
			String value = UnitManager.geti().formatAspect("temperature", dp.getValue(), true);
			s = label + ": " + value;
		}
		myDewPointTxt.setText(s);
	}
	
	
	private void updateUpdateTime() {
		// Stopping first leaves at most one pending tick; if the line ends hidden the timer stays
		// stopped until the next update.
		myUpdateTimer.stop();
		
		String label = "";
		boolean visible = true;
		String source = myHost.getMomentModel().weather.getSource();
		if (source == "current") {
			label = RsLocale.get("Observed");
		} else if (source == "forecast") {
			label = RsLocale.get("Forecast issued");
		} else {
			visible = false;
		}
		
		// An age of -1 means no update time, which hides the line just like an unrecognised
		// source.
		long sec = getWeatherAgeSec();
		if (sec == -1) visible = false;
		myUpdateTimeTxt.setVisible(visible);
		if (!visible) return;
		
		String s = label + ": " + TimeUtil.formatAge(sec);
		myUpdateTimeTxt.setText(s);

		// refresh right after the next full minute of age
		long delay = (60 - (sec % 60) + 1) * 1000;
		// For sec = 125, 125 % 60 = 5, so delay = (60 - 5 + 1) * 1000 = 56000 ms and the next tick
		// sees an age of about 181 s.
		myUpdateTimer.setDelay(delay);
		myUpdateTimer.start();
	}

	private long getWeatherAgeSec() {
		Date d = myHost.getMomentModel().weather.updateTime.value;
		if (d == null) return -1;

		// Age is measured against the current GMT time; a future update time clamps to 0, and
		// 125900 ms floors to 125 s.
		long ageMillis = TimeUtil.createGmt().getTime() - d.getTime();
		long ageSec = (long)Math.floor(ageMillis / 1000f);
		if (ageSec < 0) ageSec = 0;
		
		return ageSec;
	}

	protected void doLayout() {
		float s = stage.getUiManager().dpiScale;
		float sm = 5 * s;
		float width = getWidth();
		float height = getHeight();
		
		// Skips layout while the details box has no parent.
		if (myDetailsBox.parent == null) return;
		
		float h = Float.NaN;
		float space = Float.NaN;
		int rowCount = myDetailedWeatherRows.size();
		for(int i = 0; i < rowCount; i++) {
			DisplayObject[] row = (DisplayObject[])myDetailedWeatherRows.get(i);
			
			for(int c = 0; c < row.length; c++) {
				DisplayObject o = row[c];
				// Controls are validated first so their measured width and height are current.
				if (o instanceof RsControl) ((RsControl)o).validate();
					
				if (c == 0) {
					o.setX((float)Math.floor(sm));
				} else {
					// Later items are right-aligned with the same margin sm, which is 5 times the
					// dpi scale.
					o.setX((float)Math.floor(width - DisplayUtil.hackGetWidth(o) - sm));
				}
				
				// rows are spaced evenly, using the height of the first item
				if (Float.isNaN(space)) {
					h = DisplayUtil.hackGetHeight(o);
					// The height of the very first item, the sunrise label, stands for every row:
					// with height 400, h 20 and 4 rows, space = (400 - 80) / 5 = 64, so row 1 gets
					// y = 2 * 64 + 20 = 148; if rows do not fit, space is 0.
					space = Math.max(0, height - h * rowCount) / (1 + rowCount);
				}
				o.setY((float)Math.floor((i + 1) * space + i * h));
			}
					
		}
	}
	
}

/*
 * Draws a moment's local time as the hour, a blinking colon, the minutes and an optional am/pm
 * marker, each in its own text field. A one-second tick timer runs only while the moment is live;
 * on each tick it re-renders the text and decides again whether the colon shows. A 16 ms timer
 * spins the colon through full turns during second 59. Scheme, moment and time-format listeners
 * are added when the label reaches the stage and removed when it leaves.
 */
package yo.lib.ui;

import java.util.Date;
import java.util.Locale;

import rs.lib.RsSystemContext;
import rs.lib.controls.RsControl;
import rs.lib.controls.UiManager;
import rs.lib.display.RsShadow;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.font.FontStyle;
import rs.lib.font.TextField;
import rs.lib.time.Moment;
import rs.lib.time.TimeFormat;
import rs.lib.time.TimeUtil;
import rs.lib.util.Timer;

public class TimeLabel extends RsControl {
	/**
	 * This must be set before doInit builds the four text fields with it.
	 */
	public FontStyle fontStyle;
	private Moment myMoment;
	private Timer myTickTimer;
	private TextField myLeftTxt;
	private TextField myRightTxt;
	private TextField myAmpmTxt;
	/**
	 * The time the colon spin started, which tickAnimate reads to work out the angle.
	 */
	long myAnimateStartMs;
	TextField myColumnTxt;
	private Timer myTimer;
	
	public TimeLabel(Moment moment) {
		myMoment = moment;
		
		myTickTimer = new Timer(1000);
	}

	@Override
	protected void doInit() {
		TextField txt = new TextField(fontStyle);
		addChild(txt);
		myLeftTxt = txt;
		
		txt = new TextField(fontStyle);
		addChild(txt);
		myColumnTxt = txt;
		myColumnTxt.setText(":");
		
		txt = new TextField(fontStyle);
		addChild(txt);
		myRightTxt = txt;
		
		txt = new TextField(fontStyle);
		addChild(txt);
		myAmpmTxt = txt;
		
		myTimer = new Timer(16);
		myTimer.onTick.add(tickAnimate);
	}
	
	@Override
	protected void doStageAdded() {
		super.doStageAdded();
		
		stage.getUiManager().onSchemeChange.add(onSchemeChange);
		myTickTimer.onTick.add(tick);
		myMoment.onChange.add(onMomentChange);
		RsSystemContext.geti().onTimeFormatChange.add(onTimeFormatChange);
		validateTickTimer();
		update();
	}
	
	@Override
	protected void doStageRemoved() {
		
		stage.getUiManager().onSchemeChange.remove(onSchemeChange);
		myTickTimer.stop();
		myTickTimer.onTick.remove(tick);
		myMoment.onChange.remove(onMomentChange);
		RsSystemContext.geti().onTimeFormatChange.remove(onTimeFormatChange);
		super.doStageRemoved();
	}
	
	private void updateColumn(float second, boolean error) {
		// The colon shows on even seconds. An odd second hides it unless the moment is not live,
		// so a fixed time keeps the colon visible.
		boolean isEven = (second % 2 == 0);
		
		boolean visible = isEven;
		if (!isEven && error) {
			visible = true;
		}
		
		// Each call first resets the colon's visibility and rotation and stops any running spin.
		myColumnTxt.setVisible(true);
		myColumnTxt.setRotation(0);
		myTimer.stop();
		
		if (!visible) {
			// At second 59 the colon spins instead of hiding. For example, second 58 shows it, 57
			// hides it and 59 spins it.
			if (second == 59) {
				myAnimateStartMs = System.currentTimeMillis();
				myTimer.start();
			}
			else {
				myColumnTxt.setVisible(false);
			}
		}
	}
	
	final void validateTickTimer() {
		myTickTimer.stop();
		boolean active = myMoment.isLive();
		Date date = myMoment.requestLocalTime();
		long time = date.getTime();
		// Gives the second within the minute: for 125500 ms, 125500 % 60000 is 5500, and dividing
		// by 1000 gives 5.
		float second =  (int)Math.floor( (time % (60 * 1000)) / 1000);
		updateColumn(second, !active);
		// The tick timer restarts only for a live moment; otherwise the shown time stays fixed.
		if (active) {
			myTickTimer.start();
		}
	}
	
	private EventListener tick = new EventListener() {

		@Override
		public void onEvent(Event event) {
			update();
			validateTickTimer();
		}
		
	};
	
	private EventListener tickAnimate = new EventListener() {

		@Override
		public void onEvent(Event event) {
			long ms = System.currentTimeMillis();
			float delta = (ms - myAnimateStartMs) / 1000f;
			// The rotation grows by one full turn for each second since the spin began.
			myColumnTxt.setRotation((float)(2 * Math.PI * delta));
		}
		
	};
	
	final void update() {
		TimeFormat format = RsSystemContext.geti().getTimeFormat();
		Date date = myMoment.createLocalTime();
		myLeftTxt.setText(format.rawHour(date));
		// Subtracts TimeUtil.timezoneOffset, taken as minutes, before the minute of the hour is
		// worked out; for example, 3660000 ms is 61 minutes, and 61 % 60 gives 1.
		long time = date.getTime() - TimeUtil.timezoneOffset * 60 * 1000;
		int minute = (int)Math.floor( time / (60 * 1000))%60;
		String ampm = format.ampm(date);
		myRightTxt.setText(TimeUtil.zeroPad(minute));
		// The am/pm field is hidden whenever the format returns an empty marker.
		myAmpmTxt.setVisible(!"".equals(ampm));
		if (myAmpmTxt.isVisible()) {
			myAmpmTxt.setText(ampm.toUpperCase(Locale.getDefault()));
		}
		
		updateTextColor();
		invalidate();
		validate();
	}
	
	private EventListener onSchemeChange = new EventListener() {

		@Override
		public void onEvent(Event event) {
			updateTextColor();
		}
	
	};
	
	private EventListener onTimeFormatChange = new EventListener() {

		@Override
		public void onEvent(Event event) {
			update();
		}
	
	};
	
	private EventListener onMomentChange = new EventListener() {

		@Override
		public void onEvent(Event event) {
			update();
			validateTickTimer();
		}
	
	};
	
	 final void updateTextColor() {
		// This needs a stage. All four fields share the scheme's text colour and alpha.
		UiManager uiManager = stage.getUiManager();
		int color = uiManager.getSchemeInt(UiScheme.COLOR);
		myLeftTxt.setColor(color);
		myColumnTxt.setColor(color);
		myRightTxt.setColor(color);
		myAmpmTxt.setColor(color);
		float alpha = uiManager.getSchemeFloat(UiScheme.ALPHA); 
		myLeftTxt.setAlpha(alpha);
		myColumnTxt.setAlpha(alpha);
		myRightTxt.setAlpha(alpha);
		myAmpmTxt.setAlpha(alpha);
	}
	
	@Override
	protected void doLayout() {
		if (stage == null) return;
		
		TextField txt = myColumnTxt;
		TimeFormat timeFormat = RsSystemContext.geti().getTimeFormat();
		// A 12-hour format reserves 1.2 text heights for the marker; a 24-hour format reserves
		// none.
		float ampmWidth = timeFormat.is24Clock() ? 0 : txt.getHeight() * 1.2f;
		// Sizes scale against a colon 51 units high; at a height of 102, the scale is 2, the
		// margin 20 and the gap 10.
		float scale = txt.getHeight() / 51;
		float margin = 10 * scale;
		float columnSize = txt.getWidth();
		float gap = 5 * scale;
		// The pivot near the colon's centre lets it spin in place while it sits at centreX,
		// centreY.
		txt.setPivotX((float)Math.floor(columnSize/2 + 1 * scale));
		float w2 = txt.getHeight()/2;
		txt.setPivotY((float)Math.floor(w2 + 4 * scale));
		// The colon is centred in the width left after the am/pm space and margin, with the hour
		// to its left and the minutes to its right, each one gap away.
		float centerX = (actualWidth - ampmWidth - margin) / 2;
		float centerY = (float)getHeight()/2;
		txt.setX((float)Math.floor(centerX));
		txt.setY((float)Math.floor(centerY));
		
		myLeftTxt.setX((float)Math.floor(centerX - myLeftTxt.getWidth() - columnSize/2 - gap));
		myLeftTxt.setY((float)Math.floor(centerY));
		myLeftTxt.setPivotY((float)Math.floor(w2));
		
		myRightTxt.setX((float)Math.floor(centerX + columnSize/2 + gap));
		myRightTxt.setY((float)Math.floor(centerY));
		myRightTxt.setPivotY((float)Math.floor(w2));
		
		// The am/pm marker follows the minutes after one margin.
		myAmpmTxt.setX((float)Math.floor(myRightTxt.getX() + myRightTxt.getWidth() + margin));
		myAmpmTxt.setY((float)Math.floor(centerY));
		myAmpmTxt.setPivotY((float)Math.floor(w2));
	}

	public void setShadow(RsShadow shadow) {
		// This uses the fields that doInit creates, so it works only after init.
		myLeftTxt.setShadow(shadow);
		myColumnTxt.setShadow(shadow);
		myRightTxt.setShadow(shadow);
		myAmpmTxt.setShadow(shadow);
	}
	
}

/*
 * Rotates one clock handle to match the time. instantMotion snaps it to the current value's angle.
 * A new minute value instead starts a ticker-driven animation: a one-step sweep followed by a
 * decaying wobble around the target. myIsMotionRunning keeps the tick listener added at most once.
 */
package yo.lib.landscape.town.townHall;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.time.TimeUtil;
import rs.lib.util.RsUtil;

public class ClockHandle {
	private static final int MOTION_EASING_ITERATIONS = 4;
	private static final int MOTION_EASING_AMP = 2;
	private static final int MOTION_EASING_TIME = 400;
	private static final int MOTION_PERIOD = 200;

	public ClockHandle(Clock clock, String type, DisplayObject dob) {
		myHost = clock;
		myType = type;
		myDob = dob;
		myHost.getMoment().onChange.add(onMomentChange);

		instantMotion(myHost.getMoment().requestLocalTime());

	}

	public void dispose() {
		myHost.getMoment().onChange.remove(onMomentChange);
		if (myIsMotionRunning) {
			myIsMotionRunning = false;
			myHost.getTicker().onTick.remove(tick);
		}
		myDob = null;
	}

	/**
	 * Called by Clock once per new minute. A running animation is cut short and the handle snaps.
	 * The hour handle always snaps; only the minute handle animates a changed value.
	 */
	public void liveSecond(Date time) {
		if (myIsMotionRunning) {
			myIsMotionRunning = false;
			myHost.getTicker().onTick.remove(tick);
			instantMotion(time);
		}
		else {
			if (myType == TYPE_HOUR) {
				instantMotion(time);
			}
			else {
				float value = getRealValue(time);
				if (Float.isNaN(myLastValue) || value != myLastValue) {
					myLastValue = value;
					startMotion();
				}
			}
		}
	}

	private void startMotion() {
		if (myIsMotionRunning) {
			D.severe("ClockHandle.startMotion(), alread running");
		}
		else {

			myIsMotionRunning = true;
			myMotionStart = System.currentTimeMillis();
			myHost.getTicker().onTick.add(tick);
		}
	}

	private EventListener tick = new EventListener() {

		public void onEvent(Event event) {
			long t = System.currentTimeMillis() - myMotionStart;
			if (t > MOTION_PERIOD) {
				// damped swing around the target position after the step
				t -= MOTION_PERIOD;
				float value = myLastValue;
				
				value *= ((Integer)DEGREES_IN_TYPE.get(myType)).intValue();
				
				// Over 400 ms the sine makes two full cycles while its 2-degree amplitude shrinks
				// linearly to zero; e.g. t = 50 ms adds sin(π/2)·0.875·2 = 1.75 degrees.
				value += Math.sin(((float) t) / MOTION_EASING_TIME * Math.PI * MOTION_EASING_ITERATIONS) * (1 - ((float) t) / MOTION_EASING_TIME) * 2;
				// Angles are computed in degrees and converted to radians for setRotation.
				float degrees = (float) (value * Math.PI / 180);
				myDob.setRotation(degrees);
				if (t >= MOTION_EASING_TIME) {
					myIsMotionRunning = false;
					myHost.getTicker().onTick.remove(tick);
				}
			}
			else {
				float value = myLastValue;
				// Sweep phase: the handle starts one step behind the target and moves linearly
				// over 200 ms. For minute 15 it goes from 84 to 90 degrees, passing 87 at t = 100
				// ms.
				value = (value - 1) * ((Integer) DEGREES_IN_TYPE.get(myType)).intValue();
				float newValue = value + ((float) t) / MOTION_PERIOD * ((Integer) DEGREES_IN_TYPE.get(myType)).intValue();
				float degrees = (float) (newValue * Math.PI / 180);
				myDob.setRotation(degrees);
			}
		}
	};

	private EventListener onMomentChange = new EventListener() {

		public void onEvent(Event event) {
			Date time = myHost.getMoment().requestLocalTime();
			instantMotion(time);
		}
	};

	final void instantMotion(Date time) {
		float value = getRealValue(time);
		// NaN means nothing has been shown yet; otherwise an unchanged value skips the redraw.
		if (Float.isNaN(myLastValue) || value != myLastValue) {
			myLastValue = value;
			value = myLastValue;
			value *= ((Integer) DEGREES_IN_TYPE.get(myType)).intValue();
			float degrees = (float) (value * Math.PI / 180);

			myDob.setRotation(degrees);

			if (myType == TYPE_HOUR) {
			}
		}

	}

	private float getRealValue(Date time) {
		float ret = 0;
		if (RsUtil.equal(myType, TYPE_HOUR)) {

			ret = TimeUtil.getRealHour(time);
		}
		else if (RsUtil.equal(myType, TYPE_MINUTE)) {
			// Minutes and seconds are truncated to whole units, so the minute handle moves in
			// 6-degree steps.
			ret = (int) TimeUtil.getRealMinute(time);
		}
		else if (RsUtil.equal(myType, TYPE_SECOND)) {
			ret = (int) TimeUtil.getRealSecond(time);
		}
		return ret;
	}

	long myMotionStart;

	Clock myHost;
	String myType;
	DisplayObject myDob;
	float myLastValue = Float.NaN;
	boolean myIsMotionRunning = false;

	public static final String TYPE_SECOND = "seconds";
	public static final String TYPE_MINUTE = "minutes";
	public static final String TYPE_HOUR = "hours";

	static final Map DEGREES_IN_TYPE;
	static {
		Map m = new HashMap();
		// Degrees per unit: 6 for a minute or second, 30 for an hour.
		m.put(TYPE_MINUTE, 360 / 60);
		m.put(TYPE_HOUR, 360 / 12);
		m.put(TYPE_SECOND, 360 / 60);
		DEGREES_IN_TYPE = m;
	}

}

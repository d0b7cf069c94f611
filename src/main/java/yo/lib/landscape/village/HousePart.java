/*
 * Drives a house's window lights and adds a chimney smoke child. doStart builds a sleep monitor
 * and a date monitor on the stage moment, plus a timer whose ticks reshuffle the lit windows.
 * Attach loads the sleep schedule, subscribes the listeners, recolors the house and picks random
 * lights and a random switch delay. Lights show only when it is dark for people and the sleep
 * monitor is not in the "sleep" state. While the lights are shown and the part plays, the timer
 * keeps re-randomizing which windows are lit. A date change reloads the schedule so that weekend
 * hours apply.
 */
package yo.lib.landscape.village;

import java.util.ArrayList;

import rs.lib.display.DisplayUtil;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.time.DateChangeMonitor;
import rs.lib.time.LocalTimeMonitor;
import rs.lib.time.LocalTimeMonitorEvent;
import rs.lib.time.Moment;
import rs.lib.util.RsUtil;
import rs.lib.util.Timer;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class HousePart extends LandscapePart {

	public static float DISTANCE = 700;
	/**
	 * Each number n names a child "window<n>_mc" of "lights_mc". randomizeWindowLights toggles
	 * every listed window on its own.
	 */
	private static final int[][] ROOMS = { { 1 }, { 2 }, { 6 }, { 3, 4, 5 } };
	private static final String STATE_SLEEP = "sleep";
	
	private DateChangeMonitor myDateChangeMonitor;
	private LocalTimeMonitor mySleepMonitor;
	private Timer mySwitchLightTimer;
	private HouseSmoke mySmoke;
	
	private EventListener tickSwitchLight = new HousePartSwitchLightListener(this);
	private EventListener onDateChange = new HousePartDateChangeListener(this);
	private EventListener onSleepChange = new HousePartSleepListener(this);

	public HousePart(String name) {
		super(name);
	}

	@Override
	protected void doStart() {
		Moment moment = stageModel.momentModel.moment;
		mySleepMonitor = new LocalTimeMonitor(moment);
		myDateChangeMonitor = new DateChangeMonitor(moment);
		mySwitchLightTimer = new Timer(1000, 1);
		mySwitchLightTimer.onTick.add(tickSwitchLight);
		
		mySmoke = new HouseSmoke();
		add(mySmoke);
		
	}

	@Override
	protected void doDispose() {
		// doStart creates the monitors and the timer together, so a null sleep monitor means there
		// is nothing to release.
		if (mySleepMonitor != null) {
			mySleepMonitor.dispose();
			myDateChangeMonitor.dispose();
			mySwitchLightTimer.onTick.remove(tickSwitchLight);
			mySwitchLightTimer = null;
		}
	}

	@Override
	protected void doAttach() {
		updateSleepMonitor();
		mySleepMonitor.onEvent.add(onSleepChange);
		myDateChangeMonitor.onChange.add(onDateChange);
		
		update();

		randomizeWindowLights();
		randomizeSwitchLightTimer();
	}

	@Override
	protected void doDetach() {
		mySleepMonitor.onEvent.remove(onSleepChange);
		mySwitchLightTimer.stop();
		myDateChangeMonitor.onChange.remove(onDateChange);
	}

	@Override
	protected void doPlay(boolean play) {
		updateSwitchLightTimer();
	}

	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {
		if (delta.all) {
			randomizeWindowLights();
			update();
		} else if (delta.light) {
			updateLight();
		}
	}

	private void update() {
		updateLight();
	}

	private void updateLight() {
		String surface = VillageUtil.getSnowWhenWinter(stageModel);
		setDistanceColorTransform(DisplayUtil.findImage(getContentDob(), "body_mc"), DISTANCE, surface);
		
		updateWindowLights();
	}

	final void updateWindowLights() {
		boolean dark = stageModel.light.isDarkForHuman();
		DisplayObjectContainer some = (DisplayObjectContainer) getDob();
		DisplayObjectContainer lights = (DisplayObjectContainer)some.getChildByName("lights_mc");
		// After the wake-up time the monitor's state is the empty string, which counts as awake.
		boolean visible = dark && !RsUtil.equal(mySleepMonitor.getState(), STATE_SLEEP);
		if (visible != lights.isVisible()) {
			lights.setVisible(visible);
		}
		
		// While the lights are hidden the timer is stopped, so windows are not reshuffled unseen.
		// When the lights are visible, each lit child gets the distance "light" tint.
		if (!visible) {
			mySwitchLightTimer.stop();
		} else {
			updateSwitchLightTimer();
			int count = lights.children.size();
			for (int i = 0; i < count; i++) {
				setDistanceColorTransform(lights.getChildAt(i), DISTANCE, "light");
			}
		}
	}

	final void randomizeWindowLights() {
		DisplayObjectContainer some = (DisplayObjectContainer) getDob();
		DisplayObjectContainer lights = (DisplayObjectContainer)some.getChildByName("lights_mc");
		for (int i = 0; i < ROOMS.length; i++) {
			int[] list = ROOMS[i];
			for (int j = 0; j < list.length; j++) {
				int index = list[j];
				// Each window is lit with a chance of one half, independently of the others.
				boolean visible = Math.random() < 0.5 ? true : false;
				DisplayObject dob = lights.getChildByName("window" + index + "_mc");
				dob.setVisible(visible);
			}
		}
	}

	final void randomizeSwitchLightTimer() {
		// The cast truncates before the multiplication by 1000, so the delay is a whole number of
		// seconds from 60 to 179. For example, a random value of 0.5 gives 0.5*2*60 + 60 = 120,
		// which becomes 120000 ms.
		long delay = (long)(Math.random() * 2 * 60 + 60) * 1000;
		mySwitchLightTimer.setDelay(delay);
		// After the reset, updateSwitchLightTimer restarts the timer only if the part plays and
		// the lights are visible.
		mySwitchLightTimer.reset();
		updateSwitchLightTimer();
	}

	private void updateSwitchLightTimer() {
		DisplayObjectContainer some = (DisplayObjectContainer) getDob();
		boolean on = isPlay();
		DisplayObjectContainer lights = (DisplayObjectContainer)some.getChildByName("lights_mc");
		if (lights != null) {
			on = on && lights.isVisible();
		}
		if (on) {
			mySwitchLightTimer.start();
		} else {
			mySwitchLightTimer.stop();
		}
		
	}

	final void updateSleepMonitor() {
		// On weekdays the sleep state runs from 23.5 (23:30) to 7; on weekends it runs from 2 to
		// 10. The second event sets the state back to "", which ends the sleep state.
		float from = 23.5f;
		float to = 7;
		boolean isWeekend = stageModel.momentModel.day.isWeekend();
		if (isWeekend) {
			from = 2;
			to = 10;
		}
		ArrayList<LocalTimeMonitorEvent> list = new ArrayList<LocalTimeMonitorEvent>();
		list.add(new LocalTimeMonitorEvent(from, STATE_SLEEP));
		list.add(new LocalTimeMonitorEvent(to, ""));
		mySleepMonitor.setEvents(list);
	}

}

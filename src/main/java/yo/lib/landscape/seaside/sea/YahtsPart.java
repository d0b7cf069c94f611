/*
 * Manages the yachts on the sea: how many should exist, when they may appear, and spawning them.
 * The target count comes from air temperature, capped at two during thunderstorms. Boats are
 * wanted only while a local-time monitor is in "wake", from sunrise until an hour after sunset.
 * When the need or the count changes, all boats are cleared and the sea is refilled with randomly
 * placed ones. After that, a timer spawns boats at the channel edges, and a finished boat is
 * replaced at once while the fleet is below target.
 */
package yo.lib.landscape.seaside.sea;

import java.util.ArrayList;
import java.util.Date;

import rs.lib.astro.RiseSetTime;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.time.LocalTimeMonitor;
import rs.lib.time.LocalTimeMonitorEvent;
import rs.lib.time.TimeUtil;
import rs.lib.util.MathUtil;
import rs.lib.util.RsUtil;
import rs.lib.util.Timer;

import yo.lib.model.weather.model.Weather;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class YahtsPart extends LandscapePart {

	private LocalTimeMonitor mySleepMonitor;

	private EventListener tickSpawn = new EventListener() {
		@Override
		public void onEvent(Event e) {
			// addYahtPart returns null when the asset is missing, and the next spawn is
			// rescheduled either way.
			YahtPart part = addYahtPart();
			if (part != null) part.startMotion();
			updateNextSpawn();
		}
	};
	
	private EventListener onSleepChange = new EventListener() {
		@Override
		public void onEvent(Event e) {
			update();
		}
	};
	private boolean myNeed = false;
	private int myExpectedCount = 0;
	private Timer mySpawnTimer = new Timer(1000, 1);

	
	@Override
	protected void doStart() {
		mySleepMonitor = new LocalTimeMonitor(stageModel.moment);
	}
	
	@Override
	protected void doDispose() {
		
		if (mySleepMonitor != null) mySleepMonitor.dispose();
	}

	
	@Override
	protected void doAttach() {
		
		updateSleepMonitor();
		myExpectedCount = findExpectedCount();
		myNeed = findNeed();
		// The count must be computed before findNeed, because findNeed reads myExpectedCount.
		if (myNeed) saturate();

		mySleepMonitor.onEvent.add(onSleepChange);
		mySpawnTimer.onTick.add(tickSpawn);
		updateNextSpawn();
	}
	
	
	
	@Override
	protected void doDetach() {
		removeAll();
		mySleepMonitor.onEvent.remove(onSleepChange);
		mySpawnTimer.onTick.remove(tickSpawn);
		mySpawnTimer.stop();
	}
	
	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {
		if (delta.all || delta.day) {
			updateSleepMonitor();
			update();
		}
	}
	
	final void update() {
		boolean changed = false;
		boolean need = findNeed();
		if (myNeed != need) {
			myNeed = need;
			changed = true;
		}

		int expectedCount = findExpectedCount();
		if (myExpectedCount != expectedCount) {
			myExpectedCount = expectedCount;
			changed = true;
		}

		// Any change rebuilds the fleet from scratch instead of adding or removing single boats.
		if (changed) {
			removeAll();
			if (myNeed) saturate();
			updateNextSpawn();
		}
	}
	
	private boolean findNeed() {
		return RsUtil.equal(mySleepMonitor.getState(), "wake") && myExpectedCount != 0;
	}


	final void updateNextSpawn() {
		// Spawning needs play mode, boats being wanted, and fewer children than the target count.
		boolean need = isPlay() && myNeed && myExpectedCount > myChildren.size();
		mySpawnTimer.stop();
		
		if (need) {
			// findYahtSpeedMps never drops below 0.8 in magnitude. For example, wind 10 gives
			// speed 5, rate 0.2, and with scale 1 and 5 expected boats the period is 1000*0.2*50/5
			// = 2000 ms.
			float speed = Math.abs(findYahtSpeedMps() * getVectorScale());
			float rate = 1 / speed;
			long distancePx = 50;
			long period = (long)(1E3f * rate * distancePx / myExpectedCount);
			mySpawnTimer.setDelay(period);
			
			mySpawnTimer.reset();
			mySpawnTimer.start();
		}
	}
	
	private int findExpectedCount() {
		Weather weather = stageModel.getWeather();
		int expectedCount;
		
		float temp = weather.temperature.getValue();
		// A missing temperature is treated as 10 degrees.
		if (Float.isNaN(temp)) temp = 10;
		
		if (temp <= 0) {
			expectedCount = 0;
		} else {
			float w1 = 1;
			float w2 = 30;
			float e1 = 1;
			float e2 = 12;
			// Temperature is passed to MathUtil.linearReflection with input bounds 1..30 and
			// output bounds 1..12, then rounded to a whole boat count.
			expectedCount =  Math.round(MathUtil.linearReflection(temp, w1, w2, e1, e2));
			if (weather.sky.thunderstorm.have()) {
				if (expectedCount > 2) expectedCount = 2;
			}
			
		}
		
		return expectedCount;
	}

	private void updateSleepMonitor() {
		RiseSetTime riseSetTime = stageModel.getDay().getSunRiseSetTime();
		Date sunrise = riseSetTime.getRiseTime();
		Date sunset = riseSetTime.getSetTime();

		ArrayList<LocalTimeMonitorEvent> events = new ArrayList<LocalTimeMonitorEvent>();
		
		if (sunrise != null && sunset != null) {
			float wakeTime = TimeUtil.getRealHour(sunrise);
			// Sleep is set one hour after sunset. If either time is null, the monitor gets an
			// empty event list.
			float sleepTime = TimeUtil.getRealHour(sunset) + 1;
			
			events.add(new LocalTimeMonitorEvent(sleepTime, "sleep"));
			events.add(new LocalTimeMonitorEvent(wakeTime, "wake"));
			
		}
		
		
		mySleepMonitor.setEvents(events);
	}
	
	
	@Override
	protected void doPlay(boolean play) {
		updateNextSpawn();
	}

	void onYahtFloatFinish(YahtPart part) {
		part.dispose();
		
		// A replacement is added only while the fleet is still below target.
		if (myExpectedCount > myChildren.size()) {
			YahtPart newPart = addYahtPart();
			newPart.startMotion();
		}
		
	}

	final YahtPart addYahtPart() {
		return addYahtPart(-1);
	}
	
	private YahtPart addYahtPart(int requestedChannelIndex) {

		int channelIndex =  requestedChannelIndex == -1 ? randomizeChannelIndex() : requestedChannelIndex;
		YahtPart part = new YahtPart(channelIndex);
		add(part);
		
		// A part without a display object means the asset was missing, so it is removed and null
		// is returned.
		if (part.getDob() == null) {
			remove(part);
			part = null;
		}
		
		return part;
	}

	private void saturate() {

		int count = myExpectedCount;
		for (int i = 0; i < count; i++) {
			YahtPart part = addYahtPart();
			if (part != null) part.startMotion(true);
		}
		
	}

	private int randomizeChannelIndex() {
		int channelIndex;
		float r = (float)Math.random();
		// The split is 20% to channel 2, 40% to channel 1 and 40% to channel 0.
		if (r < 0.2f) channelIndex = 2; else
		if (r < 0.6f) channelIndex = 1; else channelIndex = 0;
		return channelIndex;
	}
	
	@Override
	protected boolean doSpecialEvent(String eventName) {
		boolean done = false;

		// Event "q" spawns one extra boat immediately, whatever the target count, and reports the
		// event as handled.
		if (RsUtil.equal(eventName, "q")) {
			YahtPart part = addYahtPart(-1);
			if (part != null) part.startMotion();
			done = true;
		}
		
		return done;
	}

	float findYahtSpeedMps() {
		float windSpeed = stageModel.getWindSpeed2d();
		float minWindSpeed = 4;
		if (Math.abs(windSpeed) < minWindSpeed) {
			windSpeed = windSpeed > 0 ? minWindSpeed : -minWindSpeed;
		}

		// Wind of magnitude below 4 is raised to 4, and zero becomes -4. The signed square keeps
		// the direction: wind 4 gives 0.8, and wind -10 gives -5.
		float swellSpeed = windSpeed * Math.abs(windSpeed) * 0.05f;
		return swellSpeed;
	}

	public Sea getSea() {
		return (Sea)myParent;
	}


}

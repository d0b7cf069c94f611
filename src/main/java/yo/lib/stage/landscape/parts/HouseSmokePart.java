/*
 * Plays chimney smoke at a point only while the landscape plays and a LocalTimeMonitor, fed with
 * "on" and "off" events at local times, reports "on". doStart builds the monitor and the Smoke
 * once, doAttach adds the smoke and subscribes FireChangeListener, and each schedule change then
 * calls validateLife. Weather deltas reset temperature, wind and tint, and light deltas only
 * retint; doDispose disposes what doStart created.
 */
package yo.lib.stage.landscape.parts;

import java.util.ArrayList;
import java.util.List;

import rs.lib.event.EventListener;
import rs.lib.pixi.Texture;
import rs.lib.time.LocalTimeMonitor;
import rs.lib.time.LocalTimeMonitorEvent;
import rs.lib.util.RandomUtil;
import rs.lib.util.RsUtil;

import yo.lib.effects.smoke.Smoke;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class HouseSmokePart extends LandscapePart {
	private static final float DEFAULT_TEMPERATURE = 10;
	private static final float START_AGE_MS = 300000;
	/**
	 * When true, checkLife reports life regardless of play state or schedule.
	 */
	public static boolean DEBUG = false;
	private List myEvents; 
	private LocalTimeMonitor myFireMonitor;
	private Smoke mySmoke;
	private EventListener onFireChange = new FireChangeListener(this);
	private float myX = 0, myY = 0;
	private float myDistance = 1000;
	private boolean mySmoothSwitch = true;

	public HouseSmokePart(float distance) {
		this(distance, "smoke");
	}	
	
	public HouseSmokePart(float distance, String id) {
		super(id);
		myDistance = distance;
	}
		
	@Override
	protected void doStart() {
		// home life
		if (myEvents == null) randomizeEvents();
		myFireMonitor = new LocalTimeMonitor();
		myFireMonitor.setEvents(myEvents);
		myFireMonitor.setMoment(getLandscape().getStageModel().momentModel.moment);
		// smoke
		Texture[] textures = myLandscape.getYoStage().getCoreTextures().landscapeShareAtlasTask.getAtlas().createTextures("puff2");
		Smoke smoke = new Smoke();
		smoke.setPuffTextures(textures);
		smoke.rotationEnabled = false;
		smoke.setDensityFactor(1);
		float vScale = getVectorScale();
		// The start position is multiplied by the vector scale.
		smoke.setX(myX * vScale);
		smoke.setY(myY * vScale);
		mySmoke = smoke;
	}
	
	@Override
	protected void doDispose() {
		myFireMonitor.dispose();
		mySmoke.dispose();
		mySmoke = null;

	}
	
	@Override
	protected void doAttach() {
		getContentDob().addChild(mySmoke);
		myFireMonitor.onEvent.add(onFireChange);
		update();
	}

	@Override
	protected void doDetach() {
		getContentDob().removeChild(mySmoke);
		myFireMonitor.onEvent.remove(onFireChange);
	}

	@Override
	protected void doPlay(boolean value) {
		validateLife();
	}

	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {
		float windSpeed = stageModel.getWindSpeed2d();
		if (delta.all || delta.weather) {
			update();
		} else if (delta.light) {
			updateLight();
		}
	}
	
	private void update() {
		float windSpeed = stageModel.getWindSpeed2d();
		if (DEBUG) {}
		// Unknown wind counts as 0 and unknown temperature as DEFAULT_TEMPERATURE.
		if (Float.isNaN(windSpeed)) windSpeed = 0;
		float temperature = stageModel.getWeather().temperature.value;
		if (Float.isNaN(temperature)) temperature = DEFAULT_TEMPERATURE;
		if (DEBUG) {}
		mySmoke.setTemperature(temperature);
		updateLight();
		if (mySmoke.getWindSpeed() != windSpeed) {
			mySmoke.setWindSpeed(windSpeed);
			if (mySmoke.isPlay()) {
			}
		}
		validateLife();
	}

	private void updateLight() {
		float[] ctv = mySmoke.requestColorTransform();
		stageModel.findColorTransform(ctv, myDistance);
		mySmoke.applyColorTransform();
	}

	final void validateLife() {
		boolean play = checkLife();
		// This acts only on a state change: stopping clears existing puffs, and starting calls
		// saturate before play is switched on.
		if (mySmoke.isPlay() != play) {
			if (!play) mySmoke.clearPuffs();
			if (play) {
				mySmoke.saturate();
			}
			mySmoke.setPlay(play);
		}
	}
	
	private boolean checkLife() {
		// Java precedence groups this as (playing and fire "on") or DEBUG.
		return isPlay() && RsUtil.equal(myFireMonitor.getState(), "on") || DEBUG;
	}

	/**
	 * This builds three on/off fire periods with range2 bounds: on 7 to 9 with off up to 10, on 13
	 * to 15 with off up to 16, and on 17 to 21 with off up to 23. Each off draw starts 0.5 after
	 * its on time, so on 8.2 gives off bounds 8.7 to 10.
	 */
	private void randomizeEvents() {
		myEvents = new ArrayList();
		float fireOnTime = RandomUtil.range2(7, 9);
		float fireOffTime = RandomUtil.range2(fireOnTime + 0.5f, 10);
		myEvents.add(new LocalTimeMonitorEvent(fireOnTime, "on"));
		myEvents.add(new LocalTimeMonitorEvent(fireOffTime, "off"));
		fireOnTime = RandomUtil.range2(13, 15);
		fireOffTime = RandomUtil.range2(fireOnTime + 0.5f, 16);
		myEvents.add(new LocalTimeMonitorEvent(fireOnTime, "on"));
		myEvents.add(new LocalTimeMonitorEvent(fireOffTime, "off"));
		fireOnTime = RandomUtil.range2(17, 21);
		fireOffTime = RandomUtil.range2(fireOnTime + 0.5f, 23);
		myEvents.add(new LocalTimeMonitorEvent(fireOnTime, "on"));
		myEvents.add(new LocalTimeMonitorEvent(fireOffTime, "off"));
	}

	public void setLocation(float x, float y) {
		myX = x;
		myY = y;
		// The stored location is applied to the smoke immediately only while attached.
		if (myIsAttached) {
			mySmoke.setX(x);
			mySmoke.setY(y);
		}
	}

	public void setEvents(List value) {
		myEvents = value;
	}

	public Smoke getSmoke() {
		return mySmoke;
	}

}

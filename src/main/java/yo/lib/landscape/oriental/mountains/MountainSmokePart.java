/*
 * Shows smoke on the far mountain layer during fixed time windows and keeps its puffs matched to
 * the wind and light. doStart builds a time monitor of on/off events and the Smoke object. Attach
 * adds the smoke and listens to the monitor, and detach undoes both. Whether the smoke plays is
 * decided in one place, validatePlay, from the part's play state and the monitor's current state.
 */
package yo.lib.landscape.oriental.mountains;

import java.util.ArrayList;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.Texture;
import rs.lib.time.LocalTimeMonitor;
import rs.lib.time.LocalTimeMonitorEvent;
import rs.lib.util.RsUtil;

import yo.lib.effects.smoke.Smoke;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class MountainSmokePart extends LandscapePart {
	private static final float DEFAULT_TEMPERATURE = 0;
	public static float DISTANCE = 7000;

	public MountainSmokePart () {
		super("smoke_mc");
		setParallaxDistance(DISTANCE);
	}

	private Smoke mySmoke;
	private LocalTimeMonitor myFireMonitor;
	private static boolean debugPlayAlways = false;

	@Override
	protected void doStart () {
		// Hours of the day when the smoke is on ("ok") or off ("")
		myFireMonitor = new LocalTimeMonitor();
		ArrayList<LocalTimeMonitorEvent> events = new ArrayList<>();
		// Smoke is on from 0.5 to 3, from 6 to 7, from 8 to 9, from 14 to 15 + 1/12 (about 15.08)
		// and from 19 to 20.
		events.add(new LocalTimeMonitorEvent(0.5f, "ok"));
		events.add(new LocalTimeMonitorEvent(3, ""));
		events.add(new LocalTimeMonitorEvent(6, "ok"));
		events.add(new LocalTimeMonitorEvent(7, ""));
		events.add(new LocalTimeMonitorEvent(8, "ok"));
		events.add(new LocalTimeMonitorEvent(9, ""));
		events.add(new LocalTimeMonitorEvent(14, "ok"));
		events.add(new LocalTimeMonitorEvent(15 + 1 / 12f, ""));
		events.add(new LocalTimeMonitorEvent(19, "ok"));
		events.add(new LocalTimeMonitorEvent(20, ""));
		myFireMonitor.setEvents(events);
		myFireMonitor.setMoment(stageModel.momentModel.moment);

		Texture[] puffTextures = myLandscape.getYoStage().getCoreTextures().landscapeShareAtlasTask.getAtlas().createTextures("puff2");
		float vs = getVectorScale();
		Smoke smoke = new Smoke();
		smoke.setPuffTextures(puffTextures);
		// Position and size are given in unscaled units and then multiplied by the vector scale.
		smoke.setX(1095f * getVectorScale());
		smoke.setY(35 * getVectorScale());
		smoke.setScaleX(vs * 0.75f);
		smoke.setScaleY(vs * 0.75f);
		smoke.setTemperature(DEFAULT_TEMPERATURE);
		mySmoke = smoke;
	}

	@Override
	protected void doDispose () {
		if (myFireMonitor != null) {
			myFireMonitor.dispose();
			mySmoke.dispose();
			mySmoke = null;
		}
	}

	@Override
	protected void doAttach () {
		getContentDob().addChild(mySmoke);
		myFireMonitor.onEvent.add(onFireChange);
		update();
	}

	@Override
	protected void doDetach () {
		getContentDob().removeChild(mySmoke);
		myFireMonitor.onEvent.remove(onFireChange);
	}

	@Override
	protected void doPlay (boolean play) {
		validatePlay();
	}

	private EventListener onFireChange = new EventListener() {
		@Override
		public void onEvent (Event e) {
			// Monitor transitions fade in or out only while the moment is live; otherwise the
			// switch is immediate.
			mySmoothSwitch = stageModel.moment.isLive();
			validatePlay();
		}

	};

	@Override
	protected void doStageModelChange (YoStageModelDelta delta) {
		if (delta.all || delta.weather) {
			// Weather changes and full changes switch the smoke instantly instead of fading it.
			mySmoothSwitch = false;
			update();
		}
		else if (delta.light) {
			updateLight();
		}
	}

	private void update () {
		float ws = stageModel.getWindSpeed2d();
		// A NaN wind speed is treated as calm.
		if (Float.isNaN(ws)) ws = 0;
		if (mySmoke.getWindSpeed() != ws) {
			mySmoke.setWindSpeed(ws);
			if (mySmoke.isPlay()) {
				// The existing puffs were shaped by the old wind, so smoke that is playing is
				// cleared and refilled at once.
				mySmoke.clearPuffs();
				mySmoke.saturate();
			}
		}
		validatePlay();

		updateLight();
	}

	private void updateLight () {
		float[] ctv = mySmoke.requestColorTransform();
		stageModel.findColorTransform(ctv, DISTANCE);
		mySmoke.applyColorTransform();
	}

	boolean mySmoothSwitch = false;

	final void validatePlay () {
		// Smoke runs only while the part plays and the monitor state is "ok", unless
		// debugPlayAlways forces it on.
		boolean go = isPlay() && (RsUtil.equal(myFireMonitor.getState(), "ok") || debugPlayAlways);
		if (mySmoke.isPlay() == go) return;
		if (mySmoothSwitch) {
			if (go) {
				mySmoke.smoothPlay();
			}
			else {
				mySmoke.smoothStop();
			}
		}
		else {
			// Without smoothing, starting fills the smoke fully and stopping removes all puffs,
			// and only then is the play flag set.
			if (go) {
				mySmoke.saturate();
			}
			else {
				mySmoke.clearPuffs();
			}
			mySmoke.setPlay(go);
		}
	}
}

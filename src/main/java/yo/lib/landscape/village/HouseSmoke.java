/*
 * Runs a chimney smoke effect built from the shared "puff2" textures and placed at x 153 in vector
 * scale. The smoke is alive while the part plays and one of three things holds: the fire schedule
 * is "on" (hours 8–9, 14–15.083 or 19–20), the program started under five minutes ago and the
 * stage moment is live, or the debug flag is set. The fire monitor and a one-off start timer both
 * call validateLife, which fades the smoke in or out only when its state must change. update feeds
 * wind and temperature to the smoke, with NaN fallbacks, and recolors it for the house distance.
 */
package yo.lib.landscape.village;

import java.util.ArrayList;
import java.util.Arrays;

import rs.lib.event.EventListener;
import rs.lib.pixi.Texture;
import rs.lib.time.LocalTimeMonitor;
import rs.lib.time.LocalTimeMonitorEvent;
import rs.lib.util.RsUtil;
import rs.lib.util.Timer;

import yo.lib.effects.smoke.Smoke;
import yo.lib.model.location.climate.SeasonMap;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class HouseSmoke extends LandscapePart {
    private static final float DEFAULT_TEMPERATURE = 10f;
	/**
	 * 5 * 60 * 1000 = 300000 ms, the length of the start window in which live smoke runs
	 * regardless of the fire schedule.
	 */
	private static final long START_AGE_MS = 5 * 60 * 1000;
	/**
	 * The value is static, so the start window counts from class load and is shared by every
	 * instance, not restarted on each attach.
	 */
	private static final long PROGRAM_START_MS = System.currentTimeMillis();
    private static boolean debugPlayAlways = false;

	private LocalTimeMonitor myFireMonitor;
    private Smoke mySmoke;
	private Timer myProgramStartTimer;

	private EventListener tickProgramStartOver = new HouseSmokeProgramStartListener(this);
	private EventListener onFireChange = new HouseSmokeFireListener(this);

    public HouseSmoke() {
        super("smoke");
    }

    @Override
    protected void doStart() {
        myFireMonitor = new LocalTimeMonitor();
		ArrayList<LocalTimeMonitorEvent> arr = new ArrayList<LocalTimeMonitorEvent>(Arrays.asList(
				new LocalTimeMonitorEvent(8, "on"),
				new LocalTimeMonitorEvent(9, "off"),
				new LocalTimeMonitorEvent(14, "on"),
				new LocalTimeMonitorEvent(15.083f, "off"),
				new LocalTimeMonitorEvent(19, "on"),
				new LocalTimeMonitorEvent(20, "off")));
		myFireMonitor.setEvents(arr);
		myFireMonitor.setMoment(stageModel.momentModel.moment);
		
        Texture[] textures = myLandscape.getYoStage().getCoreTextures().landscapeShareAtlasTask.getAtlas().createTextures("puff2");
        Smoke smoke = new Smoke();
        smoke.setPuffTextures(textures);
        smoke.setX(153 * getVectorScale());
        smoke.setY(0);
        float scale = getVectorScale();
        smoke.setScaleX(scale);
        smoke.setScaleY(scale);
        mySmoke = smoke;
    }

	@Override
	protected void doDispose() {
		if (myProgramStartTimer != null) {
			myProgramStartTimer.onTick.remove(tickProgramStartOver);
			myProgramStartTimer.stop();
			myProgramStartTimer = null;
		}
		if (myFireMonitor != null) {
			myFireMonitor.dispose();
			myFireMonitor = null;
		}
		if (mySmoke != null) {
			mySmoke.dispose();
			mySmoke = null;
		}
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
    protected void doPlay(boolean play) {
		validateLife();
    }

	@Override
    protected void doStageModelChange(YoStageModelDelta delta) {
		if (delta.all || delta.weather) {
            update();
		} else if (delta.light) {
            updateLight();
        }
    }

    private void update() {
		
		float windSpeed = stageModel.getWindSpeed2d();
		if (Float.isNaN(windSpeed)) {
			// A NaN wind is treated as calm.
			windSpeed = 0;
		}
		
		float temperature = stageModel.getWeather().temperature.getValue();
		if (Float.isNaN(temperature)) {
			// A NaN temperature falls back to 10.
			temperature = DEFAULT_TEMPERATURE;
		}
		
		mySmoke.setTemperature(temperature);
		
		updateLight();
		
		// When the wind changes and the smoke is alive, the puffs made under the old wind are
		// dropped and saturate is called, so the plume is rebuilt for the new wind instead of
		// keeping stale puffs.
		if (mySmoke.getWindSpeed() != windSpeed) {
			mySmoke.setWindSpeed(windSpeed);
			if (checkLife()) {
				mySmoke.clearPuffs();
				mySmoke.saturate();
			}
		}
		
		validateLife();
    }

    private void updateLight() {
		String surface = RsUtil.equal(stageModel.getDay().getSeasonId(), SeasonMap.SEASON_WINTER) ? "snow" : "ground";
		// The array returned by requestColorTransform is filled in place, and applyColorTransform
		// must follow for the new tint to take effect.
		float[] colorTransform = mySmoke.requestColorTransform();
        stageModel.findColorTransform(colorTransform, HousePart.DISTANCE, surface);
        mySmoke.applyColorTransform();
    }

    final void validateLife() {
		boolean life = checkLife();
        // The smoke acts only when its state differs, so repeated calls from events and timers
        // don't restart a fade that is already running.
        if (mySmoke.isPlay() != life) {
            if (life) {
                mySmoke.smoothPlay();
            } else {
                mySmoke.smoothStop();
            }
        }
    }

	private boolean checkLife() {
		// && binds tighter than ||, so the start window counts only when the stage moment is live
		// as well.
		return isPlay() && (
					RsUtil.equal(myFireMonitor.getState(), "on") || 
					validateProgramStart() && stageModel.moment.isLive() || 
					debugPlayAlways
			);
	}
	
	private boolean validateProgramStart() {
		long t = System.currentTimeMillis() - PROGRAM_START_MS;
		boolean res;
		// Once the five minutes are over, any pending start timer is torn down and the start
		// window no longer keeps the smoke alive.
		if (t > START_AGE_MS) {
			if (myProgramStartTimer != null) {
				myProgramStartTimer.onTick.remove(tickProgramStartOver);
				myProgramStartTimer.stop();
				myProgramStartTimer = null;
			}
			res = false;
		} else {
			if (myProgramStartTimer == null) {
				// The timer fires 200 ms past the five-minute mark, so the validateLife it
				// triggers sees t > START_AGE_MS and can stop the smoke. For example, 60 s after
				// start the delay is 200 + 300000 - 60000 = 240200 ms.
				long delay = 200 + START_AGE_MS - t;
				myProgramStartTimer = new Timer(delay);
				myProgramStartTimer.onTick.add(tickProgramStartOver);
				myProgramStartTimer.start();
			}
			res = true;
		}
		
		return res;
	}

}

/*
 * Shared state handed to the sound controllers: the sound manager, the stage model, a timer queue,
 * and model values cached by readStageModel. It also keeps lists of registered loops, players and
 * pools, so that one dispose or setPlay call reaches each of them. Controllers read only the
 * cached fields, so readStageModel has to run before their update calls. Each of the three lists
 * is created on its first add.
 */
package yo.lib.sound;

import java.util.ArrayList;

import rs.lib.astro.AstroUtil;
import rs.lib.sound.RsGaplessLoop;
import rs.lib.sound.RsMediaPlayer;
import rs.lib.sound.RsSoundManager;
import rs.lib.sound.RsSoundPool;
import rs.lib.time.TimerQueue;

import yo.lib.model.location.climate.SeasonMap;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.weather.model.Precipitation;
import yo.lib.model.weather.model.Weather;
import yo.lib.stage.model.YoStageModel;

/**
 * Used for passing created controls and different info to the new family of sound controllers of any apps.
 */
public class UniversalSoundContext {
	
	public RsSoundManager soundManager;
	public YoStageModel stageModel;
	/**
	 * Not set by the constructor. The owner assigns it, and dispose and setPlay skip it while it
	 * is null.
	 */
	public TimerQueue timerQueue;

	// values from model (cache) -->
	public boolean isSunRising;
	/**
	 * sun elevation. -90 degrees to 90 degrees
	 */
	public double sunElevation;
	/**
	 * Season ID for the moment 
	 */
	public String seasonId;
	public float msGmt;
	public Weather weather;
	public float tem;
	public float windSpeed;
	/**
	 * Predominant precipitation intensity. rain or hail only. snow must be treated separately
	 */
	public String rainIntensity;
	// <-- values from model (cache)
	
	private ArrayList myLoops;
	private ArrayList myPlayers;
	private ArrayList myPools;

	public UniversalSoundContext(RsSoundManager soundManager, YoStageModel stageModel) {
		this.soundManager = soundManager;
		this.stageModel = stageModel;
	}

	/**
	 * The timer queue is nulled after disposal, so later setPlay calls skip it. The three lists
	 * keep their entries.
	 */
	public void dispose() {
		if (timerQueue != null) {
			timerQueue.dispose();
			timerQueue = null;
		}
		if (myLoops != null) {
			int n = myLoops.size();
			for (int i = 0; i < n; i++) {
				((RsGaplessLoop)myLoops.get(i)).dispose();
			}
		}
		if (myPlayers != null) {
			int n = myPlayers.size();
			for (int i = 0; i < n; i++) {
				((RsMediaPlayer)myPlayers.get(i)).dispose();
			}
		}
		if (myPools != null) {
			int n = myPools.size();
			for (int i = 0; i < n; i++) {
				((RsSoundPool)myPools.get(i)).dispose();
			}
		}
	}
	
	/**
	 * Sends the same flag to the queue and to each registered loop, player and pool, so a single
	 * call pauses or resumes everything.
	 */
	public void setPlay (boolean play) {
		if (timerQueue != null) {
			timerQueue.setPlay(play);
		}
		if (myLoops != null) {
			int n = myLoops.size();
			for (int i = 0; i < n; i++) {
				((RsGaplessLoop)myLoops.get(i)).setPlay(play);
			}
		}
		if (myPlayers != null) {
			int n = myPlayers.size();
			for (int i = 0; i < n; i++) {
				((RsMediaPlayer)myPlayers.get(i)).setPlay(play);
			}
		}
		if (myPools != null) {
			int n = myPools.size();
			for (int i = 0; i < n; i++) {
				((RsSoundPool)myPools.get(i)).setPlay(play);
			}
		}
	}

	/**
	 * There is no duplicate check, so an object added twice is disposed and toggled twice.
	 */
	public void add(RsGaplessLoop value) {
		if (myLoops == null) {
			myLoops = new ArrayList();
		}
		myLoops.add(value);
	}

	public void add(RsMediaPlayer value) {
		if (myPlayers == null) {
			myPlayers = new ArrayList();
		}
		myPlayers.add(value);
	}

	public void add(RsSoundPool value) {
		if (myPools == null) {
			myPools = new ArrayList();
		}
		myPools.add(value);
	}

	/**
	 * Copies the current moment and weather values out of the stage model into the cache fields
	 * above.
	 */
	public void readStageModel() {
		MomentModel moment = stageModel.momentModel;
		sunElevation = moment.astro.sunMoonState.sunPosition.elevation;
		seasonId = moment.day.getSeasonId();
		isSunRising = AstroUtil.isSunRising(moment.astro.sunMoonState.sunPosition);
		msGmt = stageModel.moment.requestGmt().getTime();
		weather = stageModel.getWeather();
		tem = weather.temperature.value;
		windSpeed = weather.wind.speed.value;
		// Reset on each read, so precipitation that is neither rain nor hail, such as snow, leaves
		// it null.
		rainIntensity = null;
		Precipitation pr = weather.sky.precipitation;
		if (pr.isRain() || pr.isHail()) {
			rainIntensity = pr.intensity;
		}
	}

	/**
	 * Controllers use this to drop leafy or summer sounds. A null seasonId gives false.
	 */
	public boolean isWinterOrNaked() {
		return SeasonMap.SEASON_WINTER.equals(seasonId) || SeasonMap.SEASON_NAKED.equals(seasonId);
	}

}

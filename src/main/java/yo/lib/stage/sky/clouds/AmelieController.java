/*
 * Spawns special clouds into the host's cloud field at random intervals, loading a texture atlas
 * before the first spawn. The spawn timer runs only while both the enabled and play flags are
 * true, and toggling either flag re-checks the timer. The first spawn request starts the atlas
 * load and is run later by the finish callback. Later requests run at once if loading ended
 * without error, and are dropped while it is still running or after it failed.
 */
package yo.lib.stage.sky.clouds;

import rs.lib.Range;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.task.Task.OnFinishListener;
import rs.lib.task.TaskEvent;
import rs.lib.texture.TextureAtlasLoadTask;
import rs.lib.util.RandomUtil;
import rs.lib.util.RsUtil;
import rs.lib.util.Timer;

import yo.lib.stage.sky.clouds.classicCloudField.ClassicCloudField;

public class AmelieController {
	public static String ATLAS_URL = "stage/sky/amelie_clouds";
	CumulusCloudsBox myHost;
	Runnable myPreloadCallback;
	private Timer mySpawnTimer;
	TextureAtlasLoadTask myPreloadTask;
	private boolean myIsEnabled = false;
	private boolean myIsPlay = false;
	/**
	 * Each tick spawns once and then re-arms the timer with a fresh random delay, so spawns keep
	 * recurring until the timer is stopped.
	 */
	private EventListener tickSpawn = new EventListener() {

		@Override
		public void onEvent(Event e) {
			spawnInRandomCloud();
			scheduleNextSpawn();
		}
	};

	public AmelieController(CumulusCloudsBox host) {
		myHost = host;
		// The 1000 ms delay is always replaced by scheduleNextSpawn before the timer starts.
		mySpawnTimer = new Timer(1000);
		mySpawnTimer.onTick.add(tickSpawn);
	}

	public void dispose() {
		mySpawnTimer.onTick.remove(tickSpawn);
	}

	public void setEnabled(boolean b) {
		if(myIsEnabled == b) return;
		myIsEnabled = b;
		updateSpawnTimer();
	}

	public void setPlay(boolean b) {
		if(myIsPlay == b) return;
		myIsPlay = b;
		updateSpawnTimer();
	}

	private void updateSpawnTimer() {
		boolean p = myIsEnabled && myIsPlay;
		// Leaves a countdown that is already running untouched, so repeated play or enable calls
		// do not restart it.
		if(mySpawnTimer.isRunning() == p) return;
		if(p) scheduleNextSpawn(); else mySpawnTimer.stop();
	}

	private void callSpawnFunction(Runnable f) {
		if(myPreloadTask == null) {
			preload(f);
		}else {
			if(!myPreloadTask.isRunning() && myPreloadTask.getError() == null) {
				f.run();
			}
		}
	}

	private Runnable spawnInRandomCloud2 = new Runnable () {

		@Override
		public void run() {
			myHost.getField().getAmelieClouds().spawnInRandomCloud();
		}
		
	};

	public void spawnInRandomCloud() {
		callSpawnFunction(spawnInRandomCloud2);
	}

	private Runnable spawnInAll2 = new Runnable () {

		@Override
		public void run() {
			// Only these four cloud types allow a surprise spawn, and only while the field is
			// playing.
			String s = myHost.getStageModel().momentModel.weather.sky.clouds.getValue();
			boolean ok = RsUtil.equal(s, "partlyCloudy");
			if(!ok) ok = RsUtil.equal(s, "fair");
			if(!ok) ok = RsUtil.equal(s, "mostlyCloudy");
			if(!ok) ok = RsUtil.equal(s, "overcast");
			if(ok && getField().isPlay()) myHost.getField().getAmelieClouds().spawnSurprise();
		}
		
	};

	public void spawnInAll() {
		callSpawnFunction(spawnInAll2);
	}

	private void preload(Runnable callback) {
		if(myPreloadTask != null) {
			return;
		}
		// Only the first callback is kept, because any later preload call returns early once the
		// task exists.
		myPreloadCallback = callback;
		String url = myHost.getStageModel().clipDir + "/" + ATLAS_URL;
		myPreloadTask = new TextureAtlasLoadTask(myHost.stage.renderer, url);
		myPreloadTask.filtering = 2;
		myPreloadTask.onFinishCallback = onPreloadFinish;
		myPreloadTask.start();
	}

	private OnFinishListener onPreloadFinish = new OnFinishListener() {

		@Override
		public void onFinish(TaskEvent e) {
			// The atlas is handed to the field before the deferred callback runs, so the callback
			// finds it already set.
			myHost.getField().getAmelieClouds().atlas = myPreloadTask.getAtlas();
			if(myPreloadCallback != null) myPreloadCallback.run();
		}
	};

	final void scheduleNextSpawn() {
		// Draws a delay of up to 2400 seconds, which is 40 minutes; a draw of 600 seconds becomes
		// 600000 ms.
		float seconds = RandomUtil.range(new Range(0, 2400));
		long delay = (long)(seconds * 1000);
		mySpawnTimer.setDelay(delay);
		mySpawnTimer.start();
	}

	final ClassicCloudField getField() {
		return myHost.getField();
	}
}

/*
 * Puts a person on a balcony from time to time. doStart creates a DelayScript; when its random
 * delay runs out, onSpawnEvent spawns a man. While that man exists, updateNextSpawn keeps the
 * timer stopped. When his ManBalconyScript finishes, onBalconyScriptFinish disposes him and
 * schedules the next delay. doStart must come before attach, play, detach or dispose, since all of
 * them use mySpawnScript. The special event "r" spawns a man at once.
 */
package yo.lib.landscape.town.firstLine;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.script.DelayScript;
import rs.lib.script.Script;
import rs.lib.util.RsUtil;

import yo.lib.landscape.town.TownLandscape;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.town.man.Man;
import yo.lib.town.man.ManBalconyScript;

public class Balcony extends LandscapePart {
	Man myMan;

	private DelayScript mySpawnScript;

	private Script.Callback onSpawnEvent = new Script.Callback() {
		public void onEvent(Script t) {
			// Cancelled delays, from detach or from rescheduling, must not spawn anyone.
			if (t.isCancelled()) return;
			spawn();
			updateNextSpawn();
		}
	};

	@Override
	protected void doStart() {
		mySpawnScript = new DelayScript();
		mySpawnScript.setTicker(stageModel.ticker);
		mySpawnScript.onFinishCallback = onSpawnEvent;
	}

	@Override
	protected void doDispose() {
		mySpawnScript.onFinishCallback = null;
		mySpawnScript = null;
	}

	@Override
	protected void doAttach() {
		updateNextSpawn();
	}

	@Override
	protected void doDetach() {
		if (mySpawnScript.isRunning()) {
			mySpawnScript.cancel();
		}
	}

	@Override
	protected void doPlay(boolean value) {
		updateNextSpawn();
	}

	final void updateNextSpawn() {
		boolean play = myMan == null && isPlay();
		if (play) {
			if (mySpawnScript.isRunning()) {
				mySpawnScript.cancel();
			}
			// The delay lies between 1 s and 1 s plus 10 minutes; for example, a random value of
			// 0.5 gives 1000 + 300000 = 301000 ms, about 5 minutes.
			mySpawnScript.setDelay((long) (1000 + 10 * 60 * 1000 * Math.random()));
			mySpawnScript.setPlay(true);
			mySpawnScript.start();
		} else {
			if (mySpawnScript.isRunning()) {
				mySpawnScript.cancel();
			}
		}
	}

	@Override
	protected boolean doSpecialEvent(String name) {
		boolean result;
		if (RsUtil.equal(name, "r")) {
			onR();
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	private void onR() {
		spawn();
	}

	final void spawn() {
		float scale = getVectorScale();
		Man man = createMan();

		// The man starts at x = 40 * scale and the balcony script moves him to 10 * scale. He is
		// placed in screen coordinates with the projector cleared and z-order updates off, and is
		// inserted at index 0, below the part's other content.
		int startX = (int) (40 * scale);
		man.projector = null;
		man.setScreenX(startX);
		man.setScreenY(209 * scale);
		man.setScale((float) (man.getScale() * 0.9));
		man.setZOrderUpdateEnabled(false);
		
		getContentDob().addChildAt(man, 0);

		myMan = man;
		ManBalconyScript script = new ManBalconyScript(man);
		script.startX = startX;
		script.endX = (int) (10 * scale);
		script.onFinishSignal.add(onBalconyScriptFinish);
		man.runScript(script);
	}

	/**
	 * Select random man
	 */
	private Man createMan() {
		TownLandscape land = (TownLandscape) getLandscape();
		return land.streetLifePart.getManFactory().randomiseAnyone();
	}

	EventListener onBalconyScriptFinish = new EventListener() {

		@Override
		public void onEvent(Event event) {
			Script.ScriptEvent se = (Script.ScriptEvent) event;
			// Removing the listener, disposing the man and clearing myMan lets updateNextSpawn see
			// no man and start a new delay.
			se.script.onFinishSignal.remove(onBalconyScriptFinish);
			if (!myMan.isDisposed()) myMan.dispose();
			myMan = null;
			updateNextSpawn();
		}

	};

}

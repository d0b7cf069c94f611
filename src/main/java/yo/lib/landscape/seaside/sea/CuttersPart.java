/*
 * Spawns and retires patrol boats on the sea. On attach it saturates with up to two boats already
 * mid-run, then arms a timer whose tick adds a boat on a random channel and re-arms with a new
 * delay of 5 to 30 seconds from RandomUtil.range2. Boats are disposed when their run finishes, and
 * detach removes all of them and stops the timer.
 */
package yo.lib.landscape.seaside.sea;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.util.RandomUtil;
import rs.lib.util.RsUtil;
import rs.lib.util.Timer;

import yo.lib.stage.landscape.LandscapePart;

public class CuttersPart extends LandscapePart {
	private static final boolean DEBUG_BAN_SPAWN = false;
	private Timer mySpawnTimer = new Timer(1000, 1);

	@Override
	protected void doAttach () {
		saturate();
		updateNextSpawn();
		mySpawnTimer.onTick.add(tickSpawn);
	}

	private EventListener tickSpawn = new EventListener() {
		public void onEvent (Event event) {
			if (!myIsAttached) {
				throw new RuntimeException("not attached");
			}
			CutterPart part = addCutterPart();
			if (part != null) {
				part.startMotion();
			}
			updateNextSpawn();
		}

	};

	@Override
	protected void doDetach () {
		removeAll();
		mySpawnTimer.onTick.remove(tickSpawn);
		mySpawnTimer.stop();
	}

	@Override
	protected void doPlay (boolean value) {
		mySpawnTimer.setPlay(value);
		updateNextSpawn();
	}

	final void updateNextSpawn () {
		mySpawnTimer.stop();

		float temp = stageModel.getWeather().temperature.getValue();
		// Spawning needs play and a temperature above zero; otherwise the timer stays stopped.
		boolean canSpawn = isPlay() && temp > 0;

		if (canSpawn) {
			long range = (long)(RandomUtil.range2(5, 30) * 1000);
			mySpawnTimer.setDelay(range);
			mySpawnTimer.reset();
			if (isPlay()) {
				mySpawnTimer.start();
			}
		}
	}

	void onCutterFloatFinish (CutterPart part) {
		part.dispose();
	}

	final CutterPart addCutterPart () {
		return addCutterPart(-1);
	}

	private CutterPart addCutterPart (int channelIndex) {
		if (channelIndex == -1) {
			channelIndex = randomizeChannelIndex();
		}
		CutterPart part = new CutterPart(channelIndex);
		add(part);
		// A cutter that got no dob is removed and null is returned, so callers must check for
		// null.
		if (part.getDob() == null) {
			remove(part);
			part = null;
		}
		return part;
	}

	private void saturate () {
		float temp = stageModel.getWeather().temperature.getValue();

		if (!Float.isNaN(temp) && !(temp < 0)) {
			for (int i = 0; i < 2; i++) {
				CutterPart part = addCutterPart(-1);
				if (part != null) {
					part.startMotion(true);
				}
			}
		}
	}

	private int randomizeChannelIndex () {
		float r = (float)Math.random();
		// Channel weights: r below 0.2 picks 2 (20%), 0.2 up to 0.3 picks 1 (10%), and the rest
		// picks 0 (70%).
		return r < 0.2 ? 2 : r < 0.3 ? 1 : 0;
	}

	@Override
	protected boolean doSpecialEvent (String name) {
		if (RsUtil.equal(name, "w")) {
			CutterPart part = addCutterPart(-1);
			if (part != null) {
				part.startMotion();
			}
			return true;
		} else {
			return false;
		}
	}

	public Sea getSea () {
		return (Sea)myParent;
	}
}

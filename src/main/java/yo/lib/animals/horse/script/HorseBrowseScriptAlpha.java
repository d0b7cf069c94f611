/*
 * Browsing loop for one horse: it starts by grazing, and each finished sub-script's callback picks
 * the next of graze, walk or turn. The shown callbacks always start another step.
 */
package yo.lib.animals.horse.script;

import rs.lib.script.Script;
import rs.lib.script.SequenceScript;
import rs.lib.util.RandomUtil;

import yo.lib.animals.horse.Horse;

public class HorseBrowseScriptAlpha extends HorseScript {
	private Script.Callback onGrazeFinish = new HorseBrowseGrazeFinish(this);
	private Script.Callback onGoFinish = new HorseBrowseGoFinish(this);
	private Script.Callback onTurnFinish = new HorseBrowseTurnFinish(this);

	public HorseBrowseScriptAlpha(Horse horse) {
		super(horse);
	}

	@Override
	protected void doStart() {
		graze();
	}
	
	/**
	 * Grazes for 2 to 5 seconds, but 2.5% of the time for 20 to 30. The float is truncated to
	 * whole seconds, so 4.9 becomes 4.
	 */
	final void graze() {
		HorseGrazeScript grazeScript = new HorseGrazeScript(getHorse());
		grazeScript.setLifeDelaySec((long) (RandomUtil.range2(2f, 5f)));
		if (Math.random() < .025f) {
			grazeScript.setLifeDelaySec((long) (RandomUtil.range2(20f, 30f)));
		}

		runSubScript(grazeScript, onGrazeFinish);
	}
	
	/**
	 * Head-down walks draw 1 to 7 steps and head-up walks 2 to 20. The head script first brings
	 * the head into the wanted position, then the walk runs.
	 */
	final void go(boolean headDown) {
		int n;
		if (headDown) {
			n = RandomUtil.rangeInt(1, 7);
		} else {
			n = RandomUtil.rangeInt(2, 20);
		}
		
		SequenceScript seq = new SequenceScript();
		Horse horse = getHorse();
		HorseHeadScript hhs = new HorseHeadScript(horse);
		hhs.direction = headDown ? 4 : 3;
		seq.add(hhs);
		
		HorseWalkScript ws = new HorseWalkScript(horse);
		ws.setStepCount(n);
		seq.add(ws);
		
		runSubScript(seq, onGoFinish);
	}
	
	/**
	 * When the turn ends, its callback always returns to grazing.
	 */
	final void turn() {
		HorseTurnScript ts = new HorseTurnScript(getHorse());
		runSubScript(ts, onTurnFinish);
	}	
}

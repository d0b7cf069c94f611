/*
 * Plays one hourly chime sequence. doStart either starts the optional melody or the first strike,
 * then subscribes the tick listener to the host's ticker, which counts down and plays the
 * remaining strikes. doFinish unsubscribes that listener. strikeCount, melodyName, melodyMs and
 * strikeDelay must be set before start.
 */
package yo.lib.sound.town;

import rs.lib.event.EventListener;
import rs.lib.script.Script;

public class ChimesScript extends Script {
	private static final float DEFAULT_STRIKE_DELAY = 3000;
	private static final String STRIKE_SOUND_NAME = "chimes_1_hour";

	private EventListener tickerTick = new ChimesScriptTickListener(this);
	TownClockSoundController myHost = null;

	public ChimesScript(TownClockSoundController host) {
		myHost = host;
	}

	int myStrikeIndex = 0;

	public int strikeCount = 1;
	public String melodyName = null;
	public float melodyMs = 0;

	float myMelodyTimer = 0;

	public float strikeDelay = DEFAULT_STRIKE_DELAY;
	float myStrikeTimer = 0;

	@Override
	protected void doStart() {
		if (melodyName != null) {
			myMelodyTimer = melodyMs;
			myHost.startSound(melodyName);
		} else {
			myStrikeTimer = strikeDelay;
			// The first strike is counted here, so the tick listener plays the rest. For example,
			// strikeCount 3 gives this sound plus two more before the index passes 3 and the
			// script finishes.
			myStrikeIndex++;
			myHost.startSound(STRIKE_SOUND_NAME);
		}
		myHost.getTicker().onTick.add(tickerTick);
	}

	@Override
	protected void doFinish() {
		myHost.getTicker().onTick.remove(tickerTick);
	}
	
}

/*
 * Advances a ChimesScript on each ticker tick by the ticker's last delta. The melody countdown
 * runs first, and its end arms the strike countdown; each strike countdown then plays one strike
 * until strikeCount is passed and the script finishes.
 */
package yo.lib.sound.town;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class ChimesScriptTickListener implements EventListener {
	final ChimesScript script;
	ChimesScriptTickListener(ChimesScript script) {
		this.script = script;
	}
	@Override
	public void onEvent(Event event) {
		float deltaMs = (float)script.myHost.getTicker().lastDeltaMs;

		// A zero timer means that phase is idle, so strikes wait until the melody timer has
		// expired and set the strike timer.
		if(script.myMelodyTimer != 0) {
			script.myMelodyTimer -= deltaMs;
			if(script.myMelodyTimer <= 0) {
				script.myMelodyTimer = 0;
				script.myStrikeTimer = script.strikeDelay;
			}
		}
		else if(script.myStrikeTimer != 0) {
			script.myStrikeTimer -= deltaMs;
			if(script.myStrikeTimer <= 0) {
				script.myStrikeIndex += 1;
				script.myStrikeTimer = script.strikeDelay;
				// After a melody the index starts at 0, so strikes 1 through strikeCount all play
				// here; index strikeCount + 1 stops the script instead.
				if(script.myStrikeIndex > script.strikeCount) {
					script.myStrikeTimer = 0;
					script.finish();
				}
				else {
					script.myHost.startSound("chimes_1_hour");
				}
			}
		}
	}
}

/*
 * On each ticker tick, advances the actor by the ticker's last frame delta in milliseconds, read
 * from its landscape's stage model.
 */
package yo.lib.stage.landscape;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class LandscapeActorTickListener implements EventListener {
	
	final LandscapeActor actor;
	
	LandscapeActorTickListener(LandscapeActor actor) {
		this.actor = actor;
	}

	@Override
	public void onEvent(Event e) {
		float deltaMs = actor.myLandscape.getStageModel().ticker.lastDeltaMs;
		actor.tick(deltaMs);
	}

}

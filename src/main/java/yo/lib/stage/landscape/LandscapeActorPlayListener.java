/*
 * Keeps the actor's play state equal to its landscape stage model's play flag whenever that flag
 * changes.
 */
package yo.lib.stage.landscape;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class LandscapeActorPlayListener implements EventListener {
	
	final LandscapeActor actor;
	
	LandscapeActorPlayListener(LandscapeActor actor) {
		this.actor = actor;
	}

	@Override
	public void onEvent(Event e) {
		actor.setPlay(actor.myLandscape.getStageModel().isPlay());
	}

}

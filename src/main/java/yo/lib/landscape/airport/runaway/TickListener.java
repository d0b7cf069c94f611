/*
 * On each stage tick, blinks the plane's top light and advances the actor and its script by the
 * ticker's last frame delta.
 */
package yo.lib.landscape.airport.runaway;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;

class TickListener implements EventListener {
	final PlanePart part;
	
	TickListener(PlanePart part) {
		this.part = part;
	}
	
	@Override
	public void onEvent(Event event) {
		
		float delta = (float)part.stageModel.ticker.lastDeltaMs;
		DisplayObjectContainer content = (DisplayObjectContainer)part.myActor.getContent();
		DisplayObject topLight = content.getChildByName("topLight_mc");
		
		// blink for the first 50 ms of every second
		boolean isVisible = (double) System.currentTimeMillis() / D.slowFactor % 1000 < 50;
		topLight.setVisible(isVisible);
		
		part.myActor.tick(delta);
		part.myScript.tick(delta);
	}
}

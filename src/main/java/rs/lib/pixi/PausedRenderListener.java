/*
 * Timer listener that switches the renderer into notifying mode for frames drawn while the app is
 * paused.
 */
package rs.lib.pixi;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class PausedRenderListener implements EventListener {
	private final PixiRenderer renderer;

	PausedRenderListener(PixiRenderer renderer) {
		super();
		this.renderer = renderer;
	}

	@Override
	public void onEvent( Event e ) {
		renderer.myNotifyOnPausedRender = true;
	}
}

package yo.wallpaper;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

/**
 * The wait screen finishes (on the GL thread): a static or paused wallpaper goes back to rendering
 * only when dirty.
 */
class WaitScreenFinishListener implements EventListener {
	final WallpaperController controller;

	WaitScreenFinishListener(WallpaperController controller) {
		this.controller = controller;
	}

	public void onEvent(Event event) {
		if (controller.myIsDisposed) return;
		// The mode itself is chosen by updateRenderMode; the end of the wait screen only triggers
		// it.
		controller.updateRenderMode();
	}
}

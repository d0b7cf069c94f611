package yo.wallpaper;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

/**
 * The wait screen starts (on the GL thread): rendering goes continuous so the wait screen animates.
 */
class WaitScreenStartListener implements EventListener {
	final WallpaperController controller;

	WaitScreenStartListener(WallpaperController controller) {
		this.controller = controller;
	}

	public void onEvent(Event event) {
		if (controller.myIsDisposed) return;
		// The mode itself is chosen by updateRenderMode; the start of the wait screen only
		// triggers it.
		controller.updateRenderMode();
	}
}

package yo.wallpaper;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

/**
 * The wait screen starts (on the GL thread): rendering goes continuous so the wait screen animates.
 */
class WallpaperControllerClosure8 implements EventListener {
	final WallpaperController controller;

	WallpaperControllerClosure8(WallpaperController controller) {
		this.controller = controller;
	}

	public void onEvent(Event event) {
		if (controller.myIsDisposed) return;
		controller.updateRenderMode();
	}
}

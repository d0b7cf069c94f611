package yo.wallpaper;

import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.lib.model.location.LocationInfoDelta;

/**
 * Change of the shown location's info: a new landscape assigned to the location is loaded on the GL
 * thread.
 */
class LocationInfoChangeListener implements EventListener {
	final WallpaperController controller;

	LocationInfoChangeListener(WallpaperController controller) {
		this.controller = controller;
	}

	public void onEvent(Event event) {
		if (controller.myIsDisposed) return;
		LocationInfoDelta delta = (LocationInfoDelta) ((DeltaEvent) event).delta;
		// Only a full change or a landscape change needs a new resolve; other info changes are
		// ignored.
		if (!delta.all && !delta.landscape) return;
		controller.myEngine.glThreadController.queueEvent(new Runnable() {
			public void run() {
				// Checked again because the controller may be disposed between queueing and
				// running.
				if (controller.myIsDisposed) return;
				controller.atomicResolveCurrentLocationAndLandscape();
			}
		});
	}
}

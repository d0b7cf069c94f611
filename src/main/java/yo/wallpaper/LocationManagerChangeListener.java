package yo.wallpaper;

import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.lib.model.location.LocationManagerDelta;

/**
 * Location manager change: when the home location changes, the wallpaper's location and landscape
 * are resolved again on the GL thread.
 */
class LocationManagerChangeListener implements EventListener {
	final WallpaperController controller;

	LocationManagerChangeListener(WallpaperController controller) {
		this.controller = controller;
	}

	public void onEvent(Event event) {
		if (controller.myIsDisposed) return;
		LocationManagerDelta delta = (LocationManagerDelta) ((DeltaEvent) event).delta;
		// Only a full change or a change of the home location needs a new resolve.
		if (!delta.all && !delta.home) return;
		// The resolve runs on the GL thread, not on the thread that sent the event.
		controller.myEngine.glThreadController.queueEvent(new LocationAndLandscapeResolveRunnable(this));
	}
}

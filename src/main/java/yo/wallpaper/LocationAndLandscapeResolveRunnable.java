/*
 * A Runnable that, when run, has the owning listener's controller re-resolve the home location and
 * its landscape.
 */
package yo.wallpaper;

class LocationAndLandscapeResolveRunnable implements Runnable {
	final LocationManagerChangeListener owner;
	
	LocationAndLandscapeResolveRunnable( LocationManagerChangeListener owner) {
		this.owner = owner;
	}

	public void run() {
		owner.controller.atomicResolveCurrentLocationAndLandscape();
	}
}

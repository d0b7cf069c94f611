package yo.wallpaper;

/**
 * Runnable that re-resolves location and landscape on the controller of the owning listener.
 */
class WallpaperControllerClosure6x1 implements Runnable {
	final WallpaperControllerClosure6 owner;
	
	WallpaperControllerClosure6x1( WallpaperControllerClosure6 owner) {
		this.owner = owner;
	}

	public void run() {
		owner.controller.atomicResolveCurrentLocationAndLandscape();
	}
}

/*
 * Stands in for android.app.wallpaper.WallpaperDescription (Android 16), which the test SDK's
 * android-all jar (Android 15) lacks. Robolectric's WallpaperManager shadow names this type in its
 * method signatures, so WallpaperManager cannot load in the sandbox without it. The app never
 * uses it.
 */
package android.app.wallpaper;

/**
 * Empty type: only its name is needed, for the shadow's signatures to resolve.
 */
public final class WallpaperDescription {
	private WallpaperDescription() {
	}
}

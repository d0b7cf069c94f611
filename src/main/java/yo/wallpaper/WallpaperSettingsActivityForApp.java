package yo.wallpaper;

/**
 * The wallpaper settings opened from the app's own settings (with the extra inApp=true); the same
 * screen as the one the system's wallpaper picker opens.
 */
public class WallpaperSettingsActivityForApp extends WallpaperSettingsActivity {
}

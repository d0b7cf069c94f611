package yo.daydream;

/**
 * The daydream's settings opened from the app's own settings screen (extra inApp); the same
 * screen as the system's, declared apart so that only the app starts it.
 */
public class DreamSettingsActivityForApp extends DreamSettingsActivity {
}

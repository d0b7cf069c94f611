package yo.host;

import rs.lib.DeviceProfile;
import rs.lib.pixi.PixiRenderer;
import rs.lib.task.CompositeTask;
import rs.lib.texture.TextureAtlas;
import rs.lib.texture.TextureAtlasLoadTask;

/**
 * Loads the UI texture atlas ("ui" in the UI DPI folder of assets: "&lt;dpi&gt;/ui.png" and
 * "&lt;dpi&gt;/ui.js"). The atlas also holds the "reserved" region where the font atlas draws the
 * glyphs of the system fonts, so the app sets up its fonts from it as well.
 */
public class FontAndUiPreloadTask extends CompositeTask {
	private static final String UI_ATLAS_PATH = "ui";
	private TextureAtlasLoadTask myAtlasTask;

	public FontAndUiPreloadTask(PixiRenderer renderer) {
		setName("FontAndUiPreloadTask");
		myAtlasTask = new TextureAtlasLoadTask(renderer, UI_ATLAS_PATH);
		// Set before the task runs, since it selects the asset folder.
		myAtlasTask.dpiId = DeviceProfile.uiDpiId;
	}

	@Override
	protected void doInit() {
		// The load is added only when the composite starts, not in the constructor.
		add(myAtlasTask);
	}

	/**
	 * Null until the task has finished, and when the atlas failed to load.
	 */
	public TextureAtlas getAtlas() {
		return myAtlasTask.getAtlas();
	}

	/**
	 * Drops the task once the caller has taken the atlas; the atlas itself stays alive.
	 */
	public void release() {
		// Call only after getAtlas has been taken, since the task is gone afterwards.
		dispose();
	}
}

/*
 * Creates a non-interactive ClassicInspector, named "background", on the wallpaper model's moment
 * model and keeps it. getView returns null until createView has run, so callers check that before
 * creating the view.
 */
package yo.wallpaper.view;

import yo.host.model.HostModel;
import yo.lib.ui.inspector.classic.ClassicInspector;
import yo.wallpaper.model.WallpaperModel;

public class WallpaperTabletInspectorController {

	private WallpaperModel myModel;
	private ClassicInspector myView;

	public WallpaperTabletInspectorController(WallpaperModel model) {
		myModel = model;
	}

	public ClassicInspector createView() {
		myView = new ClassicInspector(myModel.getMomentModel());
		myView.name = "background";
		myView.allowClip = HostModel.ALLOW_CLIP;
		myView.setInteractive(false);
		return myView;
	}
	
	public ClassicInspector getView() {
		return myView;
	}
}

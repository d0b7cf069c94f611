/*
 * Creates a non-interactive PhoneInspector, named "background", on the wallpaper model's moment
 * model and keeps it. getView returns null until createView has run, and WallpaperPhoneScreen
 * checks for that before creating the view.
 */
package yo.wallpaper.view;

import yo.host.model.HostModel;
import yo.lib.ui.inspector.phone.PhoneInspector;
import yo.wallpaper.model.WallpaperModel;

public class WallpaperPhoneInspectorController {

	private WallpaperModel myModel;
	private PhoneInspector myView;

	public WallpaperPhoneInspectorController(WallpaperModel model) {
		myModel = model;
	}

	public PhoneInspector createView() {
		myView = new PhoneInspector(myModel.getMomentModel());
		myView.name = "background";
		myView.allowClip = HostModel.ALLOW_CLIP;
		myView.setInteractive(false);
		return myView;
	}
	
	public PhoneInspector getView() {
		return myView;
	}
}

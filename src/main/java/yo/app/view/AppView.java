/*
 * Holds the GL surface view and the device-specific screen built on its stage after preload, and
 * releases both on dispose.
 */
package yo.app.view;

import rs.lib.DeviceProfile;
import rs.lib.pixi.PixiRenderer;
import rs.lib.pixi.Stage;

import yo.app.App;
import yo.app.view.phone.AppPhoneScreen;
import yo.app.view.screen.AppScreen;
import yo.app.view.tablet.AppTabletScreen;
import yo.app.view.tv.TvScreen;
import yo.lib.stage.YoStage;
import yo.lib.ui.screen.wait.WaitScreen;

public class AppView {	
	public WaitScreen waitScreen;
	public AppGLSurfaceView glView;
	public AppScreen screen;
	private App myApp;

	public AppView(App app) {
		myApp = app;
	}
	
	public void dispose() {
		if (screen != null) {
			screen.dispose();
			screen = null;
		}
		glView.dispose();
		glView = null;
	}

	/**
	 * Creates the screen for the device type and puts it at the bottom of the stage.
	 */
	public void afterPreload(YoStage yostage) {
		// TV takes priority over phone, and anything that is neither gets the tablet screen.
		AppScreen screen;
		if(DeviceProfile.isTv){
			screen = new TvScreen(myApp);
		} else if (DeviceProfile.isPhone) {
			screen = new AppPhoneScreen(myApp);
		}
		else {
			screen = new AppTabletScreen(myApp);
		}
		
		this.screen = screen;
		
		screen.yostage = yostage;
		// Index 0 places the screen beneath every other stage child.
		this.getStage().addChildAt(screen, 0);
	}
	
	public PixiRenderer getRenderer() {
		return glView.renderer; 
	}
	
	public Stage getStage() {
		// Returns null when the renderer is gone, as after AppGLSurfaceView.dispose.
		return glView.renderer == null ? null : glView.renderer.stage;
	}


}

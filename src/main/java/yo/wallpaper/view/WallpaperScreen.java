/*
 * Abstract base for the wallpaper screen. It holds the landscape YoStage, a HUD control above it,
 * a selection indicator and gradient covers, and subclasses supply the device-specific layout. The
 * yostage field must be set before afterPreload is called. afterPreload connects a stage
 * controller to the engine's accelerometer controller and landscape load task, builds the HUD,
 * then calls doAfterPreload.
 */
package yo.wallpaper.view;

import rs.lib.RsSystemContext;
import rs.lib.controls.RsControl;
import rs.lib.display.DisplayUtil;
import rs.lib.display.RsBox;
import rs.lib.pixi.Quad;
import rs.lib.ui.RsUiUtil;

import yo.host.view.YoStageController;
import yo.lib.stage.YoStage;
import yo.wallpaper.Wallpaper;

public abstract class WallpaperScreen extends RsBox {
	protected Wallpaper.Engine myEngine;
	protected YoStageController myYoStageController;
	protected RsControl myHud;
	protected Quad myBottomCover;
	protected Quad myTopCover;
	protected int myStatusBarHeight;
	protected WallpaperWidgetsOfferBox myWidgetsOfferBox;
	public YoStage yostage;
	protected WallpaperLogoBox myLogoBox;
	protected WallpaperSelectionIndicator mySelectionIndicator;

	public WallpaperScreen(Wallpaper.Engine e) {
		myEngine = e;
		// Vertices 0 and 1 get colour 0 and vertices 2 and 3 get opaque black, so the quad is a
		// gradient between two edges.
		myBottomCover = new Quad();
		myBottomCover.name = "bottom_cover";
		myBottomCover.setVertexColor24(0, 0);
		myBottomCover.setVertexColor24(1, 0);
		myBottomCover.setVertexColor24(2, 0xff000000);
		myBottomCover.setVertexColor24(3, 0xff000000);
	}
	
	public void afterPreload() {
		myStatusBarHeight = RsUiUtil.findStatusBarHeight(RsSystemContext.geti().getContext());
		myYoStageController = new YoStageController(yostage);
		myYoStageController.setAccelerometerController(myEngine.getController().getAccelerometerController());
		myYoStageController.afterPreload(myEngine.landscapeLoadTask);
		YoStage s = yostage;
		// The stage is added before the HUD, so the HUD draws on top of it.
		addChild(s);
		myHud = new RsControl();
		addChild(myHud);
		
		mySelectionIndicator = new WallpaperSelectionIndicator(this);
		// The selection indicator must exist before doAfterPreload, because subclass layouts read
		// it without a null check.
		DisplayUtil.nest(myHud, mySelectionIndicator, true);
		doAfterPreload();
		
		// Deferred work queued during setup is applied right away.
		getThreadController().getDeferrer().apply();
	}
	
	protected abstract void doAfterPreload();
	
	/**
	 * Subclasses that override this must call super, or the stage controller is not disposed.
	 */
	protected void doBeforeChildrenDispose() {
		if (myYoStageController != null) {
			myYoStageController.dispose();
			myYoStageController = null;
		}
	}

	/**
	 * The top cover is created on the first request and cached. Its colours run from 0x80000000 on
	 * vertices 0 and 1 to 0 on vertices 2 and 3, the reverse order of the bottom cover.
	 */
	protected Quad requestTopCover() {
		Quad result = myTopCover;
		if (result == null) {
			result = new Quad();
			myTopCover = result;
			result.name = "top_cover";
			result.setVertexColor24(0, 0x80000000);
			result.setVertexColor24(1, 0x80000000);
			result.setVertexColor24(2, 0);
			result.setVertexColor24(3, 0);
		}
		return result;
	}
	
	public YoStageController getYoStageController() {
		return myYoStageController;
	}

	public Wallpaper.Engine getEngine() {
		return myEngine;
	}
}

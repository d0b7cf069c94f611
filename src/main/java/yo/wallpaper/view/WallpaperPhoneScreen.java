/*
 * Phone layout of the wallpaper screen. After preload it creates the inspector controller. Each
 * doLayout places the widgets offer box, the inspector and the selection indicator, then sets the
 * top and bottom gradient covers and sizes the landscape stage. In portrait, the bottom shift
 * makes room above the launch bar by shortening the stage.
 */
package yo.wallpaper.view;

import rs.lib.D;
import rs.lib.android.LaunchBarSizeDetector;
import rs.lib.android.TopBarDetector;
import rs.lib.controls.RsControl;
import rs.lib.display.DisplayUtil;
import rs.lib.pixi.Quad;
import rs.lib.pixi.Stage;
import rs.lib.thread.RsThreadManager;

import yo.host.Host;
import yo.lib.stage.YoStage;
import yo.wallpaper.Wallpaper;
import yo.wallpaper.model.options.OptionsWallpaper;
import yo.wallpaper.model.options.OptionsWallpaperInspector;

public class WallpaperPhoneScreen extends WallpaperScreen {

	private WallpaperPhoneInspectorController myInspectorController;

	public WallpaperPhoneScreen(Wallpaper.Engine e) {
		super(e);
	}

	@Override
	protected void doAfterPreload() {
		myInspectorController = new WallpaperPhoneInspectorController(myEngine.getModel());
	}
	
	@Override
	protected void doBeforeChildrenDispose() {
		if (myInspectorController != null) {
			myInspectorController = null;
		}
		super.doBeforeChildrenDispose();
	}
	
	@Override
	protected void doLayout() {
		// doLayout can run before afterPreload, and a null controller marks that case.
		if (myInspectorController == null) return;
		Stage stage = myEngine.getView().getStage();
		float uiScale = (float)stage.getUiManager().dpiScale;
		float margin = 5 * uiScale;

		float marginX = margin;
		float infoBoxHeight = 75 * uiScale * 1.5f;
		// The inspector's top is the status bar plus the margin plus room for the info box; for
		// example, a 48 px status bar at scale 2 gives 48 + 10 + 225 = 283.
		float y = myStatusBarHeight + margin + infoBoxHeight;

		boolean wereWidgetsCreated = Host.geti().getModel().getWidgetInfos().wasCreated();
		// The offer stays hidden in preview, when the user turned it off, or once the host reports
		// that widgets were created.
		boolean isWidgetsOfferVisible = !myEngine.isPreview() && OptionsWallpaper.isShowWidgetsBox() && !wereWidgetsCreated;
		
		// The box is created once and reused on later layouts, and nest gets the visibility flag
		// on every pass.
		if (isWidgetsOfferVisible && myWidgetsOfferBox == null) {
			myWidgetsOfferBox = new WallpaperWidgetsOfferBox(myEngine);
		}
		DisplayUtil.nest(myHud, myWidgetsOfferBox, isWidgetsOfferVisible);
		
		if (isWidgetsOfferVisible) {
			// The label width is the screen width minus 150 units, capped at 600 units; a 1080 px
			// width at scale 2 gives min(780, 1200) = 780.
			myWidgetsOfferBox.getLabel().setMaxWidth(Math.min(myWidth - 150 * uiScale, 600 * uiScale));
			myWidgetsOfferBox.apply();
			float w = myWidgetsOfferBox.getWidth();
			float h = myWidgetsOfferBox.getHeight();
			myWidgetsOfferBox.setX((float)Math.floor(myWidth/2f - w/2));
			myWidgetsOfferBox.setY((float)Math.floor(myHeight/2f - h/2));
		}
		
		boolean isInspectorActuallyVisible = OptionsWallpaperInspector.isVisible();
		RsControl ctr = myInspectorController.getView();
		// The inspector is created the first time it should be visible. After that it is only
		// shown or hidden.
		if (isInspectorActuallyVisible && ctr == null) {
			ctr = myInspectorController.createView();
			myHud.addChild(ctr);
		}
		if (ctr != null) ctr.setVisible(isInspectorActuallyVisible);

		if (isInspectorActuallyVisible) {
			// The inspector is validated before it is placed, and y is floored to a whole pixel.
			ctr.validate();
			float x = marginX;
			y = (float)Math.floor(y);
			ctr.setX(x);
			ctr.setY(y);
			float w = getWidth() - marginX * 2;
			ctr.setWidth(w);
		}
		RsControl selectionIndicator = mySelectionIndicator;
		if (selectionIndicator.isVisible()) {
			selectionIndicator.validate();
			selectionIndicator.setX((float)Math.floor(getWidth()/2 - selectionIndicator.getWidth()/2));
			selectionIndicator.setY((float)Math.floor(getHeight()/2 - selectionIndicator.getHeight()/2));
		}

		int w = stage.getWidth();
		int h = stage.getHeight();
		// A zero stage size is logged, and layout stops before the covers and the stage size are
		// set.
		if (w == 0 || h == 0) {
			D.severe("WallpaperViewController.doLayout(), stage.width=" + w + ", stage.height=" + h);
			return;
		}
		boolean showTopCover = TopBarDetector.geti().have;
		Quad topCover = requestTopCover();
		DisplayUtil.nest(this, topCover, showTopCover);
		if (showTopCover) {
			topCover.setSize(w, (int)(120 * uiScale));
		}
		
		boolean shiftEnabled = OptionsWallpaper.isShiftEnabled();
		int shiftBottom = -1;
		if (shiftEnabled) {
			shiftBottom = OptionsWallpaper.getShiftPixels();
			// With no stored pixel count, the shift is 75% of the portrait launch bar height; for
			// example, 144 px gives 108.
			if (shiftBottom == -1) shiftBottom = (int)(LaunchBarSizeDetector.geti().getPortraitHeight() * 0.75f);
		}
		// The cover and the shift apply only in portrait. Otherwise shiftBottom goes back to -1,
		// so the stage keeps its full height.
		boolean showBottomCover = shiftBottom != -1 && this.stage.isPortraitOrientation();
		DisplayUtil.nest(this, myBottomCover, showBottomCover);
		if (showBottomCover) {
			int h1 = (int)(60 * uiScale);
			myBottomCover.setSize(w, h1);
			myBottomCover.setX(0);
			// Example: h 1920, shift 108 and cover height 120 give y = 1693, so the cover ends one
			// pixel past the stage's new height of 1812 and overlaps its bottom edge.
			myBottomCover.setY(h - shiftBottom - h1 + 1);
		} 
		else {
			shiftBottom = -1;
		}

		YoStage screen = myEngine.getView().screen.yostage;
		screen.setSize(w, shiftBottom != -1 ? h - shiftBottom : h);		

		// Deferred work is applied and a render is requested, so the new layout appears in the
		// next frame.
		RsThreadManager.getCurrentThreadController().getDeferrer().apply();
		myEngine.requestRender();
}
}

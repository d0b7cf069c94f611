/*
 * Lays out the tablet wallpaper HUD and sizes the rendered scene to the stage. doAfterPreload
 * builds the inspector controller, and doLayout does nothing until it exists. Each layout pass
 * creates the widgets offer box and the inspector when first needed and places them, centers the
 * selection indicator, toggles the top and bottom covers, and shrinks the scene viewport by the
 * shift distance. The pass ends by flushing deferred work on the current thread and requesting a
 * render.
 */
package yo.wallpaper.view;

import rs.lib.D;
import rs.lib.android.LaunchBarSizeDetector;
import rs.lib.android.TopBarDetector;
import rs.lib.controls.RsControl;
import rs.lib.controls.UiManager;
import rs.lib.display.DisplayUtil;
import rs.lib.pixi.Quad;
import rs.lib.pixi.Stage;
import rs.lib.thread.RsThreadManager;

import yo.host.Host;
import yo.wallpaper.Wallpaper;
import yo.wallpaper.model.options.OptionsWallpaper;
import yo.wallpaper.model.options.OptionsWallpaperInspector;

public class WallpaperTabletScreen extends WallpaperScreen {
    private WallpaperTabletInspectorController myInspectorController;

    public WallpaperTabletScreen(Wallpaper.Engine e) {
        super(e);
    }

    @Override
    protected void doAfterPreload() {
        myInspectorController = new WallpaperTabletInspectorController(myEngine.getModel());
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
        // A null controller means preloading has not finished, so there is nothing to place yet.
        if (myInspectorController == null) return;

        Stage stage = myEngine.getView().getStage();
        float x;
        float y;
        UiManager uiManager = stage.getUiManager();
        float screenDensity = uiManager.dpiScale;
        // Paddings scale with dpiScale: at a scale of 2 the inspector sits 360 px from the top and
        // 40 px from the right edge.
        float HUD_PADDING_TOP = screenDensity * 180;
        float HUD_PADDING_RIGHT = screenDensity * 20;
        float HUD_CONTAINER_MARGIN = screenDensity * 5;
        float inspectorMargin = HUD_PADDING_TOP;

        boolean disableWidgetCreating = Host.geti().getModel().getWidgetInfos().wasCreated();
        // The offer box shows only outside preview mode, while its option is on and before any
        // widget was ever created; once built, the same box is reused on later passes.
        boolean showWidgetsOfferBox = !myEngine.isPreview() && OptionsWallpaper.isShowWidgetsBox() && !disableWidgetCreating;
        if (showWidgetsOfferBox && myWidgetsOfferBox == null) {
            myWidgetsOfferBox = new WallpaperWidgetsOfferBox(myEngine);
        }
        DisplayUtil.nest(myHud, myWidgetsOfferBox, showWidgetsOfferBox);
        if (showWidgetsOfferBox) {
            // The label wraps at the smaller of the screen width and 600 density pixels, and
            // apply() measures the box before it is centered with floor to keep whole-pixel
            // positions.
            myWidgetsOfferBox.getLabel().setMaxWidth(Math.min(myWidth, 600 * screenDensity));
            myWidgetsOfferBox.apply();
            float w = myWidgetsOfferBox.getWidth();
            x = (float) Math.floor(myWidth / 2 - w / 2);
            myWidgetsOfferBox.setX(x);
            y = (float) Math.floor(myHeight / 2 - myWidgetsOfferBox.getHeight() / 2);
            myWidgetsOfferBox.setY(y);
        }
        boolean showInspector = OptionsWallpaperInspector.isVisible();
        RsControl inspectorView = myInspectorController.getView();
        // The inspector view is built the first time it is needed, and after that it is only shown
        // or hidden.
        if (showInspector && inspectorView == null) {
            inspectorView = myInspectorController.createView();
            myHud.addChild(inspectorView);
        }
        if (inspectorView != null) inspectorView.setVisible(showInspector);

        if (showInspector) {
            inspectorView.validate();
            // Right-aligned: with a 1000 px wide screen, 40 px padding and a 300 px inspector, x
            // is 660.
            x = (float) Math.floor(getWidth() - HUD_PADDING_RIGHT - inspectorView.getWidth());
            inspectorView.setX(x);
            y = (float) Math.floor(inspectorMargin);
            inspectorView.setY(y);
            if (inspectorView.getHeight() + inspectorMargin + HUD_CONTAINER_MARGIN > 0) {
            }
        }

        RsControl indicator = mySelectionIndicator;
        if (indicator.isVisible()) {
            indicator.validate();
            x = (float) Math.floor(getWidth() / 2 - indicator.getWidth() / 2);
            indicator.setX(x);
            y = (float) Math.floor(getHeight() / 2 - indicator.getHeight() / 2);
            indicator.setY(y);
        }

        WallpaperView view = myEngine.getView();
        int stageWidth = stage.getWidth();
        int stageHeight = stage.getHeight();
        // A zero-sized stage is logged and the pass stops here, so the covers and the scene
        // viewport keep their previous sizes.
        if (stageWidth == 0 || stageHeight == 0) {
            D.severe("WallpaperViewController.doLayout(), stage.width=" + stageWidth + ", stage.height=" + stageHeight);
            return;
        }

        boolean isTopCover = TopBarDetector.geti().have;
        Quad topCover = requestTopCover();
        DisplayUtil.nest(this, topCover, isTopCover);
        if (isTopCover) {
            topCover.setSize(stageWidth, (int) (120 * screenDensity));
        }
        // -1 means no shift; a stored value of -1 asks for 75% of the portrait launch bar height,
        // so a 160 px bar gives 120.
        int shiftPoint = -1;
        if (OptionsWallpaper.isShiftEnabled()) {
            shiftPoint = OptionsWallpaper.getShiftPixels();
            if (shiftPoint == -1) {
                shiftPoint = (int) (LaunchBarSizeDetector.geti().getPortraitHeight() * 0.75f);
            }
        }
        boolean isBottomCover = shiftPoint != -1 && this.stage.isPortraitOrientation();
        DisplayUtil.nest(this, myBottomCover, isBottomCover);
        if (isBottomCover) {
            int h = (int) (120 * screenDensity);
            myBottomCover.setSize(stageWidth, h);
            myBottomCover.setX(0);
            // With stageHeight 2000, shift 120 and h 240, y is 1641, so the cover's bottom edge is
            // at 1881 while the viewport below is 1880 tall.
            myBottomCover.setY(stageHeight - shiftPoint - h + 1);
        } else {
            // the shift only applies in portrait orientation
            shiftPoint = -1;
        }

        int viewportHeight = stageHeight;
        if (shiftPoint != -1) {
            viewportHeight -= shiftPoint;
        }
        WallpaperScreen screen = view.screen;
        screen.yostage.setSize(stageWidth, viewportHeight);

        RsThreadManager.getCurrentThreadController().getDeferrer().apply();
        myEngine.requestRender();
    }
}

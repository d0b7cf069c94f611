package yo.app.view.tv;

import android.os.Build;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.RsSystemContext;
import rs.lib.controls.RsButton;
import rs.lib.controls.RsControl;
import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Point;
import rs.lib.pixi.Sprite;
import rs.lib.texture.TextureAtlas;

import yo.app.App;
import yo.app.model.AppModel;
import yo.app.view.InspectorFolderController;
import yo.app.view.screen.AppScreen;
import yo.app.view.screen.ForecastPanelController;
import yo.app.view.screen.InfoPanelController;
import yo.app.view.screen.LiveButtonController;
import yo.app.view.screen.TimeBarController;
import yo.app.view.screen.TimeIndicatorController;
import yo.app.view.screen.TvLocationButton;
import yo.host.model.HostModel;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsDebug;
import yo.host.model.options.OptionsGeneral;
import yo.host.model.options.OptionsInspector;
import yo.host.model.options.OptionsUi;
import yo.lib.YoLibrary;
import yo.lib.stage.YoStage;
import yo.lib.ui.TemperatureIndicator;
import yo.lib.ui.copyrightBar.CopyrightBar;
import yo.lib.ui.eventBox.EventBox;
import yo.lib.ui.forecastPanel.ForecastPanel;
import yo.lib.ui.inspector.InspectorFolder;
import yo.lib.ui.inspector.classic.ClassicInspector;

/**
 * The gap, margin and overscan fields are filled in doAfterPreload and read in doLayout, so layout
 * results depend on preload having run first.
 */
public class TvScreen extends AppScreen {
    private TvLocationButton myLocationButton;
    private RsButton myUpdateWeatherButton;
    private RsButton mySettingsButton;
    private RsButton myLandscapeButton;
    /**
     * Spacing between stacked controls, 16 units scaled by the UI manager's dpiScale.
     */
    private float hgap;
    private float vgap;
    /**
     * Outer margins: the larger of the gap and the overscan margin, truncated to int. For example,
     * a display 1920 wide with dpiScale 2 gives overscan 48 and hgap 32, so hmargin is 48.
     */
    private int hmargin;
    private int vmargin;
    private EventListener onOptionsChange;
    private EventListener onUpdateWeatherButtonAction;
    private EventListener onSettingsButtonAction;
    private EventListener onLandscapeButtonAction;
    private Point myOverscanMargins;

    public TvScreen(App app) {
        super(app);
        // The event is not handled directly: invalidate is queued on this screen's thread
        // controller, so it runs on that thread whatever thread raised the options change.
        this.onOptionsChange = new EventListener() {

            public void onEvent(Event event) {
                TvScreen.this.getThreadController().queueEvent(new Runnable() {

                    public void run() {
                        TvScreen.this.invalidate();
                    }
                });

            }
        };
        // The weather update is queued on the main thread controller instead of being called from
        // the button's event.
        this.onUpdateWeatherButtonAction = new EventListener() {

            public void onEvent(Event event) {
                RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {

                    public void run() {
                        TvScreen.this.myApp.updateWeather();
                    }
                });
            }
        };
        this.onSettingsButtonAction = new EventListener() {

            // The settings handler hands the work to the main thread controller before the options
            // activity is opened.
            public void onEvent(Event event) {
                RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {

                    public void run() {
                        // queued once more on the main thread before opening the options
                        RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {

                            public void run() {
                                TvScreen.this.myApp.getAdapter().getTvActivity().openOptionsActivity();
                            }
                        });
                    }
                });
            }
        };
        // Opens the landscape organizer through the TV activity, again queued on the main thread
        // controller.
        this.onLandscapeButtonAction = new EventListener() {

            public void onEvent(Event event) {
                RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {

                    public void run() {
                        TvScreen.this.myApp.getAdapter().getTvActivity().openLandscapeOrganizer();
                    }
                });
            }
        };
        this.myOverscanMargins = new Point(0.0f, 0.0f);
    }

    /**
     * The order of the addChild calls sets the stacking order in the top HUD: time bar container,
     * forecast panel, time bar, location button, the three icon buttons, then the time indicator.
     * The inspector folder is inserted later, at the container's index.
     */
    protected void doAfterPreload() {
        float dpiScale = this.stage.getUiManager().dpiScale;
        // TV overscan: 2.5% of the display size on each axis
        this.myOverscanMargins.x = 0.025f * DeviceProfile.getDisplayWidth();
        this.myOverscanMargins.y = 0.025f * DeviceProfile.getDisplayHeight();
        this.hgap = 16.0f * dpiScale;
        this.vgap = 16.0f * dpiScale;
        this.hmargin = (int) Math.max(this.hgap, this.myOverscanMargins.x);
        this.vmargin = (int) Math.max(this.vgap, this.myOverscanMargins.y);
        this.myTimeBarController = new TimeBarController(this.myApp);
        this.myTimeIndicatorController = new TimeIndicatorController(this.myApp);
        this.myInspectorFolderController = new InspectorFolderController(this);
        this.myInfoPanelController = new InfoPanelController(this);
        this.myLiveButtonController = new LiveButtonController(this);
        // The container stays empty here. Its index in the top HUD is used by doLayout as the
        // place to insert the inspector folder.
        this.myTimeBarContainer = new DisplayObjectContainer();
        this.getTopHud().addChild(this.myTimeBarContainer);
        this.myForecastPanelController = new ForecastPanelController(this.myApp);
        this.getTopHud().addChild(this.myForecastPanelController.requestView());
        ForecastPanel view = this.myForecastPanelController.getView();
        view.init();
        // The forecast panel takes the outer margins computed above, and its side fields are
        // turned off.
        view.topMargin = this.vmargin;
        view.sideMargin = this.hmargin;
        view.showSideFields = false;
        this.getTopHud().addChild(this.myTimeBarController.requestView());
        this.myLocationButton = new TvLocationButton(this.myApp);
        this.myLocationButton.setHeight(106.0f * dpiScale);
        this.myLocationButton.setMinWidth(450.0f * dpiScale);
        this.getTopHud().addChild(this.myLocationButton);
        // All three icon buttons share the "tv-button" name and the UI atlas. Each is added to the
        // top HUD, hidden when the app role is 2, and subscribed to its listener. A hidden button
        // still receives its listener, but doLayout gives it no space.
        TextureAtlas uiAtlas = YoLibrary.getThreadInstance().uiAtlas;
        RsButton settingsButton = new RsButton();
        settingsButton.name = "tv-button";
        settingsButton.init();
        settingsButton.setDefaultIcon(new Sprite(uiAtlas.createTexture("options")));
        this.mySettingsButton = settingsButton;
        this.getTopHud().addChild(this.mySettingsButton);
        if (this.myApp.getRole() == 2) {
            this.mySettingsButton.setVisible(false);
        }
        this.mySettingsButton.onAction.add(this.onSettingsButtonAction);
        RsButton updateWeatherButton = new RsButton();
        updateWeatherButton.name = "tv-button";
        updateWeatherButton.init();
        updateWeatherButton.setDefaultIcon(new Sprite(uiAtlas.createTexture("reload")));
        this.myUpdateWeatherButton = updateWeatherButton;
        this.getTopHud().addChild(this.myUpdateWeatherButton);
        if (this.myApp.getRole() == 2) {
            this.myUpdateWeatherButton.setVisible(false);
        }
        this.myUpdateWeatherButton.onAction.add(this.onUpdateWeatherButtonAction);
        RsButton landscapeButton = new RsButton();
        landscapeButton.name = "tv-button";
        landscapeButton.init();
        landscapeButton.setDefaultIcon(new Sprite(uiAtlas.createTexture("landscape")));
        this.myLandscapeButton = landscapeButton;
        this.getTopHud().addChild(this.myLandscapeButton);
        if (this.myApp.getRole() == 2) {
            this.myLandscapeButton.setVisible(false);
        }
        this.myLandscapeButton.onAction.add(this.onLandscapeButtonAction);
        this.getTopHud().addChild(this.myTimeIndicatorController.requestView());
        // The stage becomes a child of the screen before the HUD is nested into it.
        YoStage yostage = this.yostage;
        this.addChild(yostage);
        yostage.setVisible(true);
        DisplayUtil.nest(this, this.getHud(), true);
        // This subscription is removed in doBeforeChildrenDispose.
        Options.geti().onChange.add(this.onOptionsChange);
    }

    /**
     * The null check on the time bar controller skips teardown if preload never ran. Because the
     * field is nulled here, a second call also skips it. The superclass teardown always runs
     * afterwards.
     */
    protected void doBeforeChildrenDispose() {
        if (this.myTimeBarController != null) {
            this.myForecastPanelController.dispose();
            this.myForecastPanelController = null;
            this.myTimeBarController.dispose();
            this.myTimeBarController = null;
            this.myTimeIndicatorController.dispose();
            this.myTimeIndicatorController = null;
            this.myInspectorFolderController.dispose();
            this.myInfoPanelController = null;
            this.myLocationButton.dispose();
            this.myLocationButton = null;
            Options.geti().onChange.remove(this.onOptionsChange);
        }
        super.doBeforeChildrenDispose();
    }

    protected void doLayout() {
        float dpiScale = this.stage.getUiManager().dpiScale;
        AppModel model = this.myApp.getModel();
        boolean fullHud = OptionsUi.isFullHud();
        if (this.yostage == null) {
            D.severe("View, yostage missing");
            return;
        }
        float width = this.getWidth();
        float height = this.getHeight();
        if (width == 0.0f || height == 0.0f) {
            D.severe("AppTabletScreenController.afterPreload(), stage.width=" + width + ", stage.height=" + height);
            return;
        }
        // The status bar height counts only on API 19 or later, when the adapter reports the
        // system UI visible and immersive mode is enabled; otherwise it is 0.
        int statusBarHeight = Build.VERSION.SDK_INT >= 19 && this.myApp.getAdapter().isSystemUiVisible() && OptionsGeneral.isImmersiveModeEnabled() ? this.myApp.getAdapter().getStatusBarHeight() : 0;
        float y = 0.0f;
        if (this.getHud().parent != null && this.getHud().isVisible()) {
            ForecastPanel view = this.myForecastPanelController.requestView();
            boolean forecastVisible = OptionsUi.isComponentVisible("forecastPanel");
            view.setVisible(forecastVisible);
            if (forecastVisible) {
                view.setRoundTop(false);
                // For example, with dpiScale 2 and vmargin 48 the height is floor(280 + 48) = 328.
                view.setHeight((int) Math.floor(140.0f * dpiScale + this.vmargin));
                view.setWidth(width - this.hmargin * 2);
                // With dpiScale 2 this is floor(456 + 80) = 536.
                view.minCellWidth = (float) Math.floor(228.0f * dpiScale + 40.0f * dpiScale);
                view.validate();
                view.setX(this.hmargin);
                view.setY((float) Math.floor(y));
                y += view.getHeight();
            }
            RsControl view2 = this.myTimeBarController.getView();
            boolean timeBarVisible = OptionsUi.isComponentVisible("timeBar");
            view2.setVisible(timeBarVisible);
            // The side margin is set even when the time bar is hidden, so it is already correct
            // when the bar shows again.
            this.myTimeBarController.getView().sideMargin = this.hmargin + 40.0f * dpiScale;
            if (timeBarVisible) {
                view2.setWidth(width);
                view2.validate();
                view2.setX(0.0f);
                view2.setY((float) Math.floor(y));
                y += view2.getHeight();
            }
            // Both the full HUD and the top HUD are sized to the band built so far: width by y.
            this.getFullHud().setSize(width, y);
            // With the full HUD, the band sits just below the status bar. Otherwise it is moved
            // above the top edge; for example, y = 400 and dpiScale 2 give a target of -402.
            this.setFullHudTargetY(fullHud ? statusBarHeight : (float) Math.floor(-y - dpiScale * 1.0f));
            this.getTopHud().setSize(width, y);
            InspectorFolder inspectorFolder = myInspectorFolderController.getView();
            // The inspector folder is created lazily on the first layout that reaches here. It is
            // inserted at the time bar container's index, so it comes before every child added
            // after that container.
            if (inspectorFolder == null) {
                ClassicInspector inspector = new ClassicInspector(model.getMomentModel());
                inspector.allowClip = HostModel.ALLOW_CLIP;
                inspector.setInteractive(true);
                TemperatureIndicator indicator = new TemperatureIndicator(model.getMomentModel());
                inspectorFolder = myInspectorFolderController.createView(inspector, indicator);
                int indexOf = this.getTopHud().children.indexOf(this.myTimeBarContainer);
                this.getTopHud().addChildAt(inspectorFolder, indexOf);
            }
            if (inspectorFolder != null) {
                inspectorFolder.setVisible(true);
            }

            float right = width - this.hmargin;
            // show expand button in full (HUD) layout
            boolean expandable = fullHud && !OptionsInspector.isVisible();
            myInspectorFolderController.getTemperatureIndicator().setExpandable(expandable);
            inspectorFolder.setWidth(width);
            inspectorFolder.setStageHorizontalMargin(this.hmargin);
            inspectorFolder.validate();
            // The folder sits hgap from the left and vgap below the top band. inspectorLeft, the
            // inner view's x minus hgap, later keeps the info panel from overlapping it.
            inspectorFolder.setX(this.hgap);
            inspectorFolder.setY(this.vgap + y);
            float inspectorY = inspectorFolder.getY();
            float inspectorBottom = inspectorFolder.getHeight() + inspectorY;
            float inspectorLeft = inspectorFolder.getView().getX() - this.hgap;
            int inspectorBottomInt = (int) inspectorBottom;
            float locationX = this.hmargin;
            // The button row starts one vgap under the band. The location button sits at hmargin,
            // and each visible icon button follows left to right, advancing buttonX by its width
            // plus hgap. For example, a location button at 48 and 900 wide with hgap 32 puts the
            // settings button at 980.
            float buttonsY = (float) Math.floor(y + this.vgap);
            RsControl myLocationButton = this.myLocationButton;
            myLocationButton.setVisible(true);
            myLocationButton.validate();
            myLocationButton.setX((float) Math.floor(locationX));
            this.myLocationButton.setTargetY(buttonsY);
            // bottom tracks the lowest point of the row, time indicator and live button, and at
            // the end it becomes the HUD height.
            float bottom = buttonsY + myLocationButton.getHeight();
            float buttonX = myLocationButton.getX() + myLocationButton.getWidth() + this.hgap;
            RsControl mySettingsButton = this.mySettingsButton;
            if (mySettingsButton.isVisible()) {
                mySettingsButton.validate();
                mySettingsButton.setX((float) Math.floor(buttonX));
                mySettingsButton.setY((float) Math.floor(buttonsY));
                buttonX += mySettingsButton.getWidth() + this.hgap;
            }
            RsControl myUpdateWeatherButton = this.myUpdateWeatherButton;
            if (myUpdateWeatherButton.isVisible()) {
                myUpdateWeatherButton.validate();
                myUpdateWeatherButton.setX((float) Math.floor(buttonX));
                myUpdateWeatherButton.setY((float) Math.floor(buttonsY));
                buttonX += myUpdateWeatherButton.getWidth() + this.hgap;
            }
            RsControl myLandscapeButton = this.myLandscapeButton;
            if (myLandscapeButton.isVisible()) {
                myLandscapeButton.validate();
                myLandscapeButton.setX((float) Math.floor(buttonX));
                myLandscapeButton.setY((float) Math.floor(buttonsY));
                buttonX += myLandscapeButton.getWidth() + this.hgap;
            }
            float indicatorX = this.hmargin;
            // The time indicator goes one vgap under the location button and is made transparent
            // when the full HUD is off.
            float indicatorY = bottom + this.vgap;
            RsControl view4 = this.myTimeIndicatorController.requestView();
            if (view4 != null) {
                view4.setVisible(true);
            }
            this.myTimeIndicatorController.setTransparent(!fullHud);
            view4.validate();
            view4.setX((float) Math.floor(indicatorX));
            this.myTimeIndicatorController.setTargetY(indicatorY);
            float currentY = indicatorY + view4.getHeight();
            int liveButtonY = (int) (currentY + this.vgap);
            if (currentY > bottom) {
                bottom = currentY;
            }
            float liveButtonX = this.hmargin;
            float alignedY = (float) Math.floor(currentY + this.vgap);
            // The live button view is created only once it first needs to be visible. wasVisible
            // captures its state before this pass.
            RsControl view5 = this.myLiveButtonController.getView();
            boolean visible = this.myLiveButtonController.isVisible();
            boolean wasVisible = false;
            if (visible && view5 == null) {
                view5 = this.myLiveButtonController.createView();
                this.getTopHud().addChild(view5);
            }
            if (view5 != null) {
                wasVisible = view5.isVisible();
                view5.setVisible(visible);
            }
            if (visible) {
                float targetY = liveButtonY;
                view5.validate();
                // The position is snapped only when the button turns visible. On later passes only
                // the target is updated through setTarget.
                if (!wasVisible) {
                    view5.setX(liveButtonX);
                    view5.setY(targetY);
                }
                this.myLiveButtonController.setTarget(liveButtonX, targetY);
                // currentY moves below the live button plus a gap. Only this step raises bottom,
                // because the info and debug panels below do not.
                currentY = targetY + view5.getHeight() + this.vgap;
                if (currentY > bottom) {
                    bottom = currentY;
                }
            }
            RsControl infoPanel = this.myInfoPanelController.view;
            if (infoPanel != null) {
                // The info panel is attached to the top HUD on first sight if it has no parent
                // yet.
                if (infoPanel.parent == null) {
                    this.getTopHud().addChild(infoPanel);
                }
                if (infoPanel.isVisible()) {
                    infoPanel.validate();
                    // The info panel is centred, then pushed left if its right edge would pass
                    // inspectorLeft. For example, width 1920 and a panel 600 wide give x = 660 and
                    // a right edge of 1260; with inspectorLeft at 1200, x becomes 600.
                    float infoPanelX = width / 2.0f - infoPanel.getWidth() / 2.0f;
                    if (infoPanel.getWidth() + infoPanelX > inspectorLeft) {
                        infoPanelX = inspectorLeft - infoPanel.getWidth();
                    }
                    infoPanel.setX(infoPanelX);
                    infoPanel.setY((float) Math.floor(currentY + this.vgap));
                    currentY = infoPanel.getY() + infoPanel.getHeight();
                }
            }
            // The debug panel, if shown, sits at x 0 under everything stacked so far.
            RsControl view6 = this.myDebugPanelController.getView();
            if (view6 != null && view6.isVisible()) {
                view6.setX(0.0f);
                view6.setY(currentY);
                currentY += view6.getHeight() + this.vgap;
            }
            // The HUD height is bottom, so it excludes the info and debug panels.
            this.getHud().setSize(width, bottom);
        }
        boolean copyrightVisible = !OptionsDebug.c();
        RsControl copyrightBar = this.myCopyrightBar;
        if (copyrightVisible && copyrightBar == null) {
            this.myCopyrightBar = new CopyrightBar(model.getLocation());
            copyrightBar = this.myCopyrightBar;
            copyrightBar.setHeight(64.0f * dpiScale + this.myOverscanMargins.y);
            this.myCopyrightBar.setBackgroundVisible(true);
            this.addChild(copyrightBar);
        }
        if (copyrightBar != null) {
            copyrightBar.setVisible(copyrightVisible);
        }
        float copyrightHeight;
        if (copyrightVisible) {
            copyrightBar.setWidth(width);
            copyrightBar.validate();
            copyrightBar.setX(0.0f);
            copyrightBar.setY(this.getHeight() - copyrightBar.getHeight());
            this.myCopyrightBar.setStageHorizontalMargin(this.hmargin);
            copyrightHeight = 0.0f + copyrightBar.getHeight();
        }
        else {
            copyrightHeight = 0.0f;
        }
        // The event box is created once on the first layout; after that the existing instance is
        // reused.
        EventBox eventBox = this.myEventBox;
        if (eventBox == null) {
            eventBox = new EventBox(this.stage, YoLibrary.getThreadInstance().uiAtlas, model.getMomentModel());
            this.myEventBox = eventBox;
            this.addChild(eventBox);
        }
        if (eventBox != null) {
            eventBox.setVisible(true);
        }
        eventBox.validate();
        eventBox.setX(this.hmargin);
        eventBox.setY(0.0f + this.getHeight() - copyrightHeight - eventBox.getHeight() - this.myOverscanMargins.y);
        this.yostage.getStageModel().getSkyModel().setTopY(200.0f * dpiScale);
        // The stage spans the full width, and its height is the screen height minus one, truncated
        // to int.
        this.yostage.setBounds(0.0f, 0.0f, width, (int) (this.getHeight() - 0.0f - 1.0f));
    }

    /**
     * apply runs first. Then interactivity is toggled on the inspector folder if it has been
     * created, and on the forecast panel and time bar through requestView.
     */
    protected void doSetUiEnabled(boolean interactive) {
        this.apply();
        InspectorFolder view = this.myInspectorFolderController.getView();
        if (view != null) {
            view.setInteractive(interactive);
        }
        this.myForecastPanelController.requestView().setInteractive(interactive);
        this.myTimeBarController.requestView().setInteractive(interactive);
    }
}

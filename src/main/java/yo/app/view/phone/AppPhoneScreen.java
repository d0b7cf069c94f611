package yo.app.view.phone;

import android.os.Build;

import rs.lib.D;
import rs.lib.controls.RsControl;
import rs.lib.display.DisplayUtil;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Stage;

import yo.app.App;
import yo.app.model.AppModel;
import yo.app.view.AppView;
import yo.app.view.InspectorFolderController;
import yo.app.view.screen.AlarmPromptController;
import yo.app.view.screen.AppScreen;
import yo.app.view.screen.ForecastPanelController;
import yo.app.view.screen.Header;
import yo.app.view.screen.HeaderController;
import yo.app.view.screen.InfoPanelController;
import yo.app.view.screen.LiveButtonController;
import yo.app.view.screen.RefreshSwitchController;
import yo.app.view.screen.TimeBarController;
import yo.app.view.screen.TimeIndicatorController;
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
import yo.lib.ui.inspector.InspectorFolder;
import yo.lib.ui.inspector.phone.PhoneInspector;

public class AppPhoneScreen extends AppScreen {
    /**
     * Kept in a field so that the same instance registered with Options in doAfterPreload can be
     * removed in doBeforeChildrenDispose.
     */
    private EventListener onOptionsChange = new OptionsChangeListener(this) ;

    public AppPhoneScreen(App app) {
        super(app);
    }

    @Override
    protected void doAfterPreload() {
        myHeaderController = new HeaderController(myApp);
        myForecastPanelController = new ForecastPanelController(myApp);
        myTimeBarController = new TimeBarController(myApp);
        myTimeIndicatorController = new TimeIndicatorController(myApp);
        myInspectorFolderController = new InspectorFolderController(this);
        myInfoPanelController = new InfoPanelController(this);
        myLiveButtonController = new LiveButtonController(this);
        myRefreshSwitchController = new RefreshSwitchController(this);
        myAlarmPromptController = new AlarmPromptController(this);

        // Empty container added before the other top HUD views. Its child index is used later to
        // insert the inspector folder, so the folder sits behind this container and every view
        // added after it.
        myTimeBarContainer = new DisplayObjectContainer();
        getTopHud().addChild(myTimeBarContainer);

        getTopHud().addChild(myHeaderController.requestView());
        getTopHud().addChild(myForecastPanelController.requestView());
        getTopHud().addChild(myTimeBarController.requestView());
        getTopHud().addChild(myTimeIndicatorController.requestView());

        addChild(yostage);

        DisplayUtil.nest(this, getHud(), true);
        Options.geti().onChange.add(onOptionsChange);
    }

    @Override
    protected void doBeforeChildrenDispose() {
        // The time bar controller acts as the sign that doAfterPreload ran. A screen disposed
        // before preloading finished skips the controller cleanup and the listener removal.
        if (myTimeBarController != null) {
            myHeaderController.dispose();
            myHeaderController = null;

            myForecastPanelController.dispose();
            myForecastPanelController = null;

            myTimeBarController.dispose();
            myTimeBarController = null;

            myTimeIndicatorController.dispose();
            myTimeIndicatorController = null;

            myInspectorFolderController.dispose();
            myInfoPanelController = null;

            Options.geti().onChange.remove(onOptionsChange);
        }

        super.doBeforeChildrenDispose();
    }

    @Override
    protected void doLayout() {
        AppModel model = myApp.getModel();
        AppView view = myApp.getView();
        boolean fullHudShown = OptionsUi.isFullHud();
        Stage stage = view.getStage();
        float scale = stage.getUiManager().dpiScale;
        float W = getWidth();
        float H = getHeight();
        // A zero-size screen cannot be laid out, so the pass logs the size and returns without
        // touching any view.
        if (W == 0 || H == 0) {
            D.severe("AppPhoneScreenController.afterPreload(), stage.width=" + W + ", stage.height=" + H);
            return;
        }
        // Status bar space is reserved only on KitKat or later, and only when the system UI is
        // visible and immersive mode is enabled; otherwise the full HUD starts at y 0.
        int statusBarHeight = 0;
        //noinspection ConstantConditions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && myApp.getAdapter().isSystemUiVisible() && OptionsGeneral.isImmersiveModeEnabled()) {
            statusBarHeight = myApp.getAdapter().getStatusBarHeight();
        }

        float y2 = 0;
        // Spacing and padding follow the DPI scale; for example, a scale of 2 gives 8 pixels.
        float spacingY = 4 * scale;
        float paddingX = 4 * scale;

        if (myDialogGlass.parent != null) {
            myDialogGlass.setWidth(getWidth());
            myDialogGlass.setHeight(getHeight());
        }

        float yOffset = 0;
        // Inside this block, yOffset always holds the bottom edge of the last placed HUD part, and
        // each visible part is placed at it and then advances it.
        if (getHud().parent != null && getHud().isVisible()) {
            int height;

            RsControl header = myHeaderController.requestView();
            // The header is shown only in portrait orientation, and only when the header component
            // option is on.
            boolean headerVisible = this.stage.isPortraitOrientation() && OptionsUi.isComponentVisible("header");
            if (header != null) {
                header.setVisible(headerVisible);
            }
            if (headerVisible) {
                header.setX(0);
                header.setY((float) Math.floor(yOffset));
                float headerWidth = W;
                // The header height is 112 times the DPI scale, floored; at a scale of 2 it is
                // 224.
                float headerHeight = 112 * scale;
                header.setSize(headerWidth, (float) Math.floor(headerHeight));
                yOffset += header.getHeight();
            }

            boolean forecastPanelVisible = OptionsUi.isComponentVisible("forecastPanel");
            RsControl forecastPanel = myForecastPanelController.requestView();
            if (forecastPanel != null) {
                forecastPanel.setVisible(forecastPanelVisible);
            }
            if (forecastPanelVisible) {
                myForecastPanelController.getView().setRoundTop(this.stage.isPortraitOrientation());
                forecastPanel.setWidth(W);
                // The panel is validated after its width is set, so its height is final before it
                // advances yOffset.
                forecastPanel.validate();
                forecastPanel.setX(0);
                forecastPanel.setY((float) Math.floor(yOffset));
                yOffset += forecastPanel.getHeight();
            }

            boolean timeBarVisible = OptionsUi.isComponentVisible("timeBar") && this.stage.isPortraitOrientation();
            RsControl timeBar = myTimeBarController.requestView();
            if (timeBar != null) {
                timeBar.setVisible(timeBarVisible);
            }
            if (timeBarVisible) {
                timeBar.setWidth(W);
                timeBar.validate();
                timeBar.setX(0);
                timeBar.setY((float) Math.floor(yOffset));
                yOffset += timeBar.getHeight();
            }

            height = (int) yOffset;
            getFullHud().setSize(getWidth(), yOffset);

            // When the full HUD is hidden, it is moved above the screen by its own height plus 2
            // scaled pixels. For example, a yOffset of 300 at scale 2 puts it at -304.
            float fullHudY0 = statusBarHeight;
            if (!fullHudShown) {
                fullHudY0 = (float) Math.floor(-yOffset - 2 * scale);
            }
            // Without a resize, the position is passed through setFullHudTargetY; after a resize,
            // it is applied directly with setY.
            if (!myWasResized) {
                setFullHudTargetY(fullHudY0);
            }
            else {
                getFullHud().setY(fullHudY0);
            }

            InspectorFolder inspectorFolder = myInspectorFolderController.getView();

            // The inspector folder is created on the first layout pass that shows the HUD. It
            // wraps an interactive phone inspector and a temperature indicator, both built from
            // the moment model.
            if (inspectorFolder == null) {
                PhoneInspector inspectorView = new PhoneInspector(model.getMomentModel());
                inspectorView.setInteractive(true);
                TemperatureIndicator temperatureIndicator = new TemperatureIndicator(model.getMomentModel());
                inspectorFolder = myInspectorFolderController.createView(inspectorView, temperatureIndicator);
                int index = getTopHud().children.indexOf(myTimeBarContainer);
                getTopHud().addChildAt(inspectorFolder, index);
            }

            if (myWasResized) {
                inspectorFolder.wasRotated();
            }
            if (inspectorFolder != null) {
                inspectorFolder.setVisible(true);
            }

            // y0 becomes the top HUD height: the stacked bars when the full HUD is shown, and 0
            // otherwise, since y2 is still 0 here. Further down it is raised to the folder bottom
            // if that is lower on screen.
            float y0;
            if (fullHudShown) {
                y0 = yOffset;
            }
            else {
                y0 = y2;
            }

            // The folder accepts input only in portrait orientation with the full HUD shown.
            myInspectorFolderController.getView().setInteractive(fullHudShown && this.stage.isPortraitOrientation());

            // The temperature indicator may expand only in portrait orientation, with the full HUD
            // shown and the inspector option turned off.
            boolean closable =
                    this.stage.isPortraitOrientation()
                            && fullHudShown
                            && !OptionsInspector.isVisible();
            TemperatureIndicator temperatureIndicator = myInspectorFolderController.getTemperatureIndicator();
            temperatureIndicator.setExpandable(closable);
            temperatureIndicator.validate();
            inspectorFolder.setWidth(W);
            inspectorFolder.setStageHorizontalMargin((int) paddingX);
            inspectorFolder.validate();
            inspectorFolder.setX(0);
            inspectorFolder.setY(yOffset + spacingY);
            float folderBottom = inspectorFolder.getY() + inspectorFolder.getHeight();

            // The refresh switch sits below the folder only while it is open
            y2 = yOffset;
            if (inspectorFolder.isOpen()) {
                y2 = folderBottom;
            }

            // hudHeight keeps the folder bottom so that yOffset can later be held at or below it.
            int contentBottom = (int) folderBottom;
            float hudHeight = contentBottom;
            if (folderBottom > y0) {
                y0 = folderBottom;
            }
            getTopHud().setSize(getWidth(), y0);
            // Panels start one spacing below the folder by default; this is recomputed below when
            // the folder is closed or the full HUD is hidden.
            int panelsY = (int) (folderBottom + spacingY);

            RsControl tiv = myTimeIndicatorController.requestView();
            if (tiv != null) {
                tiv.setVisible(true);
            }

            // The time indicator is made transparent in landscape orientation or when the full HUD
            // is hidden.
            boolean transparent = !this.stage.isPortraitOrientation() || !fullHudShown;
            myTimeIndicatorController.setTransparent(transparent);
            tiv.validate();
            float tivY = yOffset + spacingY;
            float tivX = paddingX;
            // With the folder closed, the content ends at the bottom of the time indicator, but
            // yOffset never ends above the folder bottom. For example, tivY 108 plus a height of
            // 60 gives 168, which is then raised to a folder bottom of 200. With the folder open,
            // yOffset is simply the folder bottom.
            if (!inspectorFolder.isOpen()) {
                contentBottom = (int) (tiv.getHeight() + tivY);
                yOffset = contentBottom;
                if (hudHeight > yOffset) {
                    yOffset = hudHeight;
                }
            }
            else {
                yOffset = hudHeight;
            }
            // When the full HUD and the folder are both open, the time indicator is targeted off
            // the left edge at minus its width, and panels stay under the folder. Otherwise,
            // panels start one spacing below the content bottom.
            if (fullHudShown && inspectorFolder.isOpen()) {
                tivX = -tiv.getWidth();
            }
            else {
                panelsY = (int)(contentBottom + spacingY);
            }

            myTimeIndicatorController.setTargetX((int) tivX);
            myTimeIndicatorController.setTargetY((int) tivY);

            RsControl refreshSwitch = myRefreshSwitchController.requestView();
            boolean refreshSwitchEnabled = myRefreshSwitchController.isVisible();
            // The refresh switch joins the top HUD only once, on the first pass in which it is
            // enabled.
            if (refreshSwitchEnabled && refreshSwitch.parent == null) {
                getTopHud().addChild(refreshSwitch);
            }

            float rsY = y2;
            // The switch is centered horizontally at y2, which is the folder bottom while the
            // folder is open and the bottom of the stacked bars otherwise.
            myRefreshSwitchController.setBaseLocation((int) (W / 2), (int) rsY);

            float liveButtonX = (float) Math.floor(paddingX);
            float liveButtonY = (float) Math.floor(yOffset + spacingY);
            RsControl liveButton = myLiveButtonController.getView();
            boolean liveButtonAvailable = myLiveButtonController.isVisible();
            // The live button is created only once it becomes available, then added to the top
            // HUD.
            if (liveButtonAvailable && liveButton == null) {
                liveButton = myLiveButtonController.createView();
                getTopHud().addChild(liveButton);
            }

            boolean liveButtonVisible = false;
            if (liveButton != null) {
                liveButtonVisible = liveButton.isVisible();
                liveButton.setVisible(liveButtonAvailable);
            }

            if (liveButtonAvailable) {
                liveButton.validate();
                // A button that was hidden before this pass is placed directly at its target. A
                // button that was already visible only receives the new target.
                if (!liveButtonVisible) {
                    liveButton.setX((int)liveButtonX);
                    liveButton.setY(panelsY);
                }
                myLiveButtonController.setTarget((int)liveButtonX, panelsY);
                // Panels move below the live button, and yOffset is raised to match if the button
                // reaches lower.
                panelsY = (int) (panelsY + liveButton.getHeight() + spacingY);
                if (panelsY > yOffset) {
                    yOffset = panelsY;
                }
                y2 = panelsY;
            }

            float panelsBottom = yOffset;
            // The info panel is centered horizontally one spacing below yOffset. panelsBottom
            // tracks its bottom so that the debug panel is placed under it.
            RsControl infoUi = myInfoPanelController.view;
            if (infoUi != null) {
                if (infoUi.parent == null) {
                    getTopHud().addChild(infoUi);
                }
                if (infoUi.isVisible()) {
                    infoUi.validate();
                    infoUi.setX((int) ((W / 2) - infoUi.getWidth() / 2));
                    infoUi.setY((int) (yOffset + spacingY));
                    panelsBottom = infoUi.getY() + infoUi.getHeight();
                }
            }

            RsControl debugPanel = myDebugPanelController.getView();
            if (debugPanel != null && debugPanel.isVisible()) {

                debugPanel.setX(0);
                debugPanel.setY(panelsBottom);
                y2 = panelsBottom + debugPanel.getHeight() + spacingY;
            }
        }

        boolean copyrightVisible = this.stage.isPortraitOrientation() && !OptionsGeneral.isImmersiveModeEnabled() && !OptionsDebug.c();
        RsControl copyrightBar = myCopyrightBar;
        // Created on first need with a height of 44 times the DPI scale, and inserted at child
        // index 0 so that it sits behind the other children.
        if (copyrightVisible && copyrightBar == null) {
            myCopyrightBar = new CopyrightBar(model.getLocation());
            copyrightBar = myCopyrightBar;
            copyrightBar.setHeight(44 * scale);
            addChildAt(copyrightBar, 0);
        }
        if (copyrightBar != null) {
            copyrightBar.setVisible(copyrightVisible);
        }
        float y3 = 0.0f;
        if (copyrightVisible) {
            copyrightBar.setWidth(W);
            copyrightBar.validate();
            copyrightBar.setX(0.0f);
            float copyY = (float) Math.floor(H - copyrightBar.getHeight());
            copyrightBar.setY(copyY);
            y3 = copyrightBar.getHeight();
        }

        RsControl alarmPrompt = myAlarmPromptController.getView();
        if (alarmPrompt != null) {
            // A visible prompt is added to the HUD if needed; a hidden prompt is detached from
            // whatever parent it has.
            if (alarmPrompt.isVisible()) {
                if (alarmPrompt.parent == null) {
                    getHud().addChild(alarmPrompt);
                }
                if (alarmPrompt.isVisible()) {
                    alarmPrompt.validate();
                    float alarmX = (int) ((W / 2) - alarmPrompt.getWidth() / 2);
                    float alarmY = yOffset;
                    alarmY += (((H - y3) - yOffset) - alarmPrompt.getHeight()) * 1f / 4;
                    if (alarmY <= yOffset + spacingY) {
                        alarmY = yOffset + spacingY;
                    }
                    alarmPrompt.setX(alarmX);
                    alarmPrompt.setY((int) alarmY);
                    y2 = alarmPrompt.getY() + alarmPrompt.getHeight();
                }
            } else if (alarmPrompt.parent != null) {
                alarmPrompt.parent.removeChild(alarmPrompt);
            }
        }

        EventBox eventBox = myEventBox;
        // The event box is created on the first pass, from the stage, the library UI atlas and the
        // moment model.
        if (eventBox == null) {
            eventBox = myEventBox = new EventBox(this.stage, YoLibrary.getThreadInstance().uiAtlas, model.getMomentModel());
            addChild(eventBox);
        }
        if (eventBox != null) {
            eventBox.setVisible(true);
        }

        eventBox.validate();
        eventBox.setX(0);
        y2 = H - y3 - eventBox.getHeight();
        eventBox.setY(y2);

        YoStage yoStage = view.screen.yostage;
        // The sky top is set to 250 in portrait orientation and to 0 in landscape.
        yoStage.getStageModel().getSkyModel().setTopY(this.stage.isPortraitOrientation() ? 250 : 0);
        float yostageHeight = stage.getHeight() - y3;
        yoStage.setBounds(0, 0, getWidth(), (int)yostageHeight);
    }

    @Override
    protected void doSetUiEnabled(boolean value) {
        apply();
        // The header title and left button always follow the flag, and the right button follows it
        // only when it exists. The forecast panel and time bar follow it as well; the inspector
        // folder follows it only once it has been created.
        Header view = myHeaderController.requestView();
        view.getTitle().setInteractive(value);
        view.leftButton.setInteractive(value);
        if (view.rightButton != null) {
            view.rightButton.setInteractive(value);
        }

        InspectorFolder inspectorFolder = myInspectorFolderController.getView();
        if (inspectorFolder != null) {
            inspectorFolder.setInteractive(value);
        }

        ForecastPanelController forecastPanelController = myForecastPanelController;
        forecastPanelController.requestView().setInteractive(value);

        myTimeBarController.requestView().setInteractive(value);
    }

    public HeaderController getHeaderController() {
        return myHeaderController;
    }
}

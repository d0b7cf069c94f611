/*
 * Handles the first GL surface creation on the thread that delivers the event. It takes the GL
 * thread controller and builds the app model and moment controller. It also picks the UI DPI, puts
 * a started wait screen on the stage and creates the stage controller. If a launch location id is
 * already set, location handling starts right away. Setup then continues on the main thread
 * through SurfaceCreatedRunnable.
 */
package yo.app;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.RsSystemContext;
import rs.lib.controls.UiManager;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.Stage;

import yo.app.model.AppModel;
import yo.app.view.AppMomentController;
import yo.host.Host;
import yo.host.view.WaitScreenController;
import yo.host.view.YoStageController;
import yo.lib.YoLibrary;
import yo.lib.ui.screen.wait.WaitScreen;

class AppGlSurfaceCreatedListener implements EventListener {
    final App app;

    AppGlSurfaceCreatedListener(App app) {
        this.app = app;
    }

    public void onEvent(Event event) {
        // Unsubscribes first so that a later surface event cannot rebuild the model.
        this.app.myView.glView.onSurfaceCreated.remove(this.app.onGLSurfaceCreated);
        // If the surface-created task is null, the event is only logged as a repeat and nothing is
        // built.
        if (this.app.mySurfaceCreatedTask == null) {
            D.severe("App.onGLSurfaceCreated() called for the second time");
        } else {
            this.app.glThreadController = this.app.myView.glView.getThreadController();
            // The model must be created only once, and an existing model is a hard failure.
            if (this.app.myModel != null) {
                throw new RuntimeException("myModel is already created");
            }
            this.app.myModel = new AppModel();
            this.app.myModel.getMomentModel().day.setDebugSeasonId(Host.geti().debugSeasonId);
            this.app.myModel.getMomentModel().weatherController.setDebugWeather(Host.geti().debugWeather);
            this.app.myModel.setWeatherAutoUpdate(true);
            this.app.myMomentController = new AppMomentController(this.app);
            this.app.myYoLib = YoLibrary.instantiate(Thread.currentThread());
            UiManager uiManager = this.app.myView.getStage().getUiManager();
            int dpiId = DeviceProfile.suggestUiDpiId();
            if (DeviceProfile.isTv) {
                float dpiScale = DeviceProfile.getScaleForDpiId(dpiId);
                float displayHeight = DeviceProfile.getDisplayHeight();
                D.p("dpiScale=" + dpiScale + ", displayHeight=" + displayHeight + ", originHudHeight * dpiScale=" + (720.0f * dpiScale) + ", displayHeight / 2 = " + (displayHeight / 2.0f));
                // On TV, if the 720-pixel reference HUD height scaled for the DPI is more than
                // half the display height, the DPI id drops by one. For example, scale 2.0 on a
                // 1080 display gives 1440 > 540, so dpiId is decremented once.
                if (720.0f * dpiScale > displayHeight / 2.0f) {
                    dpiId--;
                }
            }
            // The chosen id is stored globally in DeviceProfile and also applied to this stage's
            // UI manager.
            DeviceProfile.uiDpiId = dpiId;
            uiManager.setDpi(dpiId);
            WaitScreenController waitScreenController = new WaitScreenController(this.app.getView().getRenderer());
            waitScreenController.name = "WaitScreenController.App";
            this.app.myController.setWaitScreenController(waitScreenController);
            WaitScreen view = waitScreenController.getView();
            Stage stage = this.app.getView().getStage();
            stage.name = "App stage";
            // The wait screen is added, made visible and started before the stage controller is
            // created below.
            stage.addChild(view);
            view.setVisible(true);
            this.app.myView.waitScreen = view;
            waitScreenController.start();
            this.app.myYoStage = YoStageController.create("YoStage App", this.app.myModel.getMomentModel(), stage.renderer, this.app.getSoundManager());
            this.app.myYoStage.setParallaxEnabled(!DeviceProfile.isTv);
            stage.setBackgroundColor(0);
            // With a launch location id already known, location handling starts here on this
            // thread instead of waiting.
            if (this.app.myLaunchLocationId != null) {
                this.app.glOnLocationKnown();
            }
            // Main-thread setup is queued only after every GL-side object above exists.
            RsSystemContext.geti().mainThreadController.queueEvent(new SurfaceCreatedRunnable(this.app));
        }
    }
}

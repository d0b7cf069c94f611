/*
 * Keeps the time bar in sync with the app's moment model, the stage's ambient light and the
 * license limit, in both directions. createView (or requestView) builds the TimeBar and subscribes
 * to the stage model, the shared moment, the bar's own moment and the license manager. Model
 * moment changes are copied into the bar; bar moment changes are pushed back through the moment
 * controller as an instant moment. dispose removes the subscriptions, though the stage and moment
 * ones only when a view was created.
 */
package yo.app.view.screen;

import rs.lib.D;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.time.Moment;

import yo.app.App;
import yo.app.model.AppModel;
import yo.app.view.AppView;
import yo.host.Host;
import yo.host.model.LicenseManager;
import yo.lib.stage.model.YoStageModelDelta;
import yo.lib.ui.timeBar.TimeBar;

public class TimeBarController {
    TimeBar myView;
    /**
     * License changes are handed to the GL thread controller so that reflectLicense, and with it
     * the view update, runs on that thread and not on the thread that raised the change.
     */
    private EventListener onLicenseChange = new EventListener() {
        @Override
        public void onEvent(Event event) {
            myApp.glThreadController.queueEvent(new Runnable() {
                @Override
                public void run() {
                    reflectLicense();
                }
            });
        }
    };
    App myApp;

    public TimeBarController(App app) {
        myApp = app;
    }

    /**
     * Must run before reflectLicense or updateBarLight can be called, since both write to myView.
     * It also sets myView itself, so requestView's assignment stores the same object.
     */
    public TimeBar createView() {
        AppModel model = myApp.getModel();
        AppView view = myApp.getView();

        myView = new TimeBar(model.getLocation(), model.getMomentModel());

        view.screen.yostage.getStageModel().onChange.add(onStageModelChange);

        model.getMomentModel().moment.onChange.add(onMomentChange);
        // Copies the current model moment into the bar before the bar's listener is attached, so
        // this first sync is not sent back to the moment controller.
        myView.getMoment().assign(model.getMomentModel().moment);
        myView.getMoment().onChange.add(onViewMomentChange);

        updateBarLight();
        // Applies the current license once up front, because the listener added next only fires on
        // later changes.
        reflectLicense();
        Host.geti().getModel().getLicenseManager().onChange.add(onLicenseChange);
        return myView;
    }

    /**
     * The license listener is removed unconditionally. The other three listeners are removed only
     * when createView ran and left a view.
     */
    public void dispose() {
        Host.geti().getModel().getLicenseManager().onChange.remove(onLicenseChange);
        if (myView != null) {
            myView.getMoment().onChange.remove(onViewMomentChange);
            AppModel model = myApp.getModel();
            model.getMomentModel().moment.onChange.remove(onMomentChange);
            myApp.getView().screen.yostage.getStageModel().onChange.remove(onStageModelChange);
        }
    }


    /**
     * Free licenses pass their limited-day count, and any other license passes -1. For example, a
     * free license with 7 limited days gives setLimitedDayCount(7), and a paid one gives
     * setLimitedDayCount(-1).
     */
    final void reflectLicense() {
        LicenseManager licenseManager = Host.geti().getModel().getLicenseManager();
        int limitedDays = licenseManager.isFree() ? licenseManager.getLimitedDaysCount() : -1;
        myView.setLimitedDayCount(limitedDays);
    }

    private EventListener onStageModelChange = new EventListener() {
        @Override
        public void onEvent(Event event) {
            YoStageModelDelta delta = (YoStageModelDelta)((DeltaEvent)event).delta;
            // Redraws only for full updates or light updates; other stage changes leave the bar
            // untouched.
            if (delta.all || delta.light) {
                updateBarLight();
            }
        }
    };


    final void updateBarLight() {
        AppView view = myApp.getView();
        if (view == null) {
            D.severe("TimeBarController.updateBarLight(), view is null");
        }
        int lightPixel = view.screen.yostage.getModel().light.getAmbientLightColor();
        myView.setLight(lightPixel);
    }

    private EventListener onMomentChange = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // Detaches the bar's listener around the assign so that copying the model moment into
            // the bar is not treated as a user edit and fed back into the moment controller.
            myView.getMoment().onChange.remove(onViewMomentChange);
            AppModel model = myApp.getModel();
            myView.getMoment().assign(model.getMomentModel().moment);
            myView.getMoment().onChange.add(onViewMomentChange);
        }
    };

    EventListener onViewMomentChange = new EventListener() {
        @Override
        public void onEvent(Event event) {
            App app = myApp;
            // A user change on the bar first stops any stage touch interaction, then makes the
            // bar's moment the app's instant moment.
            app.getView().screen.getStageTouchController().stop();
            Moment moment = myView.getMoment();
            app.getMomentController().setInstantMoment(moment);
        }
    };

    public TimeBar getView() {
        return myView;
    }

    /**
     * Creates the view lazily on first request; later calls return the same bar.
     */
    public TimeBar requestView() {
        if (myView == null) myView = createView();
        return myView;
    }
}

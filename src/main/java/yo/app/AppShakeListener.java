/*
 * Responds to a device shake by queuing a check on the GL thread. The check triggers the
 * landscape's special event only when fun effects are enabled in the general options and the
 * current sky counts as clear.
 */
package yo.app;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.util.RsUtil;

import yo.app.model.AppModel;
import yo.host.model.options.OptionsGeneral;
import yo.lib.model.weather.model.Weather;
import yo.lib.stage.YoStage;
import yo.lib.stage.landscape.Landscape;

class AppShakeListener implements EventListener {
    final App app;

    AppShakeListener(App app) {
        this.app = app;
    }

    public void onEvent(Event event) {
        D.p("onShake()");
        this.app.glThreadController.queueEvent(new Runnable() {
            public void run() {
                if (OptionsGeneral.isFunEnabled()) {
                    AppModel model = AppShakeListener.this.app.getModel();
                    YoStage yostage = AppShakeListener.this.app.getView().screen.yostage;
                    Weather weather = model.getMomentModel().weather;
                    Landscape landscape = yostage.getLandscape();
                    // Only the cloud values fair, partlyCloudy and mostlyCloudy keep skyIsClear
                    // true. For example, mostlyCloudy lets the event run, and any other value sets
                    // skyIsClear to false, so nothing happens.
                    boolean skyIsClear = true;
                    String cloudValue = weather.sky.clouds.getValue();
                    if (!RsUtil.equal(cloudValue, "fair") && !RsUtil.equal(cloudValue, "partlyCloudy") && !RsUtil.equal(cloudValue, "mostlyCloudy")) {
                        skyIsClear = false;
                    }
                    if (skyIsClear) {
                        landscape.specialEvent("amelie");
                    }
                }
            }
        });
    }
}

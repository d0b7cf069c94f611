/*
 * Keeps the live widget controllers keyed by app widget id, and creates them from a provider id
 * through one mapping method. onWidgetCreated runs when the system first reports a widget. It adds
 * a WidgetInfo that defaults to the home location and registers a controller, but does not start
 * it. onWidgetConfigFinish applies the location and background alpha chosen in the configuration
 * Intent to the stored WidgetInfo. It then tells every other live controller, and finally either
 * notifies the target controller or builds and starts a new one. WidgetProvider and its
 * UpdateService read idToWidgetController directly to start, notify or dispose controllers.
 */
package yo.widget;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import rs.lib.D;
import rs.lib.RsSystemContext;

import yo.host.Host;
import yo.host.model.options.Options;
import yo.lib.model.location.Location;
import yo.widget.clock.ClockWidgetController;
import yo.widget.forecast.ForecastWidgetController;
import yo.widget.inspector.InspectorWidgetController;
import yo.widget.small.MiniWidgetController;
import yo.widget.small.NanoWidgetController;

public class WidgetHost {
    /**
     * Public and unsynchronized, so callers must touch it only from the thread that delivers
     * widget callbacks. WidgetProvider.onDeleted disposes a controller without removing its entry
     * here, which is why lookups below check isDisposed.
     */
    public SparseArray idToWidgetController = new SparseArray();

    public void onWidgetConfigFinish(Context context, int providerId, int widgetId, Intent data) {
        if (D.TRACE_WIDGET) {
            D.p("onWidgetConfigFinish(), widgetId=" + widgetId + ", providerId=" + providerId);
        }
        // getStringExtra returns null when the extra is missing, and that null is stored as the
        // widget's location id.
        String locationId = data.getStringExtra("selectedId");
        WidgetInfos widgetInfos = Host.geti().getModel().getWidgetInfos();
        // Config can finish for a widget whose info already exists; it is reused, so an id gets
        // only one info.
        WidgetInfo widgetInfo = widgetInfos.get(widgetId);
        if (widgetInfo == null) {
            widgetInfo = new WidgetInfo(widgetId, providerId, locationId);
            widgetInfos.add(widgetInfo);
        }
        widgetInfo.locationId = locationId;
        // A missing extra falls back to 0.4, the same value as
        // WidgetInfo.DEFAULT_BACKGROUND_ALPHA.
        widgetInfo.backgroundAlpha = data.getFloatExtra("backgroundAlpha", 0.4f);
        Options.geti().invalidate();
        int count = this.idToWidgetController.size();
        // The target widget is skipped here so it gets exactly one notification below, or a fresh
        // controller.
        for (int i = 0; i < count; i++) {
            int id = this.idToWidgetController.keyAt(i);
            if (id != widgetId) {
                WidgetController wc = (WidgetController) this.idToWidgetController.get(id);
                if (!wc.isDisposed()) {
                    wc.onWidetInfoUpdated();
                }
            }
        }
        WidgetController widgetController = (WidgetController) this.idToWidgetController.get(widgetId);
        // A disposed controller still in the array is not reused; it is replaced by a new one
        // under the same id.
        if (widgetController != null && !widgetController.isDisposed()) {
            widgetController.onWidetInfoUpdated();
            return;
        }
        // The new controller is built with the process-wide context from RsSystemContext, not the
        // context passed in.
        widgetController = createWidgetControllerForProviderId(RsSystemContext.geti().getContext(), providerId, widgetInfo);
        this.idToWidgetController.put(widgetId, widgetController);
        widgetController.start();
    }

    public WidgetController onWidgetCreated(Context context, int providerId, int widgetId) {
        if (D.TRACE_WIDGET) {
            D.p("onWidgetCreated(), widgetId=" + widgetId);
        }
        // -1 is the unset default of WidgetInfo.providerId, so no controller class can be chosen
        // for it.
        if (providerId == -1) {
            D.severe("WidgetHost.onWidgetCreated(), providerId is -1, skipped");
            return null;
        } else if (((WidgetController) this.idToWidgetController.get(widgetId)) != null) {
            D.severe("WidgetHost.onWidgetCreated(), widgetController already exists, widgetId=" + widgetId + ", skipped");
            return null;
        } else {
            WidgetInfos widgetInfos = Host.geti().getModel().getWidgetInfos();
            WidgetInfo widgetInfo = widgetInfos.get(widgetId);
            if (widgetInfo == null) {
                widgetInfo = new WidgetInfo(widgetId, providerId, Location.ID_HOME);
                widgetInfos.add(widgetInfo);
            }
            // The controller is not started here; WidgetProvider.onUpdate starts it when isRunning
            // is false.
            WidgetController result = createWidgetControllerForProviderId(context, providerId, widgetInfo);
            this.idToWidgetController.put(widgetId, result);
            return result;
        }
    }

    /**
     * Ids match the WidgetProvider constants: 1 MINI, 2 NANO, 3 FORECAST, 4 INSPECTOR. CLOCK (5)
     * and CLOCK_SMALL (6) share ClockWidgetController. Any other id throws, so a new provider
     * needs a case here.
     */
    private WidgetController createWidgetControllerForProviderId(Context context, int providerId, WidgetInfo info) {
        if (providerId == 1) {
            return new MiniWidgetController(context, info);
        }
        if (providerId == 2) {
            return new NanoWidgetController(context, info);
        }
        if (providerId == 3) {
            return new ForecastWidgetController(context, info);
        }
        if (providerId == 4) {
            return new InspectorWidgetController(context, info);
        }
        if (providerId == 5 || providerId == 6) {
            return new ClockWidgetController(context, info);
        }
        throw new RuntimeException("Unexpected widget provider id: " + providerId);
    }
}

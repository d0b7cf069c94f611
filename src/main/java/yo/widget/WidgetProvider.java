/*
 * Base AppWidgetProvider for every widget kind. Each subclass fixes a provider id through the
 * protected constructor. onUpdate creates a missing controller through WidgetHost and starts any
 * controller that is not running. It then makes sure UpdateService is running. onDeleted disposes
 * controllers and drops their WidgetInfo. onReceive and onAppWidgetOptionsChanged forward to the
 * controller of the widget named in the call, and widgets without a controller are ignored.
 */
package yo.widget;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.util.RsAndroidUtil;

import yo.host.Host;

public class WidgetProvider extends AppWidgetProvider {
    /**
     * These ids select the controller class in WidgetHost.createWidgetControllerForProviderId.
     */
    public static final int CLOCK = 5;
    public static final int CLOCK_SMALL = 6;
    public static final int FORECAST = 3;
    public static final int INSPECTOR = 4;
    public static final int MINI = 1;
    public static final int NANO = 2;
    protected int myProviderId;

    /**
     * Protected, so only subclasses create providers, each with its own id.
     */
    protected WidgetProvider(int providerId) {
        if (D.TRACE_WIDGET) {
            D.p("WidgetProvider(), providerId=" + providerId);
        }
        this.myProviderId = providerId;
    }

    public void onEnabled(Context c) {
    }

    public void onDisabled(Context c) {
    }

    /**
     * Each deleted widget's controller is disposed before its WidgetInfo is removed; the
     * controller entry in WidgetHost stays in its array.
     */
    public void onDeleted(Context c, int[] appWidgetIds) {
        WidgetInfos wis = Host.geti().getModel().getWidgetInfos();
        for (int widgetId : appWidgetIds) {
            WidgetController wc = (WidgetController) Host.geti().getWidgetHost().idToWidgetController.get(widgetId);
            if (wc == null) {
                D.severe("WidgetProvider.onDeleted(), widgetController not found for id=" + widgetId + ", skipped");
                return;
            } else {
                wc.dispose();
                wis.remove(widgetId);
            }
        }
    }

    public void onReceive(Context context, Intent intent) {
        // AppWidgetProvider.onReceive first dispatches the standard widget broadcasts to onUpdate,
        // onDeleted and the others. Any intent with extras is then also handed to the controller.
        super.onReceive(context, intent);
        Bundle b = intent.getExtras();
        if (b != null) {
            // "appWidgetId" is the AppWidgetManager widget-id extra. Bundle.getInt returns 0 when
            // it is missing, and id 0 is then looked up.
            WidgetController wc = (WidgetController) Host.geti().getWidgetHost().idToWidgetController.get(b.getInt("appWidgetId"));
            if (wc != null) {
                wc.onReceive(intent);
            }
        }
    }

    public void onUpdate(Context c, AppWidgetManager mgr, int[] appWidgetIds) {
        if (D.TRACE_WIDGET) {
            D.p("WidgetProvider.onUpdate(), Host=" + Host.geti() + ", appWidgetIds.length=" + appWidgetIds.length);
        }
        for (int widgetId : appWidgetIds) {
            // First sight of a widget creates and registers its controller, which WidgetHost
            // leaves unstarted.
            WidgetHost widgetHost = Host.geti().getWidgetHost();
            WidgetController widgetController = (WidgetController) widgetHost.idToWidgetController.get(widgetId);
            if (widgetController == null) {
                widgetController = widgetHost.onWidgetCreated(RsSystemContext.geti().getContext(), this.myProviderId, widgetId);
                if (widgetController == null) {
                    D.p("widgetController is null, skipped");
                    return;
                }
            }
            // Starting only when not running lets the system call onUpdate repeatedly without
            // restarting controllers.
            if (!widgetController.isRunning()) {
                widgetController.start();
                if (D.TRACE_WIDGET) {
                    D.p("WidgetProvider.onUpdate(), widgetId=" + widgetId);
                }
            }
        }
        // The service is started only when it is not already running.
        if (!RsAndroidUtil.isServiceRunning(c, WidgetProvider$UpdateService.class)) {
            c.startService(new Intent(c, WidgetProvider$UpdateService.class));
        }
    }

    /**
     * The system calls this on API 16 and later, when the widget's size options change.
     */
    @TargetApi(16)
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        WidgetController wc = (WidgetController) Host.geti().getWidgetHost().idToWidgetController.get(appWidgetId);
        if (wc != null) {
            wc.onAppWidgetOptionsChanged();
        }
    }
}

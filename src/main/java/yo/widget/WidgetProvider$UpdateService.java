/*
 * Background Service that starts every registered widget controller that is not running, each time
 * it is started. It does nothing when the host recorded a launch exception.
 */
package yo.widget;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import rs.lib.D;

import yo.host.Host;

public class WidgetProvider$UpdateService extends Service {
    /**
     * Android's default onStartCommand calls this method, so it runs on every startService call,
     * including repeated ones.
     */
    public void onStart(Intent intent, int startId) {
        if (D.TRACE_WIDGET) {
            D.p("WidgetProvider.UpdateService.onStart(), startId=" + startId);
        }
        if (Host.geti().launchException != null) {
            D.p("WidgetProvider.UpdateService.onStart() skipped because of launchException");
            return;
        }
        WidgetHost widgetHost = Host.geti().getWidgetHost();
        int count = widgetHost.idToWidgetController.size();
        for (int i = 0; i < count; i++) {
            WidgetController wc = (WidgetController) widgetHost.idToWidgetController.get(widgetHost.idToWidgetController.keyAt(i));
            // Only stopped controllers are started, so a repeated service start does not restart
            // running ones.
            if (!wc.isRunning()) {
                wc.start();
            }
        }
    }

    public void onDestroy() {
        if (D.TRACE_WIDGET) {
            D.p("WidgetProvider.onDestroy()");
        }
    }

    /**
     * Returning null makes this a started-only service that cannot be bound.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }
}

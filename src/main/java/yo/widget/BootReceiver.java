package yo.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import rs.lib.D;
import rs.lib.RsSystemContext;

import yo.host.Host;

/**
 * After a boot the process starts with no widget controllers: each stored widget gets its
 * controller back from its WidgetInfo (the provider id is kept there) and is started, as
 * WidgetProvider.onUpdate does for widgets the host has not seen yet.
 */
public class BootReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        D.p("BootReceiver.onReceive()");
        WidgetHost widgetHost = Host.geti().getWidgetHost();
        for (Object o : Host.geti().getModel().getWidgetInfos().getList()) {
            WidgetInfo info = (WidgetInfo) o;
            WidgetController wc = (WidgetController) widgetHost.idToWidgetController.get(info.id);
            if (wc == null) {
                wc = widgetHost.onWidgetCreated(RsSystemContext.geti().getContext(), info.providerId, info.id);
            }
            if (wc != null && !wc.isRunning()) {
                wc.start();
            }
        }
    }
}

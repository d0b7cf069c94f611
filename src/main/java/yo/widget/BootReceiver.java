package yo.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import rs.lib.D;

public class BootReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        D.p("BootReceiver.onReceive()");
    }
}

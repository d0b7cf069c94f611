package yo.widget;

import android.widget.RemoteViews;

/**
 * Template for parts of a widget. start, dispose and updateRemoteViews forward to abstract hooks,
 * and myHost gives a part its owning controller.
 */
public abstract class WidgetPartController {
    protected WidgetController myHost;

    protected abstract void doDispose();

    protected abstract void doStart();

    protected abstract void doUpdateRemoteViews(RemoteViews remoteViews);

    public WidgetPartController(WidgetController host) {
        this.myHost = host;
    }

    public void start() {
        doStart();
    }

    public void dispose() {
        doDispose();
    }

    public void updateRemoteViews(RemoteViews remoteViews) {
        doUpdateRemoteViews(remoteViews);
    }
}

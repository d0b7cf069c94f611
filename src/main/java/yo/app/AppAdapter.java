/*
 * Bridges the app to its hosting Android context: subclasses can override the activity lookups,
 * pause state, system UI and ad views, and the defaults here return null, false or zero. The class
 * owns the native-UI-open flag and five signals that listeners subscribe to. Opening and closing
 * native UI must happen on the main thread, and each sets the flag before dispatching its signal,
 * so listeners already see the new state. dispose hands all cleanup to the subclass.
 */
package yo.app;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.event.Signal;

import yo.app.activity.AppActivity;
import yo.tv.TvActivity;

public abstract class AppAdapter {
    protected int myStatusBarHeight = 0;
    /**
     * Set true by onBeforeNativeUiOpen and false by onAfterNativeUiClosed, and read through
     * isNativeUiOpen.
     */
    protected boolean myIsNativeUiOpen = false;
    protected Context myContext;
    public Signal onPause = new Signal();
    public Signal onResume = new Signal();
    public Signal onNativeUiOpen = new Signal();
    public Signal onNativeUiClose = new Signal();
    public Signal onSystemUiVisibilityChangeSignal = new Signal();

    protected abstract void doDispose();

    public AppAdapter(Context context) {
        this.myContext = context;
    }

    public void dispose() {
        doDispose();
    }

    public Context getContext() {
        return this.myContext;
    }

    public AppActivity getAppActivity() {
        return null;
    }

    public TvActivity getTvActivity() {
        return null;
    }

    public void updateImmersiveMode() {
    }

    public boolean isSystemUiVisible() {
        return false;
    }

    public int getStatusBarHeight() {
        return this.myStatusBarHeight;
    }

    public boolean isPaused() {
        return false;
    }

    public ViewGroup getAdsContainer() {
        return null;
    }

    public TextView getAdsRemoveText() {
        return null;
    }

    public boolean isNativeUiOpen() {
        return this.myIsNativeUiOpen;
    }

    public void onBeforeNativeUiOpen() {
        // Any caller off the main thread controller's thread gets a RuntimeException before any
        // state changes.
        if (Thread.currentThread() != RsSystemContext.geti().mainThreadController.getThread()) {
            throw new RuntimeException("not main thread");
        }
        this.myIsNativeUiOpen = true;
        this.onNativeUiOpen.dispatch(null);
    }

    public void onAfterNativeUiClosed() {
        if (Thread.currentThread() != RsSystemContext.geti().mainThreadController.getThread()) {
            throw new RuntimeException("not main thread");
        }
        // A close without a matching open is logged with a stack trace but still goes ahead, so
        // the flag ends false and the close signal still fires.
        if (!this.myIsNativeUiOpen) {
            D.severeStackTrace("already closed");
        }
        this.myIsNativeUiOpen = false;
        this.onNativeUiClose.dispatch(null);
    }

    /**
     * The default asks for nothing and calls back at once with null permissions and null results,
     * so callbacks must accept null arrays.
     */
    public void atomicRequestLocationPermission(PermissionCallback callback) {
        callback.onResult(null, null);
    }
}

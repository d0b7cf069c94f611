/*
 * Dispatches onAfterLaunchWaitScreenShown with no payload when run, unless the app has started
 * disposing.
 */
package yo.app;

class AppLaunchWaitScreenShownRunnable implements Runnable {
    final App app;

    AppLaunchWaitScreenShownRunnable(App app) {
        this.app = app;
    }

    public void run() {
        if (!this.app.myIsDisposing) {
            this.app.onAfterLaunchWaitScreenShown.dispatch(null);
        }
    }
}

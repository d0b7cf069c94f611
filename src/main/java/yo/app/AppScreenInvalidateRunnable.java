/*
 * Invalidates the view's screen when run, unless the app has started disposing.
 */
package yo.app;

class AppScreenInvalidateRunnable implements Runnable {
    final App app;

    AppScreenInvalidateRunnable(App app) {
        this.app = app;
    }

    public void run() {
        if (!this.app.myIsDisposing) {
            this.app.getView().screen.invalidate();
        }
    }
}

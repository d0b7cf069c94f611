/*
 * Runs App.glOnLocationKnown when executed, unless the app has started disposing.
 */
package yo.app;

class AppGlLocationKnownRunnable implements Runnable {
    final App app;

    AppGlLocationKnownRunnable(App app) {
        this.app = app;
    }

    public void run() {
        if (!this.app.myIsDisposing) {
            this.app.glOnLocationKnown();
        }
    }
}

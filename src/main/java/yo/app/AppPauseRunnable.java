/*
 * Puts the running app to sleep on the thread that runs it: it requests controller sleep and stops
 * weather auto-update, then pauses the GL view and notifies the renderer on the main thread.
 */
package yo.app;

import rs.lib.RsSystemContext;

class AppPauseRunnable implements Runnable {
    final App app;

    AppPauseRunnable(App app) {
        this.app = app;
    }

    public void run() {
        if (!this.app.myIsDisposing) {
            this.app.myController.requestSleep();
            this.app.myModel.setWeatherAutoUpdate(false);
            // The main-thread step checks isPaused again, so a resume that comes first leaves the
            // GL view running.
            RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
                public void run() {
                    if (!AppPauseRunnable.this.app.myIsDisposing && AppPauseRunnable.this.app.myAdapter.isPaused()) {
                        AppPauseRunnable.this.app.getView().glView.onPause();
                        AppPauseRunnable.this.app.getView().screen.stage.renderer.onAppActivityPauseChange(true);
                    }
                }
            });
        }
    }
}

/*
 * Undoes AppPauseRunnable's first steps: it releases controller sleep and turns weather
 * auto-update back on, unless the app is disposing.
 */
package yo.app;

class AppResumeRunnable implements Runnable {
    final App app;

    AppResumeRunnable(App app) {
        this.app = app;
    }

    public void run() {
        if (!this.app.myIsDisposing) {
            this.app.myController.releaseSleep();
            this.app.myModel.setWeatherAutoUpdate(true);
        }
    }
}

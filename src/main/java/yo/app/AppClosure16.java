package yo.app;

class AppClosure16 implements Runnable {
    final App app;

    AppClosure16(App app) {
        this.app = app;
    }

    /**
     * Reverses the sleep: it wakes the controller and turns weather auto-update back on.
     */
    public void run() {
        if (!this.app.myIsDisposing) {
            this.app.myController.releaseSleep();
            this.app.myModel.setWeatherAutoUpdate(true);
        }
    }
}

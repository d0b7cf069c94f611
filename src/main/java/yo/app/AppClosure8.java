package yo.app;

class AppClosure8 implements Runnable {
    final App app;

    AppClosure8(App app) {
        this.app = app;
    }

    public void run() {
        // The signal is not dispatched once disposal has started.
        if (!this.app.myIsDisposing) {
            this.app.onAfterLaunchWaitScreenShown.dispatch(null);
        }
    }
}

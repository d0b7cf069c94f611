package yo.app;

class AppClosure21 implements Runnable {
    final App app;

    AppClosure21(App app) {
        this.app = app;
    }

    public void run() {
        // The screen is redrawn only while the app is live.
        if (!this.app.myIsDisposing) {
            this.app.getView().screen.invalidate();
        }
    }
}

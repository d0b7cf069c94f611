package yo.app;

class AppClosure6 implements Runnable {
    final App app;

    AppClosure6(App app) {
        this.app = app;
    }

    /**
     * Applies the known location on the current thread, unless the app is disposing.
     */
    public void run() {
        if (!this.app.myIsDisposing) {
            this.app.glOnLocationKnown();
        }
    }
}

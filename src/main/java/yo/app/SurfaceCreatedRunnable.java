/*
 * Performs App's surface-created step once; later runs find the surface task cleared and only log.
 * Texture tasks join the composite before that task is marked done, then the interstitial
 * controller starts.
 */
package yo.app;

import rs.lib.D;

class SurfaceCreatedRunnable implements Runnable {

    final App app;

    SurfaceCreatedRunnable(App app) {

        this.app = app;
    }

    @Override
    public void run() {
        if (app.mySurfaceCreatedTask == null) {
            D.severe("App.onGLSurfaceCreated() called for the second time");
            return;
        }
        if (app.myIsDisposing) return;
        app.addTexturesToPreloadTask();
        app.mySurfaceCreatedTask.done();
        app.mySurfaceCreatedTask = null;
        if (app.myController.getInterstitialController() != null) {
            app.myController.getInterstitialController().start();
        }
    }
}

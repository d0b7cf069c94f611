/*
 * Calls App.afterFadeIn when the wait screen fade finishes, whether or not the screen was
 * transformed.
 */
package yo.app;

import yo.lib.ui.screen.wait.WaitScreen;

class AppWaitScreenFadeFinishCallback implements WaitScreen.FinishCallback {
    final App app;

    AppWaitScreenFadeFinishCallback(App app) {
        this.app = app;
    }

    public void onFinish(boolean isTransformed) {
        this.app.afterFadeIn();
    }
}

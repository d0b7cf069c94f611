/*
 * Finishes app start unless the app is disposing. It starts the accelerometer and subscribes the
 * app's handlers to shake, pause, resume, native-UI and options signals. It then dispatches
 * onAfterStart and applies the current options. Last, it queues the wait screen fade-out on the GL
 * thread.
 */
package yo.app;

import yo.host.model.options.Options;
import yo.host.model.options.OptionsGeneral;
import yo.lib.ui.screen.wait.WaitScreen;

class AppAfterStartRunnable implements Runnable {
    final App app;

    AppAfterStartRunnable(App app) {
        this.app = app;
    }

    public void run() {
        if (!this.app.myIsDisposing) {
            this.app.myAccelerometerController.setPlay(true);
            this.app.myAccelerometerController.onShake.add(this.app.onShake);
            this.app.myAccelerometerController.setParallaxEnabled(OptionsGeneral.isParallaxEnabled());
            this.app.myAdapter.onPause.add(this.app.onPause);
            this.app.myAdapter.onResume.add(this.app.onResume);
            // Subscribing does not replay a pause that already happened, so an adapter that is
            // paused now is paused here directly.
            if (this.app.myAdapter.isPaused()) {
                this.app.pause();
            }
            this.app.myAdapter.onNativeUiOpen.add(this.app.onNativeUiOpen);
            this.app.myAdapter.onNativeUiClose.add(this.app.onNativeUiClose);
            this.app.onAfterStart.dispatch(null);
            this.app.reflectOptions();
            Options.geti().onChange.add(this.app.onOptionsChange);
            // The fade-out works on the view, so it is queued to the GL thread, and it checks the
            // disposing flag again because disposal may begin before it runs.
            this.app.glThreadController.queueEvent(new Runnable() {
                public void run() {
                    if (!AppAfterStartRunnable.this.app.myIsDisposing) {
                        WaitScreen view = AppAfterStartRunnable.this.app.getView().waitScreen;
                        if (!AppAfterStartRunnable.this.app.myIsDisposing) {
                            view.fadeOut(AppAfterStartRunnable.this.app.onScreenFadeIn);
                        }
                    }
                }
            });
        }
    }
}

/*
 * Runnable queued by OptionsChangeListener that invalidates the listener's screen when the thread
 * controller runs it.
 */
package yo.app.view.phone;

class InvalidateRunnable implements Runnable {
    final OptionsChangeListener listener;

    InvalidateRunnable(OptionsChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.screen.invalidate();
    }
}

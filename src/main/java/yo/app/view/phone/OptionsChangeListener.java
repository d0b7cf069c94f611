/*
 * Responds to every options change by queuing an InvalidateRunnable on the screen's thread
 * controller, instead of invalidating the screen on the caller's thread.
 */
package yo.app.view.phone;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class OptionsChangeListener implements EventListener {
    final AppPhoneScreen screen;

    OptionsChangeListener(AppPhoneScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onEvent(Event event) {
        screen.getThreadController().queueEvent(new InvalidateRunnable(this));
    }
}

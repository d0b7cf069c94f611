/*
 * Invalidates the bar on every location change, so the next layout re-resolves the provider text.
 */
package yo.lib.ui.copyrightBar;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class LocationChangeListener implements EventListener {
		
    final CopyrightBar bar;

    LocationChangeListener(CopyrightBar _bar) {
        this.bar = _bar;
    }

    public void onEvent(Event e){
        bar.invalidate();
    }
}

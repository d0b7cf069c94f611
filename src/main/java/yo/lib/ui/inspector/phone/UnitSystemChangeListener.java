/*
 * On a unit system change, queues an UpdatePartsRunnable on the host's thread controller instead
 * of refreshing the parts inside the callback.
 */
package yo.lib.ui.inspector.phone;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class UnitSystemChangeListener implements EventListener {
    final PhoneInspector host;

    UnitSystemChangeListener(PhoneInspector host) {
        this.host = host;
    }

    @Override
    public void onEvent(Event event) {
        host.getThreadController().queueEvent(
                new UpdatePartsRunnable(this)
        );
    }
}

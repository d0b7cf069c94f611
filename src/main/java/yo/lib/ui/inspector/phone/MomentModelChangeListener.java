/*
 * Reacts to moment model deltas: a full or location change runs the host's totalUpdate, which also
 * recomputes where the provider cell goes, while a weather or day change only refreshes the parts.
 */
package yo.lib.ui.inspector.phone;

import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.lib.model.location.moment.MomentModelDelta;

class MomentModelChangeListener implements EventListener {
    final PhoneInspector host;

    MomentModelChangeListener(PhoneInspector host) {
        this.host = host;
    }

    @Override
    public void onEvent(Event event) {
        DeltaEvent de = (DeltaEvent) event;
        MomentModelDelta d = (MomentModelDelta) de.delta;
        if (d.all || d.location != null) {
            host.totalUpdate();
            return;
        }
        if (d.all || d.weather || d.day) {
            host.updateParts();
        }
    }

}

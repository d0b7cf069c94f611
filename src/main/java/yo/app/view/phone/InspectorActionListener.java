/*
 * Hides the inspector through OptionsInspector whenever the phone inspector fires its action
 * event; the event contents are ignored.
 */
package yo.app.view.phone;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.host.model.options.OptionsInspector;

class InspectorActionListener implements EventListener {
    final PhoneInspectorController controller;

    InspectorActionListener(PhoneInspectorController controller) {
        this.controller = controller;
    }

    @Override
    public void onEvent(Event event) {
        OptionsInspector.setVisible(false);
    }
}

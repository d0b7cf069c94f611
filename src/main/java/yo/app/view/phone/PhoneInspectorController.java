/*
 * Manages the phone inspector view for an AppPhoneScreen. createView builds the view only once,
 * from the host app's moment model, makes it interactive and subscribes a listener that hides the
 * inspector on action. dispose unsubscribes that listener, disposes the view and clears it, so a
 * later createView builds a new one.
 */
package yo.app.view.phone;

import rs.lib.event.EventListener;

import yo.lib.model.location.moment.MomentModel;
import yo.lib.ui.inspector.phone.PhoneInspector;

public class PhoneInspectorController {
	private AppPhoneScreen myHost;
	 private PhoneInspector myView;
	
	public PhoneInspectorController(AppPhoneScreen host) {
		myHost = host;
	}
	
	public PhoneInspector createView() {
		if (myView == null) {
			MomentModel momentModel = myHost.getApp().getModel().getMomentModel();
			myView = new PhoneInspector(momentModel);
			myView.setInteractive(true);
			myView.onAction.add(onInspectorAction);
		}
		return myView;
	}

	public void dispose() {
		if (myView != null) {
			myView.onAction.remove(onInspectorAction);
			myView.dispose();
			myView = null;
		}
		
	}
	
	/**
	 * The field initializer runs at construction, so createView and dispose always add and remove
	 * the same listener instance.
	 */
	private EventListener onInspectorAction = new InspectorActionListener(this);
	
}

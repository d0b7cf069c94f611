/*
 * Creates a ClassicInspector for the app's moment model and listens for its action event. On
 * action, the inspector option is switched off and the view thread's deferrer is applied. dispose
 * detaches the listener, then disposes and clears the view, and does nothing before createView.
 */
package yo.app.view.tablet;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.app.App;
import yo.app.model.AppModel;
import yo.host.model.HostModel;
import yo.host.model.options.OptionsInspector;
import yo.lib.ui.inspector.classic.ClassicInspector;

public class TabletInspectorController {
	ClassicInspector myView;
	private App myApp;
	private EventListener onInspectorAction = new EventListener() {
		@Override
		public void onEvent(Event e) {
			OptionsInspector.setVisible(false);
			myView.getThreadController().getDeferrer().apply();
		}
	};

	public TabletInspectorController(App app) {
		myApp = app;
	}

	public ClassicInspector createView() {
		AppModel model = myApp.getModel();
		myView = new ClassicInspector(model.getMomentModel());
		
		myView.allowClip = HostModel.ALLOW_CLIP;

		myView.setInteractive(true);
		myView.onAction.add(onInspectorAction);

		return myView;
	}

	public void dispose() {
		if (myView != null) {
			myView.onAction.remove(onInspectorAction);
			myView.dispose();
			myView = null;
		}
	}

	public ClassicInspector getView() {
		return myView;
	}
}

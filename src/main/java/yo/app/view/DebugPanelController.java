package yo.app.view;

import rs.lib.controls.RsControl;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.font.TextField;
import rs.lib.pixi.Stage;

import yo.app.App;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsDebug;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.weather.model.Weather;

/**
 * Debug panel on the HUD (shown when the "panel" debug option is on): one text line with the
 * location id, the moment and the weather the screen shows.
 */
public class DebugPanelController {
	private App myApp;
	private RsControl myView;
	private TextField myTxt;
	/**
	 * Checked by queued option tasks, which may run after dispose.
	 */
	private boolean myIsDisposing = false;

	private EventListener onOptionsChange = new EventListener() {
		@Override
		public void onEvent(Event e) {
			// Options may change on another thread; the view belongs to the GL thread.
			myApp.glThreadController.queueEvent(new Runnable() {
				@Override
				public void run() {
					if (myIsDisposing) return;
					reflectOptions();
				}
			});
		}
	};

	/**
	 * Runs on the thread that changes the moment model. updateText does nothing while the panel is
	 * hidden or before afterPreload.
	 */
	private EventListener onMomentModelChange = new EventListener() {
		@Override
		public void onEvent(Event e) {
			updateText();
		}
	};

	public DebugPanelController(App app) {
		myApp = app;
	}

	/**
	 * Runs on the GL thread, after the stage and the font atlas are ready.
	 */
	public void afterPreload() {
		myView = new RsControl();
		myView.name = "debugPanel";
		myTxt = new TextField(Stage.getThreadInstance().getUiManager().theme.getSmallFontStyle());
		myView.addChild(myTxt);
		// Listeners are added before the first reflectOptions, so no change after this point is
		// missed.
		myApp.getModel().getMomentModel().onChange.add(onMomentModelChange);
		Options.geti().onChange.add(onOptionsChange);
		reflectOptions();
	}

	public void dispose() {
		myIsDisposing = true;
		Options.geti().onChange.remove(onOptionsChange);
		// The moment listener exists only after afterPreload, hence the view check. The model may
		// already be gone.
		if (myView != null && myApp.getModel() != null) {
			myApp.getModel().getMomentModel().onChange.remove(onMomentModelChange);
		}
		// With the view null, late moment events leave the text alone.
		myView = null;
	}

	public RsControl getView() {
		return myView;
	}

	/**
	 * Needs the view from afterPreload. It redraws the screen only when a screen exists.
	 */
	final void reflectOptions() {
		boolean visible = OptionsDebug.isPanelVisible();
		myView.setVisible(visible);
		if (visible) {
			updateText();
		}
		if (myApp.getView().screen != null) {
			myApp.getView().screen.invalidate();
		}
	}

	private void updateText() {
		// While hidden, the text is not kept current; showing the panel refreshes it.
		if (myView == null || !myView.isVisible()) return;
		MomentModel mm = myApp.getModel().getMomentModel();
		Weather w = mm.weather;
		myTxt.setText("location=" + myApp.getModel().getLocation().getResolvedId()
				+ ", moment=" + mm.moment
				+ ", t=" + w.temperature.getValue()
				+ ", sky=" + w.sky.clouds.getValue());
		myView.setSize(myTxt.getWidth(), myTxt.getHeight());
	}
}

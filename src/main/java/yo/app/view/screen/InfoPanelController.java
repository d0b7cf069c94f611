/*
 * Builds a vertical info panel that holds the weather state panel and, when the landscape has
 * failed, a localized error line. It listens to the weather panel's visibility and size, to
 * landscape switches on the stage and to content-error changes on the current landscape. Every
 * such change ends in invalidate, which relays out the panel and its host and hides the panel when
 * it has no children. myTrackedLandscape follows the stage's landscape so the content-error
 * listener sits on the current landscape and dispose can remove it. Taps on the weather panel open
 * location properties only when an activity existed at construction.
 */
package yo.app.view.screen;

import rs.lib.RsSystemContext;
import rs.lib.controls.RsControl;
import rs.lib.controls.RsFlowContainer;
import rs.lib.controls.layout.VerticalLayout;
import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.font.TextField;
import rs.lib.locale.RsLocale;

import yo.app.model.AppModel;
import yo.lib.model.location.Location;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.stage.YoStage;
import yo.lib.stage.landscape.Landscape;
import yo.lib.ui.weather.WeatherStatePanel;

public class InfoPanelController {
	AppScreen myHost;
	public RsControl view;
	WeatherStatePanel myWeatherStatePanel;
	Landscape myTrackedLandscape;
	private TextField myLandscapeErrorTxt;

	public InfoPanelController(AppScreen host) {
		myHost = host;
		AppModel model = myHost.getApp().getModel();
		float dpi = host.stage.getUiManager().dpiScale;

		VerticalLayout layout = new VerticalLayout();
		layout.setHorizontalAlign(5);

		// Padding is 16 dp horizontally and 8 dp vertically; at dpiScale 3 that is 48 px and 24
		// px.
		float hPaddingDp = 16;
		float vPaddingDp = 8;
		float hPadding = hPaddingDp * dpi;
		float vPadding = vPaddingDp * dpi;

		layout.setPaddingLeft(hPadding);
		layout.setPaddingRight(hPadding);
		layout.setPaddingTop(vPadding);
		layout.setPaddingBottom(vPadding);

		RsFlowContainer container = new RsFlowContainer(layout);
		container.name = "info-panel";

		view = container;

		MomentModel momentModel = model.getMomentModel();
		myWeatherStatePanel = new WeatherStatePanel(momentModel);
		myWeatherStatePanel.update();
		myWeatherStatePanel.showWeatherExpiredWarning = true;

		// Without an activity the panel is not editable and no action listener is added, since the
		// tap handler opens an activity screen.
		boolean isEditable = host.getApp().getAdapter().getAppActivity() != null;
		myWeatherStatePanel.setEditable(isEditable);
		if (isEditable)
		{
			myWeatherStatePanel.onAction.add(onWeatherStateAction);
		}
		myWeatherStatePanel.onVisibleChange.add(onWeatherStatePanelVisibleChange);
		myWeatherStatePanel.onResize.add(onWeatherStatePanelResizeChange);

		// The weather panel is added to the container only while it is visible;
		// onWeatherStatePanelVisibleChange nests or unnests it each time its visibility flips.
		DisplayUtil.nest(container, myWeatherStatePanel, myWeatherStatePanel.isVisible());

		YoStage s = host.yostage;
		s.onLandscapeChange.add(onLandscapeChange);
		myTrackedLandscape = s.getLandscape();
		myTrackedLandscape.onContentErrorChange.add(onLandscapeContentErrorChange);
		// The error line has to be placed before validateVisibility runs so that it counts as a
		// child.
		updateLandscapeErrorTxt();

		validateVisibility();
	}

	public void dispose () {
		myHost.yostage.onLandscapeChange.remove(onLandscapeChange);

		if (myTrackedLandscape != null) {
			myTrackedLandscape.onContentErrorChange.remove(onLandscapeContentErrorChange);
		}

		myWeatherStatePanel.onVisibleChange.remove(onWeatherStatePanelVisibleChange);
		myWeatherStatePanel.onResize.remove(onWeatherStatePanelResizeChange);
		myWeatherStatePanel.dispose();
		myWeatherStatePanel = null;
	}

	private EventListener onLandscapeChange = new EventListener() {
		@Override
		public void onEvent(Event e) {
			Landscape landscape = myHost.yostage.getLandscape();
			// On a real switch the content-error listener moves from the old landscape to the new
			// one; the error text is refreshed even when the landscape is unchanged.
			if (myTrackedLandscape != landscape) {
				if (myTrackedLandscape != null) {
					myTrackedLandscape.onContentErrorChange.remove(onLandscapeContentErrorChange);
				}
				myTrackedLandscape = landscape;
				myTrackedLandscape.onContentErrorChange.add(onLandscapeContentErrorChange);
			}
			updateLandscapeErrorTxt();
		}};

	EventListener onLandscapeContentErrorChange = new EventListener() {
		@Override
		public void onEvent(Event event) {
			updateLandscapeErrorTxt();
		}

	};

	final void updateLandscapeErrorTxt() {
		YoStage s = myHost.yostage;
		// A stage-level landscape error takes precedence, and the landscape's own content error is
		// consulted only when there is none.
		Exception e = s.getLandscapeError();
		if (e == null) {
			e = s.getLandscape().getContentError();
		}
		boolean up = e != null;
		// isDown is true while the error field is attached to a parent; when that already matches
		// whether an error exists, the method returns without touching the text or the layout.
		boolean isDown = myLandscapeErrorTxt != null && myLandscapeErrorTxt.parent != null;

		if (isDown == up) return;

		RsControl parent = view;
		if (up) {
			// The field is created on the first error and afterwards only re-attached, so a single
			// TextField is reused across errors.
			if (myLandscapeErrorTxt == null) {
				myLandscapeErrorTxt = new TextField(myHost.stage.getUiManager().theme.getMediumFontStyle());
				parent.addChild(myLandscapeErrorTxt);
			} else {
				parent.addChild(myLandscapeErrorTxt);
			}
			// The exception message is itself used as a locale key and translated, prefixed by the
			// translated word for landscape.
			String error = RsLocale.get("Landscape") + ": " + RsLocale.get(e.getMessage());
			myLandscapeErrorTxt.setText(error);
		} else if (myLandscapeErrorTxt != null){
			parent.removeChild(myLandscapeErrorTxt);
		}
		invalidate();
	}

	private EventListener onWeatherStateAction = new EventListener() {
		@Override
		public void onEvent(Event event) {
			AppModel model = myHost.getApp().getModel();

			Location location = model.getLocation();
			// For a geo location whose id is not yet resolved the tap is ignored, so the
			// properties screen never opens without a location id.
			if (location.isGeoLocation()) {
				boolean unresolved = location.getGeoLocationInfo().getLocationId() == null;
				if (unresolved) return;
			}
			RsSystemContext.geti().mainThreadController.queueEvent(
					new Runnable() {
							public void run() {
									myHost.getApp().getAdapter().getAppActivity().openLocationProperties();
								}
					});
		}
	};

	private EventListener onWeatherStatePanelVisibleChange = new EventListener() {
		@Override
		public void onEvent(Event event) {
			DisplayUtil.nest(view, myWeatherStatePanel, myWeatherStatePanel.isVisible());
			invalidate();
		}
	};

	private EventListener onWeatherStatePanelResizeChange = new EventListener() {
		@Override
		public void onEvent(Event event) {
			invalidate();
		}
	};
	private void validateVisibility() {
		// The panel hides when it has neither the weather panel nor the error line attached.
		boolean v = view.children.size() != 0;
		view.setVisible(v);
	}

	/**
	 * The panel is laid out first, then its host, and visibility is rechecked last so the count
	 * reflects any child just added or removed.
	 */
	final void invalidate () {
		view.invalidate();
		myHost.invalidate();
		validateVisibility();
	}

};

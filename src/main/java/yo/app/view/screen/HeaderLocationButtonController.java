/*
 * Renders the header's tappable title: an optional geo-location arrow, the selected location's
 * name and, for role 1 only, a down arrow, laid out in a horizontal flow inside a skinned
 * container. The constructor builds these children, then subscribes to location manager changes,
 * to motion events on the view and to UI scheme changes, and dispose removes those three
 * listeners. A location change is queued onto the header's thread, where update re-reads the
 * selected location, toggles the geo arrow, sets the name and re-colors everything. Touch handling
 * shows the pressed state while the pointer stays over the view and calls the app controller's
 * onLocationTap only on a release that still hits it.
 */
package yo.app.view.screen;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;

import rs.lib.controls.RsControl;
import rs.lib.controls.RsFlowContainer;
import rs.lib.controls.RsSkinnedContainer;
import rs.lib.controls.UiManager;
import rs.lib.controls.layout.HorizontalLayout;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.font.TextField;
import rs.lib.pixi.RsMotionEvent;
import rs.lib.pixi.Sprite;
import rs.lib.texture.TextureAtlas;

import yo.app.App;
import yo.host.Host;
import yo.host.model.options.Options;
import yo.lib.YoLibrary;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;

public class HeaderLocationButtonController {
	private App myApp;
	RsSkinnedContainer myView;
	private TextField myTxt;
	private Sprite myDownIcon;
	private Sprite myGeoLocationIcon;
	Header myHeader;
	private RsFlowContainer myContainer;


	public HeaderLocationButtonController(App app, Header header) {
		UiManager uiManager = app.getView().getStage().getUiManager();
		float dpi = uiManager.dpiScale;

		myApp = app;
		myHeader = header;

		TextureAtlas atlas = YoLibrary.getThreadInstance().uiAtlas;

		HorizontalLayout hor = new HorizontalLayout();
		hor.setVerticalAlign(2);
		hor.setGap(16 * dpi);
		hor.setPaddingRight(0 * dpi);
		hor.setPaddingLeft(0);

		myContainer = new RsFlowContainer(hor);

		myView = new RsSkinnedContainer(myContainer);
		myView.name = "location-button";
		myView.setInteractive(true);


		myGeoLocationIcon = new Sprite(atlas.createTexture("geo-location-arrow"));
		myContainer.addChild(myGeoLocationIcon);

		TextField txt = new TextField(myHeader.fontStyle);
		myTxt = txt;
		// Placeholder only; the update call at the end of the constructor replaces it with the
		// location name.
		myTxt.setText("?");
		final float maxWidth = 450;
		// The width limit is 450 dp, so at dpiScale 2 the name is capped at 900 px.
		myTxt.setMaxWidth(dpi * maxWidth);
		myContainer.addChild(myTxt);

		// For any other role myDownIcon stays null, which is why updateColor checks it before use.
		if (myApp.getRole() == 1)
		{
			myDownIcon = new Sprite(atlas.createTexture("down-arrow"));
			myContainer.addChild(myDownIcon);
		}

		Host.geti().getModel().getLocationManager().onChange.add(onLocationManagerChange);


		// update needs myGeoLocationIcon and myTxt to exist already, so it runs only after all
		// children are built.
		update();
		myView.onMotion.add(onMotionSignal);
		uiManager.onSchemeChange.add(onSchemeChange);
	}
	
	public void dispose () {
		Host.geti().getModel().getLocationManager().onChange.remove(onLocationManagerChange);
		myView.onMotion.remove(onMotionSignal);
		myApp.getView().getStage().getUiManager().onSchemeChange.remove(onSchemeChange);
	}


	final void onTouchBegan (RsMotionEvent e) {
		myView.setPressed(true);
	}

	final void onTouchMove (RsMotionEvent e) {

		// Re-checking the hit on every move clears the pressed look when the finger slides off and
		// restores it when it slides back.
		myView.setPressed(myView.isHit());
	}

	final void onTouchEnd (RsMotionEvent e) {
		myView.setPressed(false);
		// A release outside the view cancels the tap without running the action.
		if (myView.isHit()) {
			action();
		}
	}

	private void action () {
		myApp.getController().onLocationTap.run();
	}

	private EventListener onMotionSignal = new EventListener() {
		@Override
		public void onEvent(Event event) {
			RsMotionEvent e = (RsMotionEvent)event;
			// While the view is not interactive, motion events are ignored entirely, so neither
			// the pressed state nor the action can change.
			if (!myView.isInteractive()) return;
			if (e.isDown()) onTouchBegan(e);
			else if (e.isMove()) onTouchMove(e);
			else if (e.isUp()) onTouchEnd(e);
		}
	};

	private EventListener onSchemeChange = new EventListener() {
		@Override
		public void onEvent(Event event) {
			updateColor();
		}
	};



	private EventListener onLocationManagerChange = new EventListener() {

		@Override
		public void onEvent(Event event) {
			// Rather than updating inside the change callback, the refresh is queued on the
			// header's thread controller, so the display objects are changed from that
			// controller's thread.
			myHeader.getThreadController().queueEvent(new Runnable() {
				@Override
				public void run() {
					update();
				}
			});
		}
	};

	@TargetApi(Build.VERSION_CODES.M)
	final void update()
	{
		LocationManager locationManager = Host.geti().getModel().getLocationManager();
		String selectedId = locationManager.getSelectedId();
		// The raw selected id is kept for the home check further down, while the resolved id is
		// the one looked up in LocationInfoCollection.
		String locationId = locationManager.resolveId(selectedId);

		LocationInfo info = LocationInfoCollection.geti().get(locationId);
		// A missing info is fatal here; the exception message carries the id and the full options
		// dump.
		if (info == null) {
			throw new RuntimeException("info missing for locationId=" + locationId
					+ ", options...\n" + Options.geti().toString());
		}

		boolean ok = true;
		// check geolocation permission for Android 6
		if (Build.VERSION.SDK_INT >= 23)
		{
			ok = myApp.getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
					== PackageManager.PERMISSION_GRANTED;
		}

		// The arrow shows only when the home location is selected, geolocation is enabled and the
		// permission check passed; any one failing hides it.
		boolean hasGeoLocationIcon = (Location.ID_HOME.equals(selectedId) && locationManager.isGeoLocationEnabled() && ok);
		myGeoLocationIcon.setVisible(hasGeoLocationIcon);
		String title = info.getName();
		myTxt.setText(title);
		updateColor();

		// Invalidating from the inner container up to the header lets the new text width reach
		// each enclosing layout.
		myContainer.invalidate();
		myView.invalidate();
		myHeader.invalidate();
	}

	final void updateColor()
	{
		UiManager uiManager = myApp.getView().getStage().getUiManager();
		// The scheme keys are the same textColor and textAlpha that HeaderController assigns to
		// the side buttons, so the title matches them after every scheme change.
		int color = uiManager.getSchemeInt("textColor");
		float alpha = uiManager.getSchemeFloat("textAlpha");

		myTxt.setColor(color);
		myTxt.setAlpha(alpha);

		myGeoLocationIcon.setColor(color);
		myGeoLocationIcon.setAlpha(alpha);

		if (myDownIcon != null)
		{
			myDownIcon.setColor(color);
			myDownIcon.setAlpha(alpha);
		}
	}


	
	public RsControl getView () {
		return myView;
	}

}

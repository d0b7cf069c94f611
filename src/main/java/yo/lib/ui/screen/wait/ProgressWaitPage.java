/*
 * Shows the wait page's content: a title with the location name, the current temperature and a sky
 * icon, a "Loading..." line and a logo, all stacked and centred by doLayout. The page owns a
 * private Location and MomentModel, so it only follows weather while attached: doAttach enables
 * the model and subscribes to its changes and to the screen task's progress, and doDetach undoes
 * both. reflectWeather and setLocationId change the texts or icon and then call invalidate, which
 * leads to doLayout placing everything again. doDispose releases the model and the location, after
 * which setLocationId only records the id.
 */
package yo.lib.ui.screen.wait;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.font.TextField;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.MovieClip;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Texture;
import rs.lib.task.Task;
import rs.lib.texture.TextureAtlas;
import rs.lib.unit.UnitManager;
import rs.lib.util.RsUtil;

import yo.lib.YoLibrary;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.ui.weather.SkyImageIdPicker;

public class ProgressWaitPage extends WaitScreenPage {
	private Location myLocation;
	private Sprite myLogoSprite;
	private Sprite myProviderLogoSprite;
	private TextField myProgressTxt;
	private TextField myTemperatureTxt;
	private MovieClip mySkyIconMc;
	private TextField myTitleTxt;
	private DisplayObjectContainer myWeatherContainer;
	private String myLocationId;
	private MomentModel myMomentModel;
	/**
	 * Fires when the moment model's weather or time changes, so the temperature and sky icon are
	 * rebuilt.
	 */
	private EventListener onMomentModelChange = new EventListener() {
		public void onEvent(Event event) {
			reflectWeather();
		}
	};

	private EventListener onTaskProgress = new EventListener() {
		public void onEvent(Event event) {
			reflectTaskProgress();
		}
	};

	public String defaultMessage = "You will love the weather";


	/**
	 * Builds the fixed children. The sky icon and provider logo are left null and created later,
	 * only when there is something to show. The main logo stays hidden until the first layout has
	 * positioned it.
	 */
	public ProgressWaitPage (WaitScreen screen, LocationManager locationManager) {
		super(screen);
		myLocation = new Location(locationManager, "ProgressWaitPage");
		myMomentModel = new MomentModel(myLocation, "WaitScreen");

		TextField titleTxt = new TextField(screen.mediumFontStyle);
		// The title starts as the localized default message, and updateTitle replaces it once the
		// location resolves to a known LocationInfo.
		titleTxt.setText(RsLocale.get(defaultMessage));
		myTitleTxt = titleTxt;
		addChild(myTitleTxt);

		myWeatherContainer = new DisplayObjectContainer();
		addChild(myWeatherContainer);

		TextField temperatureTxt = new TextField(screen.temperatureFontStyle);
		temperatureTxt.setText("?");
		myTemperatureTxt = temperatureTxt;
		myWeatherContainer.addChild(myTemperatureTxt);

		TextureAtlas ta = YoLibrary.getThreadInstance().uiAtlas;
		myLogoSprite = new Sprite(ta.createTexture("wait_logo"));
		addChild(myLogoSprite);
		myLogoSprite.setVisible(false);

		TextField progressTxt = new TextField(screen.mediumFontStyle);
		progressTxt.setText(RsLocale.get("Loading") + "...");
		myProgressTxt = progressTxt;
		addChild(myProgressTxt);

		setInteractive(true);
	}

	@Override
	protected void doDispose () {
		myMomentModel.dispose();
		myMomentModel = null;
		myLocation.dispose();
		myLocation = null;
	}

	@Override
	protected void doAttach() {
		// Steps run in this order: enable the model, then subscribe, then pull the current state.
		// Events sent while the page was detached were missed, so the last three calls fill the
		// page from present values rather than waiting for the next change.
		this.invalidate();
		myMomentModel.setEnabled(true);
		myMomentModel.onChange.add(onMomentModelChange);
		Task task = myScreen.getTask();
		if (task != null) {
			task.onProgressSignal.add(onTaskProgress);
		}
		reflectTaskProgress();
		updateTitle();
		reflectWeather();
	}

	@Override
	protected void doDetach() {
		// Mirrors doAttach, so a detached page neither reacts to nor keeps alive the model or the
		// task.
		myMomentModel.onChange.remove(onMomentModelChange);
		myMomentModel.setEnabled(false);
		Task task = myScreen.getTask();
		if (task != null) {
			task.onProgressSignal.remove(onTaskProgress);
		}
	}

	@Override
	protected void doTaskChange(Task task, Task oldTask) {
		if (oldTask != null) {
			oldTask.onProgressSignal.remove(onTaskProgress);
		}
		if (task != null) {
			task.onProgressSignal.add(onTaskProgress);
		}
		reflectTaskProgress();
		invalidate();
	}

	final void reflectTaskProgress() {
		Task task = myScreen.getTask();
		// A task with zero total units has no measurable progress, so nothing is reflected.
		if (task == null || (task.getTotalUnits() == 0)) {
			return;
		}
		float units = task.getUnits();
		if (units > task.getTotalUnits()) {
			D.severe("units > totalUnits, units=" + units + ", task=" + task);
			task.getTotalUnits();
		}
	}

	@Override
	protected void doLayout() {
		// y runs downward from the top through title, temperature and icon, and bottomY runs
		// upward from the bottom through the progress text and provider logo. The main logo is
		// then centred in the gap between them.
		float parentScale = stage.getUiManager().dpiScale;
		float y = 0;

		// TITLE
		TextField title = myTitleTxt;
		title.setX((float)Math.floor(myWidth / 2 - title.getWidth() / 2));
		y = 30 * parentScale;
		title.setY((float)Math.floor(y));
		y += title.getHeight();

		// WEATHER
		boolean showWeather = !(DeviceProfile.isPhone && !stage.isPortraitOrientation());
		myWeatherContainer.setVisible(showWeather);
		if (myWeatherContainer.isVisible()) {
			// TEMPERATURE
			TextField temperature = myTemperatureTxt;
			String temp = temperature.getText();
			// reflectWeather sets an empty text for unknown or expired weather, and then the
			// temperature takes no vertical space.
			if (temp != null && !temp.equals("")) {
				float x = (float)Math.floor(myWidth / 2 - temperature.getWidth() / 2);
				temperature.setX(x);
				y += 10 * parentScale;
				temperature.setY((float)Math.floor(y));
				y += temperature.getHeight();
			}

			// SKY ICON
			MovieClip skyIcon = mySkyIconMc;
			if (skyIcon != null) {
				skyIcon.setVisible(showWeather);
			}
			if (skyIcon != null && skyIcon.isVisible()) {
				y += 10 * parentScale;
				skyIcon.setX((float)Math.floor(myWidth / 2 - skyIcon.getWidth() / 2));
				skyIcon.setY((float)Math.floor(y));
				y += skyIcon.getHeight();
			}
		}

		// PROGRESS
		TextField progressTxt = myProgressTxt;
		// Progress text sits 30 dp-scaled units above the bottom edge. With height 800, text
		// height 20 and scale 2, bottomY = 800 - 20 - 60 = 720.
		float bottomY = myHeight - progressTxt.getHeight() - 30 * parentScale;
		progressTxt.setX((float)Math.floor(myWidth / 2 - progressTxt.getWidth() / 2));
		progressTxt.setY((float)Math.floor(bottomY));

		// LOGO
		String providerId = myLocation.getLocationId() != null ? myLocation.weather.current.getProviderId() : null;

		boolean providerIsWunderground = "wunderground".equals(providerId);
		// The provider logo sprite is created on the first layout whose provider matches, then
		// only shown or hidden afterwards.
		if (providerIsWunderground && myProviderLogoSprite == null) {
			TextureAtlas ta = yo.lib.YoLibrary.getThreadInstance().uiAtlas;
			myProviderLogoSprite = new Sprite(ta.createTexture("wunderground_logo_wait_screen"));
			addChild(myProviderLogoSprite);
		}
		if (myProviderLogoSprite != null) {
			myProviderLogoSprite.setVisible(providerIsWunderground);
		}
		if (providerIsWunderground) {
			Sprite logo = myProviderLogoSprite;
			logo.setX((float)Math.floor(myWidth / 2 - logo.getWidth() / 2));
			bottomY -= logo.getHeight();
			bottomY -= 40 * parentScale;
			bottomY = (float)Math.floor(bottomY);
			logo.setY(bottomY);
		}
		Sprite logo = myLogoSprite;
		if (!logo.isVisible()) {
			logo.setVisible(true);
		}
		logo.setX((float)Math.floor(myWidth / 2 - logo.getWidth() / 2));
		// centre the logo between the top content and the bottom block
		float logoY = (bottomY + y) / 2 - logo.getHeight() / 2;
		logoY = (float)Math.floor(logoY);
		logo.setY(logoY);
	}

	private void updateTitle () {
		// Looks up the resolved id, not the raw one, so the title shows the name of the location
		// the id was resolved to. With no info the unlocalized default message is used.
		LocationInfo info = LocationInfoCollection.geti().get(myLocation.getResolvedId());
		if (info == null) {
			myTitleTxt.setText(defaultMessage);
			return;
		}
		String title = info.getName();
		myTitleTxt.setText(title);
	}

	final void reflectWeather() {
		String temperature = "";
		// Temperature text is built only for a real, unexpired value. The leading space is part of
		// the formatted text.
		float t = myMomentModel.weather.temperature.getValue();
		if (!Float.isNaN(t) && !myMomentModel.weather.isExpired()) {
			temperature = " " + UnitManager.geti().formatAspect("temperature", t);
		}
		SkyImageIdPicker skySelector = YoLibrary.getThreadInstance().getSkyImageIdPicker();
		String skyId = skySelector.pickForDayTime(myMomentModel.weather, myMomentModel.isNight());

		// CREATE ICON IF NECESSARY
		MovieClip skyIcon = mySkyIconMc;
		// A null or "unsupported" sky id hides an existing icon instead of removing it, so it can
		// be shown again later.
		if (skyId == null || "unsupported".equals(skyId)) {
			if (skyIcon != null) {
				skyIcon.setVisible(false);
			}
		} else {
			TextureAtlas ta = YoLibrary.getThreadInstance().uiAtlas;
			if (ta == null) {
				D.severe("ProgressWaitPage, atlas missing, create weather icon skipped");
			} else {
				if (skyIcon == null) {
					// The icon is one MovieClip over all large weather frames. A sky id is shown
					// by stopping on the frame that the picker maps it to.
					Texture[] skyIconTextures = ta.createTextures("weather_icons_large");
					skyIcon = new MovieClip(skyIconTextures);
					mySkyIconMc = skyIcon;
					myWeatherContainer.addChild(skyIcon);
				}
				skyIcon.setVisible(true);
				skyIcon.gotoAndStop(skySelector.getSkyIconIndex(skyId));
			}
		}
		// Expired weather hides the icon even when a sky id was picked, so stale conditions are
		// not shown.
		if (myMomentModel.weather.isExpired() && skyIcon != null) {
			skyIcon.setVisible(false);
		}
		myTemperatureTxt.setText(temperature);
		// Text or visibility changed, so a layout pass is needed to recentre the items.
		invalidate();
	}

	public void setLocationId (String locationId) {
		// Repeated ids are ignored, which avoids reloading the location and rewriting the title.
		if (RsUtil.equal(myLocationId, locationId)) {
			return;
		}
		myLocationId = locationId;
		// After doDispose myLocation is null, so the id is only stored.
		if(myLocation != null) {
			myLocation.setLocationId(locationId);
			updateTitle();
		}
	}
}

/*
 * Renders one day of a forecast panel: a title, plus either today's date or a sky icon and
 * interpolated temperature, with a lock image on limited days. A tile is active only while on
 * stage and visible, and only then does it listen to location and touch events. A weather change
 * marks the content invalid, and the next doLayout rebuilds the content before it repositions the
 * underline and recolors. Releasing a touch inside the tile moves the host's moment to this tile's
 * day, or back to live for today, then notifies the host. isToday and the font styles must be set
 * before doInit, since it reads them to pick styles and decide whether to build the lock image.
 */
package yo.lib.ui.forecastPanel;

import java.util.Date;

import rs.lib.DeviceProfile;
import rs.lib.color.CtvUtil;
import rs.lib.controls.RsControl;
import rs.lib.controls.RsFlowContainer;
import rs.lib.controls.RsSkinnedContainer;
import rs.lib.controls.UiManager;
import rs.lib.controls.layout.HorizontalLayout;
import rs.lib.controls.layout.VerticalLayout;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.font.FontAtlas;
import rs.lib.font.FontStyle;
import rs.lib.font.TextField;
import rs.lib.locale.RsLocale;
import rs.lib.locale.TimeLocale;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.MovieClip;
import rs.lib.pixi.Point;
import rs.lib.pixi.Quad;
import rs.lib.pixi.RsMotionEvent;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Stage;
import rs.lib.time.Moment;
import rs.lib.time.TimeUtil;
import rs.lib.unit.UnitManager;
import rs.lib.util.RsUtil;

import yo.lib.YoLibrary;
import yo.lib.model.location.LocationDelta;
import yo.lib.model.location.weather.ForecastPoint;
import yo.lib.model.location.weather.ForecastWeather;
import yo.lib.model.weather.model.Weather;
import yo.lib.model.yodata.YoNumber;
import yo.lib.ui.weather.SkyImageIdPicker;

public class DayTile extends RsSkinnedContainer {
	
	public FontStyle smallFontStyle;
	public FontStyle mediumFontStyle;
	/**
	 * Title color and alpha used on weekend days; focus overrides both.
	 */
	public static int HOLIDAY_RED = 0xf52d07;
	public static float HOLIDAY_ALPHA = 0.8f;
	
	ForecastPanel myHost;
	private TextField myTitleTxt;
	private TextField myTemperatureTxt;
	private MovieClip mySkyMc;
	private HorizontalLayout myHackContentLayout;
	private DisplayObjectContainer mySelectedSkinRoundTop;
	/**
	 * Set by weather changes and activation, consumed once by doLayout so the content is rebuilt
	 * at most once per layout.
	 */
	boolean myIsContentInvalid = false;
	public float temperatureGap = 8f;
	/**
	 * When true, the temperature and sky icon are hidden and the lock image is shown.
	 */
	public boolean limitedDay = false;
	public boolean isTomorrow = false;
	public boolean isToday = false;
	public boolean firstTile = false;
	public boolean lastTile = false;

	private DisplayObject myLimitedWeatherStub;
	private Point myDragStartPoint;

	private DisplayObject mySelectedSkin;

	private boolean myIsActive = false;

	private boolean myIsSelected = false;

	private Quad mySelectionUnderline;

	private Moment myMoment;
	
	/**
	 * Reused for every temperature interpolation instead of allocating a new number each layout.
	 */
	private YoNumber myTempYoNumber = new YoNumber();

	private EventListener onLocationChange = new EventListener() {
		
		@Override
		public void onEvent(Event e) {
			LocationDelta delta = (LocationDelta)((DeltaEvent) e).delta;
			// Only full changes or changes carrying weather data force a content rebuild.
			if (delta.all || delta.weather != null) {
				myIsContentInvalid = true;
				invalidateAll();
			}
		}
	};
	private Weather myWeather;
	
	
	private EventListener onMotionSignal = new EventListener() {

		@Override
		public void onEvent(Event e) {
			RsMotionEvent me = (RsMotionEvent)e;
			// The event is marked transparent before the interactivity check, so this happens even
			// when the host is not interactive.
			me.transparent = true;
			if (!myHost.isInteractive()) return;
			
			if (me.isDown()) {
				onTouchBegan(me);
			}
			else if (me.isMove()) {
				onTouchMove(me);
			}
			else if (me.isUp()) {
				onTouchEnd(me);
			}
			
		}
	};

	private EventListener onSchemeChange = new EventListener() {
		
			@Override
		public void onEvent(Event e) {

			updateColor();
		}
		
	};

	DayTile(ForecastPanel host) {
		super(new RsFlowContainer(createLayout()));

		myHost = host;
		// Holds this tile's own time, which title, colors, forecast lookup and tap action all
		// read.
		myMoment = new Moment(null);
		name = "dayTile";
		
		setInteractive(true);
		buttonMode = true;
	}

	@Override
	protected void doInit() {
		
		float dpiScale = stage.getUiManager().dpiScale;
		VerticalLayout rfl = (VerticalLayout)((RsFlowContainer)getContent()).getLayout();
		rfl.setPaddingTop(myHost.topMargin);
		
		FontStyle style = smallFontStyle;
		// Title uses the medium style for today or on TV; the temperature below does the reverse,
		// medium unless today, and always medium on TV.
		if (isToday || DeviceProfile.isTv) {
			style = mediumFontStyle;
		}
		FontAtlas fontAtlas = stage.getFontAtlas();
		TextField t = new TextField(fontAtlas, style);
		t.name = "title";
		
		myTitleTxt = t;
		getContent().addChild(t);
		
		HorizontalLayout hl = new HorizontalLayout();
		RsFlowContainer hc = new RsFlowContainer(hl);
		hc.name = "hc";
		hl.setPaddingTop(0);
		hl.setPaddingBottom(0);
		hl.setGap(temperatureGap);
		hl.setVerticalAlign(2);
		myHackContentLayout = hl;

		getContent().addChild(hc);
		
		MovieClip mc = new MovieClip(YoLibrary.getThreadInstance().uiAtlas.createTextures("weather_icon"));
		mc.name = "sky_icon";
		mySkyMc = mc;
		
		hc.addChild(mc);

		style = smallFontStyle;
		if (!isToday || DeviceProfile.isTv) {
			style = mediumFontStyle;
		}
		t = new TextField(fontAtlas, style);
		t.name = "temperature";
		myTemperatureTxt = t;
		
		if (isToday && DeviceProfile.isTablet) {
			// Shifts today's date text on tablets by floor(-10 * dpiScale), for example -15 at
			// dpiScale 1.5.
			t.setPivotY((float)Math.floor(-10 * dpiScale));
		}
		hc.addChild(t);

		mySelectionUnderline = new Quad();
		mySelectionUnderline.setColor(0xffffff);
		mySelectionUnderline.setAlpha(0.5f);
		mySelectionUnderline.setHeight(6 * dpiScale);
		
		DisplayObject limitedStub;
		
		// The lock image exists only for non-today tiles, matching updateForecastTile, which runs
		// only for them and dereferences it.
		if (!isToday) {
			limitedStub = createLimitedWeatherStub();
			myLimitedWeatherStub = limitedStub;
			hc.addChild(limitedStub);
		}
		
		myIsContentInvalid = true;
		invalidateAll();
		
	}
	
	@Override
	protected void doDispose() {
		
		// The location listener was added only while active, so it is removed only then.
		if (myIsActive) {
			myHost.getLocation().onChange.remove(onLocationChange);
		}
		stopTouchListening();
		
		myWeather = null;
		myHost = null;
		myMoment = null;
	}
	
	private static VerticalLayout createLayout() {
		VerticalLayout result = new VerticalLayout();
		result.setHorizontalAlign(5);
		result.setVerticalAlign(2);
		return result;
	}
	
	 

	@Override
	protected void doStageAdded() {
		super.doStageAdded();
		
		validateActivity();
		
		stage.getUiManager().onSchemeChange.add(onSchemeChange);
	}

	@Override
	protected void doStageRemoved() {
		stage.getUiManager().onSchemeChange.remove(onSchemeChange);
		validateActivity();
		super.doStageRemoved();
	}
	
	@Override
	public void setVisible(boolean isVisible) {
		// Skips unchanged values so validateActivity runs only on a real visibility change.
		if (isVisible() == isVisible) return;
		super.setVisible(isVisible);
		validateActivity();
	}

	private void validateActivity() {
		// Active exactly when on stage and visible; acting only on transitions keeps each listener
		// added and removed once.
		boolean isActive = stage != null && isVisible();
		
		if (myIsActive != isActive) {
			myIsActive = isActive;
			if (isActive) {
				myHost.getLocation().onChange.add(onLocationChange);
				startTouchListening();
				// Location changes were not heard while inactive, so content is rebuilt on
				// activation.
				myIsContentInvalid = true;
				invalidateAll();
			} else {
				myHost.getLocation().onChange.remove(onLocationChange);
				stopTouchListening();
			}
		}
		
	}

	public void startTouchListening() {
		onMotion.add(onMotionSignal);
	}
	
	public void stopTouchListening() {
		onMotion.remove(onMotionSignal);
		
	}
	
	
	final void onTouchBegan(RsMotionEvent e) {
		myDragStartPoint = new Point(e.getX(), e.getY());
		setPressed(true);
	}
	
	final void onTouchMove(RsMotionEvent e) {
		if (myDragStartPoint == null) return;
	}
	
	final void onTouchEnd(RsMotionEvent e) {
		setPressed(false);
		// The host updates tile visibility on every release, but the action runs only when the
		// release hits this tile.
		myHost.updateTileVisibility(this);
		if (isHit()) {
			action();
		}
		
	}
	@Override
	public void validate() {
		// Hidden tiles skip validation; becoming visible reactivates and invalidates them.
		if (isVisible()) super.validate();
	}

	@Override
	protected void doLayout() {
		if (myIsContentInvalid) {
			myIsContentInvalid = false;
			updateContent();
		}
		// Pins the underline to the bottom edge; a tile 100 high with a 6-pixel underline puts it
		// at y = 94.
		mySelectionUnderline.setY(getHeight() - mySelectionUnderline.getHeight());
		mySelectionUnderline.setWidth(getWidth());
		
		this.updateColor();

		super.doLayout();
	}

	final void updateColor() {
		
		if (stage == null) {
			return;
		}
		
		UiManager uiManager = stage.getUiManager();

		TextField f;
		int color;
		
		Date ldt = myMoment.requestLocalTime();
		
		f = myTitleTxt;
		color = uiManager.getSchemeInt("temperatureTextColor");
		float alpha = uiManager.getSchemeFloat("temperatureTextAlpha");
		
		// Weekend titles turn red at alpha 0.8; focus then overrides this with focusedColor at
		// full alpha.
		if (TimeUtil.isWeekend(ldt)) {
			alpha = HOLIDAY_ALPHA;
			color = HOLIDAY_RED;
		}
		
		if (myIsFocused)  {
			color = focusedColor;
			alpha = 1;
		}
		
		f.setColor(color);
		f.setAlpha(alpha);

		f = myTemperatureTxt;
		color = uiManager.getSchemeInt("temperatureTextColor");
		alpha = uiManager.getSchemeFloat("temperatureTextAlpha");
		if (myIsFocused)  {
			color = focusedColor;
			alpha = 1;
		}
		f.setColor(color);
		f.setAlpha(alpha);
		
		mySkyMc.setColor(uiManager.getSchemeInt("textColor"));
		// Sky icon alpha is 70% of the scheme text alpha, for example 1.0 gives 0.7.
		mySkyMc.setAlpha(uiManager.getSchemeFloat("textAlpha") * 0.7f);

		
	}

	@Override
	protected DisplayObject doPickSkin() {
		boolean isSelection = myIsPressed || myIsSelected;
		// Focused skin wins over the pressed or selected skin, and each falls back to the default
		// skin when unset.
		return myIsFocused && myFocusedSkin != null ? myFocusedSkin : (isSelection && mySelectedSkin != null ? mySelectedSkin : myDefaultSkin);
	}

	private void action() {
		// Today returns the host moment to live time; other tiles set the host's local day to this
		// tile's day; both apply before onTileTap.
		if (isToday) {
			myHost.getMoment().goLive();
			myHost.getMoment().apply();
		}
		else {
			myHost.getMoment().setLocalDay(getMoment().requestLocalTime());
			myHost.getMoment().apply();
		}
		myHost.onTileTap(this);
	}

	private void updateContent() {
		if (isToday) {
			updateTodayTile();
		}
		else {
			updateForecastTile();
		}
		
	}

	private void updateTodayTile() {
		
		float dpiScale = stage.getUiManager().dpiScale;
		
		myTitleTxt.setText(RsLocale.get("Today"));
		
		TextField l = myTemperatureTxt;
		
		Date date = myMoment.requestLocalTime();
		int monthIdx = date.getMonth();
		// java.util.Date gives a zero-based month and a weekday index with Sunday as 0, used to
		// index the locale name lists.
		int dayIdx = date.getDay();
		
		String day = (String) TimeLocale.getTwoLetterDayNames().get(dayIdx);
		String month = (String) TimeLocale.getShortMonthNames().get(monthIdx);
		
		String dateTxt = "" + date.getDate();
		
		String result = TimeUtil.formatDateTextParts(day, month, dateTxt, RsLocale.getLocaleLang(RsLocale.getLocale()));
		
		myHackContentLayout.setPaddingTop(5 * dpiScale);
		l.setX(0);

		l.setText(result);
		
		// The today tile never shows a sky icon.
		mySkyMc.setVisible(false);
		
		((RsControl)l.parent).invalidate();
		getContent().invalidate();
	}

	private void updateForecastTile() {

		ForecastWeather forecast = myHost.getLocation().weather.forecast;
		
		myWeather = null;
		
		// Looks up the forecast point covering the tile's GMT time; when none exists, myWeather
		// stays null and the temperature becomes NaN, so both icon and temperature are hidden.
		ForecastPoint point = forecast.findForecastPointForGmt(myMoment.requestGmt());
		
		if (point != null) {
			myWeather = point.getWeather();
		}
		
		Date date = myMoment.requestLocalTime();
		
		String title = formatTitle(date);

		myTitleTxt.setText(title);
		
		updateTemperatureLabel(point);
		updateSkyImage();
		
		myLimitedWeatherStub.setVisible(limitedDay);
		
		getContent().invalidate();

		((RsFlowContainer)myLimitedWeatherStub.parent).invalidate();
		

	}

	private void updateTemperatureLabel(ForecastPoint point) {
		TextField label = myTemperatureTxt;
		float temperature = findForecastTemperature(point);

		boolean visible = !Float.isNaN(temperature) && !limitedDay;
		
		label.setVisible(visible);
		
		if (visible) {
			String s = UnitManager.geti().formatAspect("temperature", temperature, false);
			if (!UnitManager.geti().getUnitSystem().showPlusSign()){
				// The degree sign is appended only when the unit system does not show a plus sign.
				s += "\u00B0"; // degree sign
			}
			label.setText(s);
			((RsControl)label.parent).invalidate();
		}
		
	}

	private float findForecastTemperature(ForecastPoint point) {
		
		float result = Float.NaN;
		if (limitedDay) {
			return result;
		}
		
		if (point == null || point.getWeather() == null) {
			return result;
		}
		
		YoNumber n = myTempYoNumber;
		n.setNumber(point.getWeather().temperature);
		
		if (point.getNext() != null) {
			// f is the elapsed fraction of the point's interval at the tile's time; start 0h, end
			// 6h and moment 3h give 0.5, halfway to the next point's temperature.
			float f = (float)(myMoment.requestGmt().getTime() - point.getStart().getTime()) / (point.getEnd().getTime() - point.getStart().getTime());
			n.interpolate(point.getNext().getWeather().temperature, f);
			
		}
		
		result = n.getValue();
		
		return result;
	}

	private void updateSkyImage() {
		
		boolean visible = false;
		
		if (!limitedDay && myWeather != null) {
			visible = true;
		}
		
		if (!visible) {
			mySkyMc.setVisible(visible);
			return;
		}
		
		SkyImageIdPicker p = YoLibrary.getThreadInstance().getSkyImageIdPicker();
		
		String skyImageId = p.pickForDayTime(myWeather, false);
		
		// The id "unsupported" hides the icon instead of choosing a frame.
		visible = !RsUtil.equal(skyImageId, "unsupported");
		
		mySkyMc.setVisible(visible);
		
		if (!visible) return;
		
		int skyFrame = p.getSkyIconIndex(skyImageId);
	
		mySkyMc.gotoAndStop(skyFrame);
		
		((RsControl)mySkyMc.parent).invalidate();

		
	}

	private DisplayObject createLimitedWeatherStub() {
		Sprite result = new Sprite(YoLibrary.getThreadInstance().uiAtlas.createTexture("lock"));
		
		// Applies a 0.2 alpha transform through the stage's thread-wide array v, which this call
		// mutates.
		float[] ctv = Stage.getThreadInstance().v;
		
		CtvUtil.alphaTransform(ctv, 0.2f);
		
		result.setColorTransform(ctv);
		
		return result;
	}

	private String formatTitle(Date date) {

		String result = TimeUtil.formatDateShort(date, RsLocale.getLocaleLang(RsLocale.getLocale()));
		
		return result;
	}

	public Moment getMoment() {
		return myMoment;
	}

	public void setSelected(boolean v) {
		if (myIsSelected == v) return;
		myIsSelected = v;
		
		// The underline is visible only while the tile is not selected.
		mySelectionUnderline.setVisible(!v);
		
		invalidateAll();
	}

	public boolean getSelected() {
		return myIsSelected;
	}

	public void setSelectedSkin(DisplayObject o) {
		if (mySelectedSkin == o) return;
		mySelectedSkin = o;
		invalidateSkin();
	}

	public void setSelectedSkinRoundTop(DisplayObjectContainer selectedSkinRoundTop) {
		if (mySelectedSkinRoundTop == selectedSkinRoundTop) return;
		
		mySelectedSkinRoundTop = selectedSkinRoundTop;
		
		invalidateSkin();
	}

	public TextField getTitleLabel() {
		return myTitleTxt;
		
	}

	public TextField getTemperatureLabel() {
		return myTemperatureTxt;
	}

	/**
	 * Forces a content rebuild on the next layout, not just a re-layout.
	 */
	public void invalidateContent() {
		myIsContentInvalid = true;
		invalidate();
	}

	@Override
	public void setFocused(boolean focused) {
		super.setFocused(focused);
		
		// The host is notified after every focus change, whether gained or lost.
		myHost.afterTileFocused(focused);
		
		
	}


}

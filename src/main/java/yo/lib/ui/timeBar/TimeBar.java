/*
 * Interactive horizontal bar that maps one local day onto its width and lets the user choose a
 * time on its own Moment by touch, drag or left/right keys. Whenever the chosen time would not be
 * after now, the bar switches the moment to live instead. The constructor builds a content
 * container holding weather, time and temperature layers, with a cursor above them, and wires
 * small listener objects that call back into package-visible methods here. Attaching to the stage
 * subscribes to colour scheme, date, moment and key events, and removal from the stage
 * unsubscribes them. Layout stacks the layers, shows a disabled notice when the chosen day reaches
 * the limited day count, and places the cursor last.
 */
package yo.lib.ui.timeBar;

import java.util.Date;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.controls.RsButton;
import rs.lib.controls.RsControl;
import rs.lib.controls.UiManager;
import rs.lib.display.DisplayUtil;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Point;
import rs.lib.pixi.RsKeyEvent;
import rs.lib.pixi.RsMotionEvent;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Stage;
import rs.lib.texture.TextureAtlas;
import rs.lib.time.DateChangeMonitor;
import rs.lib.time.Moment;
import rs.lib.time.TimeUtil;
import rs.lib.util.Timer;

import yo.lib.YoLibrary;
import yo.lib.model.location.Location;
import yo.lib.model.location.moment.MomentModel;

public class TimeBar extends RsControl {
	/**
	 * Listeners are kept in fields so the same instance can be removed later; each one forwards to
	 * a method here.
	 */
	private EventListener onMotionSignal = new TimeBarMotionListener(this);
	private EventListener onSchemeChange = new TimeBarSchemeListener(this);
	private EventListener onMinuteTick = new TimeBarMinuteListener(this);
	private EventListener onMomentChange = new TimeBarMomentListener(this); 
	private EventListener onDateChange = new TimeBarDateListener(this);
	private EventListener onKey = new TimeBarKeyListener(this);
	/**
	 * Key steps: 30 minutes for a single press, and one hour once the key auto-repeats (repeat
	 * count above zero).
	 */
	private static final long KEY_PRESS_DELTA_MS = 1800000L;
	private static final long KEY_SCROLL_DELTA_MS = 3600000L;
	/**
	 * Exists only while the bar is on stage: it is created in doStageAdded and disposed and nulled
	 * in doStageRemoved.
	 */
	private DateChangeMonitor myDateChangeMonitor;
	/**
	 * Drag anchor recorded at touch-down; a null myDragStartPoint means no drag is in progress, so
	 * onMove does nothing.
	 */
	private long myDragStartLocalMs;
	private Point myDragStartPoint;
	private RsButton myLimitedButton;
	public float gap = 8;

	/**
	 * Starts at -1, so the first setLight with any other value updates the colours.
	 */
	private float myLight = -1;
	private DisplayObject mySkin;
	private Location myLocation;
	private MomentModel myMomentModel;
	private Moment myMoment;
	public float sideMargin = 50;
	private Timer myLiveMinuteTimer;
	private DisplayObjectContainer myContentContainer;
	private DisplayObjectContainer myContent;
	/**
	 * A value of -1 disables the forecast-limit notice; any other value is the day delta at which
	 * the notice appears.
	 */
	private int myLimitedDayCount = -1;
	/**
	 * Records whether onKey is registered on stage.onKey, so adds and removes stay paired.
	 */
	private boolean myIsFocusKeyListened = false;
	TimeLayer myTimeLayer;
	WeatherLayer myWeatherLayer;
	TemperatureLayer myTemperatureLayer;
	private TimeBarCursor myCursor;
	public Signal onDragFinish;
	public TimeBar (Location location, MomentModel momentModel) {
		name = "TimeBar";
		myLocation = location;
		myMomentModel = momentModel;
		myMoment = new Moment();

		setInteractive(true);
		setFocusable(true);
		
		// Ticks every 60 seconds while running, so the cursor and layers follow the clock in live
		// mode.
		myLiveMinuteTimer = new Timer(60000L);
		myLiveMinuteTimer.onTick.add(onMinuteTick);
		
		myContentContainer = new DisplayObjectContainer();
		myContent = new DisplayObjectContainer();
		myContentContainer.addChild(myContent);
		addChild(myContentContainer);
		
		// The layers are added in this order, so temperature draws over weather and weather over
		// time; setSkin inserts the skin at index 0 beneath all of them.
		myTimeLayer = new TimeLayer(this);
		myContent.addChild(myTimeLayer);
		
		myWeatherLayer = new WeatherLayer(this);
		myContent.addChild(myWeatherLayer);
		
		myTemperatureLayer = new TemperatureLayer(this);
		myContent.addChild(myTemperatureLayer);
		
		// The cursor is added directly to the bar, outside myContent, so it draws above the layers
		// and the skin.
		myCursor = new TimeBarCursor(this);
		addChild(myCursor);
		
		startTouchListening();
		// Starts the minute timer if the new moment is live and stops it otherwise.
		validateMinuteTimer();
		
		onDragFinish = new Signal();
		
	}

	@Override
	protected void doDispose () {
		myLiveMinuteTimer.onTick.remove(onMinuteTick);
		myLiveMinuteTimer.stop();
		myLiveMinuteTimer = null;
		
		stopTouchListening();
		
		myMoment = null;
		myLocation = null;
	}
	
	@Override
	protected void doStageAdded() {
		super.doStageAdded();
		stage.getUiManager().onSchemeChange.add(onSchemeChange);
		// onDateChange fires when the moment's local date changes.
		myDateChangeMonitor = new DateChangeMonitor(myMoment);
		myDateChangeMonitor.onChange.add(onDateChange);
		myMoment.onChange.add(onMomentChange);
		// Key listening depends on focus and needs a stage, so it is checked here as well as on
		// focus changes.
		updateFocusKeyListener();
		// updateColor returns early without a stage, so the colours are first applied here.
		updateColor();
	}
	
	@Override
	protected void doStageRemoved() {
		stage.getUiManager().onSchemeChange.remove(onSchemeChange);
		if (myIsFocusKeyListened) {
			stage.onKey.remove(onKey);
			myIsFocusKeyListened = false;
		}
		myDateChangeMonitor.onChange.remove(onDateChange);
		myDateChangeMonitor.dispose();
		myDateChangeMonitor = null;
		myMoment.onChange.remove(onMomentChange);
		super.doStageRemoved();
	}
	
	public void startTouchListening() {
		onMotion.add(onMotionSignal);
	}
	
	public void stopTouchListening () {
		onMotion.remove(onMotionSignal);
	}
	
	protected void doLayout() {
		super.doLayout();
		float dpiScale = stage.getUiManager().dpiScale;
		// The layers are repositioned only when the size or everything is invalid.
		if (myIsAllInvalid || myIsSizeInvalid) {
			if (mySkin != null) {
				DisplayUtil.hackSetSize(mySkin, getWidth(), getHeight());
			}
			// A 4 px top inset scaled by dpi, e.g. 8 at dpiScale 2.
			float topMargin = dpiScale * 4;
			if (DeviceProfile.isTablet) {
			}
			
			// Inset by sideMargin on both sides, like the touch and cursor mapping; a width of 500
			// with a margin of 50 gives 400.
			myWeatherLayer.setWidth((float)(getWidth() - sideMargin * 2) );
			myWeatherLayer.validate();
			myWeatherLayer.setX((float)Math.floor(sideMargin));
			myWeatherLayer.setY((float)Math.floor(topMargin)); 
			float weatherBottom = topMargin + myWeatherLayer.getHeight();
			
			myTimeLayer.setWidth((float)(getWidth() ));
			myTimeLayer.validate();
			myTimeLayer.setX(0);
			// The time layer sits at the bottom with half the gap below it (4 px with the default
			// gap of 8); it was validated first so its height is current.
			myTimeLayer.setY((float)Math.floor(getHeight() - myTimeLayer.getHeight() - gap / 2));
			
			myTemperatureLayer.setWidth((float)(getWidth()));
			// apply() runs before getHeight so the temperature layer stacks directly on top of the
			// time layer.
			myTemperatureLayer.apply();
			myTemperatureLayer.setX(0);
			myTemperatureLayer.setY((float)( Math.floor(myTimeLayer.getY() - myTemperatureLayer.getHeight()) ));
			
			Date date = myMoment.requestLocalTime();
			Date nowDate = TimeUtil.createLocalTime(myMoment.getTimeZone());
			// For example, with a count of 3 the notice shows once the day delta between the
			// chosen local date and now is 3 or more.
			boolean limited = myLimitedDayCount != -1 &&  TimeUtil.getDayDelta(date, nowDate) >= myLimitedDayCount;
			
			if (limited) {
				if (myLimitedButton == null) {
					// Created the first time it is needed and kept afterwards; later passes only
					// hide or show it.
					myLimitedButton = createLimitedButton();
					addChild(myLimitedButton);
				}
				
				myLimitedButton.validate();
				myLimitedButton.setX(getWidth() / 2 - myLimitedButton.getWidth() / 2);
				// Centred vertically between the bar's top (y 0) and the bottom of the temperature
				// layer.
				myLimitedButton.setY(((myTemperatureLayer.getY() + myTemperatureLayer.getHeight()) + 0) / 2 - myLimitedButton.getHeight() / 2);
			}
			
			if (myLimitedButton != null) {
				myLimitedButton.setVisible(limited);
			}
			
			// Cursor placement reads the time layer's height, so it runs after the layers are laid
			// out.
			updateCursor();
		}
	}
	
	/**
	 * Places the cursor at getXForTime for the chosen time, shifted left by 3 dpi-scaled pixels,
	 * and centres it vertically on a line half the time layer's height above the bar's bottom; it
	 * also passes on the live state, which picks the cursor skin.
	 */
	final void updateCursor() {
		float dpiScale = Stage.getThreadInstance().getUiManager().dpiScale;
		
		Date date = myMoment.requestLocalTime();
		myCursor.setLive(myMoment.isLive());
		myCursor.validate();
		
		float xForTime = getXForTime(date);
		myCursor.setX((float)Math.floor(xForTime - dpiScale * 3));
		myCursor.setY((float)Math.floor(getHeight() - myTimeLayer.getHeight() / 2 - myCursor.getHeight() / 2));

	}
	
	private RsButton createLimitedButton() {
		float dpiScale = stage.getUiManager().dpiScale;
		RsButton limitedButton = new RsButton();
		// Disabled so it works as a notice with a lock icon, not as a control.
		limitedButton.setEnabled(false);
		limitedButton.name = "yo-transparent-button";
		limitedButton.requestLabel().setText(RsLocale.get("Weather forecast is limited"));
		TextureAtlas atlas = YoLibrary.getThreadInstance().uiAtlas;
		Sprite lockIcon = new Sprite(atlas.createTexture("lock"));
		lockIcon.setAlpha(0.2f);
		limitedButton.setDefaultIcon(lockIcon);
		limitedButton.setGap(10 * dpiScale);
		limitedButton.setIconAlign(RsButton.ICON_ALIGN_RIGHT);
		return limitedButton;
	}
	
	/**
	 * Maps touch x to an hour of today. With a width of 500 and a margin of 50 the usable width is
	 * 400, so x 250 gives (250-50)/400 = 0.5, which is hour 12. An x beyond either margin clamps
	 * to hour 0 or 24. A result at or before now goes live instead, as a touch at the left margin
	 * (midnight) always does.
	 */
	final void onTouchBegan (RsMotionEvent event) {
		Point point = new Point(event.getX(), event.getY());
		DisplayUtil.globalToLocal(this, point, point);
		float w = getWidth() - sideMargin * 2;
		float v = Math.max(0, point.x - sideMargin) / w;
		float hour = Math.min(1, v) * 24;
		
		Date date = getMoment().createLocalTime();
		// Truncates to local midnight so the hour offset below is counted from the start of today.
		TimeUtil.floorToDate(date);
		date.setTime(date.getTime() + (long)Math.floor(3.6E06F * hour));
		
		Date nowDate = TimeUtil.createLocalTime(getMoment().getTimeZone());
		
		if (date.getTime() > nowDate.getTime()) {
			getMoment().setLocalRealHour(hour);
		}
		else {
			getMoment().goLive();
		}
		
		getMoment().apply();
		
		// Anchors the drag on the moment's resulting time, which is the current time if the moment
		// went live.
		myDragStartPoint = point;
		myDragStartLocalMs = getMoment().requestLocalTime().getTime();
	}
	
	/**
	 * Dragging shifts time relative to the touch-down anchor rather than mapping x directly, so a
	 * drag can carry past either end of the day; a result at or before now forces live mode.
	 */
	final void onMove (RsMotionEvent event) {
		Point point = new Point(event.getX(), event.getY());
		DisplayUtil.globalToLocal(this, point, point);
		if (myDragStartPoint != null) {
			float dx = point.x - myDragStartPoint.x;
			float w = (getWidth() - sideMargin * 2);
			// a full bar width equals one day in milliseconds
			float ms = dx / w * 8.64E07F;
			// For example, a dx of 100 over a w of 400 adds 21,600,000 ms (6 hours) to the anchor.
			long timeMs = (long)ms + myDragStartLocalMs;
			Date nowDate = TimeUtil.createLocalTime(getMoment().getTimeZone());
			if (timeMs > nowDate.getTime()) {
				getMoment().setLocalTimeMs((long)ms + myDragStartLocalMs);
			}
			else {
				getMoment().goLive();
			}
			getMoment().apply();
		}
	}
	
	final void onTouchEnd (RsMotionEvent event) {
		myDragStartPoint = null;
		// Listeners receive null as the payload.
		onDragFinish.dispatch(null);
	}
	
	/**
	 * The reverse of the touch mapping: real hour 6 gives v = 0.25, so with a width of 500 and a
	 * margin of 50, x = 50 + 0.25*400 = 150.
	 */
	public float getXForTime(Date date) {
		float v = (float)TimeUtil.getRealHour(date) / 24;
		return (float)(sideMargin + v * (getWidth() - sideMargin * 2));
	}
	
	private void validateMinuteTimer() {
		if (myMoment.isLive()) {
			myLiveMinuteTimer.start();
		}
		else {
			myLiveMinuteTimer.stop();
		}
	}
	
	public void setLight(int value) {
		if (myLight != value) {
			myLight = value;
			updateColor();
		}
	}
	
	/**
	 * The temperature layer and the time labels share the temperature scheme keys, while the
	 * weather layer uses the general text keys.
	 */
	final void updateColor() {
		if (stage == null) {
			return;
		}
		
		UiManager uiManager = stage.getUiManager();
		myTemperatureLayer.setColor(uiManager.getSchemeInt("temperatureTextColor"));
		myTemperatureLayer.setAlpha(uiManager.getSchemeFloat("temperatureTextAlpha"));
		
		myWeatherLayer.setColor(uiManager.getSchemeInt("textColor"));
		myWeatherLayer.setAlpha(uiManager.getSchemeFloat("textAlpha"));
		
		DisplayObject container = myTimeLayer.getLabelsContainer();
		container.setColor(uiManager.getSchemeInt("temperatureTextColor"));
		container.setAlpha(uiManager.getSchemeFloat("temperatureTextAlpha"));
	}
	
	public Location getLocation() {
		return myLocation;
	}
	
	public Moment getMoment() {
		return myMoment;
	}
	
	public MomentModel getMomentModel() {
		return myMomentModel;
	}

	public void setSkin(DisplayObject skin) {
		// Setting the same skin again does nothing. Otherwise the old skin is detached and the new
		// one is inserted at index 0, behind the layers; null just removes it.
		if (mySkin == skin) {
			return;
		}
		if (mySkin != null) {
			myContent.removeChild(mySkin);
		}
		
		this.mySkin = skin;
		
		if (skin != null) {
			myContent.addChildAt(skin, 0);
		}
	}

	public void setLimitedDayCount(int value) {
		if (myLimitedDayCount == value) {
			return;
		}
		
		myLimitedDayCount = value;
		// The relayout checks again whether the limit notice should show.
		invalidate();
	}
	
	public int getLimitedDayCount() {
		return myLimitedDayCount;
	}

	public TemperatureLayer getTemperatureLayer() {
		return myTemperatureLayer;
	}
	
	public TimeLayer getTimeLayer() {
		return myTimeLayer;
	}
	
	
	public WeatherLayer getWeatherLayer() {
		return myWeatherLayer;
	}
	
	public TimeBarCursor getCursor() {
		return myCursor;
	}

	/**
	 * Steps back 30 minutes, or one hour on key repeat. If the result would not be after now, the
	 * moment goes live instead.
	 */
	final void onLeft(RsKeyEvent event) {
		
		Date actualDate = TimeUtil.createLocalTime(myMoment.getTimeZone());
		long delta = event.getKeyEvent().getRepeatCount() == 0 ? KEY_PRESS_DELTA_MS : KEY_SCROLL_DELTA_MS;
		long ms = myMoment.getLocalTimeMs() - delta;
		if (ms > actualDate.getTime()) {
			myMoment.setLocalTimeMs(ms);
		}
		else {
			myMoment.goLive();
			D.p("Force live mode");
		}
	}
	
	/**
	 * Steps forward by the same deltas; moving forward needs no check against now.
	 */
	final void onRight(RsKeyEvent event) {
		long delta = event.getKeyEvent().getRepeatCount() == 0 ? KEY_PRESS_DELTA_MS : KEY_SCROLL_DELTA_MS;
		myMoment.setLocalTimeMs(myMoment.getLocalTimeMs() + delta);
	}
	
	

	@Override
	public void setFocused (boolean value) {
		// Acts only on a change: it passes focus to the cursor, which calls back
		// afterCursorFocused, and redraws the time layer.
		if (myIsFocused != value) {
			myCursor.setFocused(value);
			myTimeLayer.invalidate();
			updateFocusKeyListener();
		}
	}

	public void afterCursorFocused(boolean value) {
		updateFocusKeyListener();
		myTimeLayer.invalidate();
	}

	/**
	 * Adds the key listener while isFocusPartOfMe is true and removes it otherwise, changing the
	 * registration only when the state differs.
	 */
	private void updateFocusKeyListener() {
		if (stage == null) {
			return;
		}
		boolean focused = isFocusPartOfMe();
		if (myIsFocusKeyListened != focused) {
			myIsFocusKeyListened = focused;
			if (focused) {
				stage.onKey.add(onKey);
			}
			else {
				stage.onKey.remove(onKey);
			}
		}
	}

}

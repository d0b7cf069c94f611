/*
 * Shows a fading status strip for a MomentModel's location weather: "updating", an error with a
 * reload button, an expired warning, or the last update time for a moment after a load finishes.
 * Model change events, each weather load task's start and finish signals, the notification timer
 * tick and press changes all lead to update(), which rebuilds the label, the reload and
 * station-details buttons and the target alpha. A finished load restarts the notification timer,
 * with a longer delay for forced loads. Listeners added in the constructor are removed in
 * doDispose; tick and motion listeners follow stage add and remove.
 */
package yo.lib.ui.weather;

import java.util.List;

import rs.lib.controls.IPressable;
import rs.lib.controls.RsButton;
import rs.lib.controls.RsFlowContainer;
import rs.lib.controls.RsSkinnedContainer;
import rs.lib.controls.UiManager;
import rs.lib.controls.layout.HorizontalLayout;
import rs.lib.controls.layout.VerticalLayout;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.RsMotionEvent;
import rs.lib.pixi.Sprite;
import rs.lib.task.CompositeTask;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;
import rs.lib.util.RsUtil;
import rs.lib.util.Timer;

import yo.lib.YoLibrary;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.StationInfo;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.location.moment.MomentModelDelta;
import yo.lib.model.weather.WeatherLoadTask;
import yo.lib.model.weather.WeatherUtil;
import yo.lib.model.weather.model.Weather;

public class WeatherStatePanel extends RsSkinnedContainer {
	/**
	 * Notification time in ms after a forced load; NOTIFICATION_DELAY applies otherwise.
	 */
	private static final long MANUAL_UPDATE_NOTIFICATION_DELAY = 3000;

	private static final long NOTIFICATION_DELAY = 1000;

	private RsButton myDetailsButton;

	/**
	 * Reload button handler; asks the location's weather to reload, passing true.
	 */
	private EventListener onReloadAction = new EventListener() {
        

		public void onEvent(Event e) {
			myMomentModel.location.weather.reload(true);

		}
	};
    
	private EventListener onMomentModelChange = new EventListener() {
        

		public void onEvent(Event event) {
			MomentModelDelta delta = (MomentModelDelta)((DeltaEvent)event).delta;
			// Other kinds of model change leave the panel as it is.
			if (delta.all || delta.weather) {
				update();

			}
		}

	};

	/**
	 * Hooks each newly launched load task so its start and finish refresh the panel, then
	 * refreshes at once.
	 */
	private EventListener onLocationWeatherTaskLaunch = new EventListener() {
        

		public void onEvent(Event event) {
			Task task = ((TaskEvent)event).getTask();

			task.onStartSignal.add(onWeatherTaskStart);
			task.onFinishSignal.add(onWeatherTaskFinish);
			task.onProgressSignal.add(onWeatherTaskProgress);

			update();
		}
	};
    
	EventListener onWeatherTaskStart = new EventListener() {
        

		public void onEvent(Event event) {
			// task has started - in update state
			update();

		}
	};

	EventListener onWeatherTaskFinish = new EventListener() {
        

		public void onEvent(Event event) {
			// task has finished - in notify success mode
			CompositeTask task = (CompositeTask)((TaskEvent)event).getTask();

			myWasManualUpdate = isForcedWeatherUpdate(task);
			// Reset before start so a later finish restarts the countdown; while the timer runs,
			// update() shows the update time.
			myNotificationTimer.setDelay(myWasManualUpdate ? MANUAL_UPDATE_NOTIFICATION_DELAY : NOTIFICATION_DELAY);
			myNotificationTimer.reset();
			myNotificationTimer.start();
			update();

		}
	};

    
	EventListener onWeatherTaskProgress = new EventListener() {
        

		public void onEvent(Event event) {
		}
	};
    
    
	/**
	 * Re-runs update() so the label and visibility follow the timer state.
	 */
	private EventListener tickNotification = new EventListener() {
        

		public void onEvent(Event event) {
			update();

		}
	};

	/**
	 * Routes touch events by phase to the press handlers.
	 */
	private EventListener handleMotion = new EventListener() {
        

		public void onEvent(Event event) {
			RsMotionEvent e = (RsMotionEvent)event;
			if (e.isDown()) {
				onTouchBegan(e);
			} else if (e.isMove()) {
				onTouchMove(e);
			} else if (e.isUp()) {
				onTouchEnd(e);
			}
		}
	};

	/**
	 * Dispatched with null when a press that began on the panel is released over it.
	 */
	public Signal onAction = new Signal();

	/**
	 * When false, expired weather gets no warning text.
	 */
	public boolean showWeatherExpiredWarning = true;

	private boolean myIsEditable = false;

	boolean myWasManualUpdate = false;

	MomentModel myMomentModel;

	private RsFlowContainer myHorizontalContainer;

	private RsButton myLabelButton;

	private RsButton myReloadButton;

	Timer myNotificationTimer;

	public WeatherStatePanel(MomentModel model) {
		// The root vertical layout holds the horizontal row (label and reload button) and, after
		// doInit, the details button.
		super(new RsFlowContainer(createRootLayout()));
		myMomentModel = model;
		HorizontalLayout layout = new HorizontalLayout();
		layout.setVerticalAlign(2);
		myHorizontalContainer = new RsFlowContainer(layout);
		// Keeps the hidden reload button from taking space in the row.
		myHorizontalContainer.setSkipInvisible(true);
		getContent().addChild(myHorizontalContainer);
		RsButton button = new RsButton();
		button.name = "yo-transparent-button";
        
		button.setAlphaSchemeId("textAlpha");
		button.setColorSchemeId("textColor");
        
		button.init();
		// Placeholder; update() replaces the text.
		button.requestLabel().setText("Test...");
		button.setInteractive(false);
		myLabelButton = button;
		myHorizontalContainer.addChild(myLabelButton);
		myLabelButton.validate();

		RsButton reloadButton = new RsButton();
		reloadButton.setAlphaSchemeId("textAlpha");
		reloadButton.setColorSchemeId("textColor");
		myReloadButton = reloadButton;
		myReloadButton.name = "yo-transparent-button";
		myReloadButton.onAction.add(onReloadAction);
		myHorizontalContainer.addChild(myReloadButton);

		myMomentModel.onChange.add(onMomentModelChange);
		myMomentModel.location.weather.onNewTask.add(onLocationWeatherTaskLaunch);
		// Attaches to a load task already present at construction, so its finish still starts the
		// notification.
		Task task = myMomentModel.location.weather.getWeatherLoadTask();

		if (task != null) {
			task.onFinishSignal.add(onWeatherTaskFinish);
			task.onProgressSignal.add(onWeatherTaskProgress);
		}
        
		myNotificationTimer = new Timer(NOTIFICATION_DELAY, 1);

		// Starts hidden and transparent; update() makes it visible and fades it in.
		setVisible(false);
		setAlpha(0);
	}

	private static VerticalLayout createRootLayout() {
		VerticalLayout rootLayout = new VerticalLayout();
		rootLayout.setHorizontalAlign(5);
		return rootLayout;
	}

	/**
	 * Undoes the registrations made on the model and on the current load task.
	 */
	public void doDispose() {
		myMomentModel.onChange.remove(onMomentModelChange);
		myMomentModel.location.weather.onNewTask.remove(onLocationWeatherTaskLaunch);
		Task task = myMomentModel.location.weather.getWeatherLoadTask();
		if (task != null) {
			task.onStartSignal.remove(onWeatherTaskStart);
			task.onFinishSignal.remove(onWeatherTaskFinish);
		}
		myNotificationTimer.stop();
		myNotificationTimer = null;
		super.doDispose();

	}

	/**
	 * Builds the details button: small font, pencil icon on the right, hidden until a station
	 * report applies; myDetailsButton stays null until this runs, which update() checks.
	 */
	protected void doInit() {
		UiManager ui = stage.getUiManager();
		RsButton button = new RsButton();
		button.name = "yo-transparent-button";
        
		button.setAlphaSchemeId("textAlpha");
		button.setColorSchemeId("textColor");
        
		button.init();
		button.setPaddingTop(0);
		button.setMinHeight(0);
		button.requestLabel().setStyle(ui.theme.getSmallFontStyle());
        
        
		button.setInteractive(false);
		YoLibrary lib = YoLibrary.getThreadInstance();
		Sprite icon = lib.uiAtlas.createImage("pencil");
		icon.setScaleX(0.8F);
		icon.setScaleY(0.8F);
		button.setDefaultIcon(icon);
		button.setIconAlign(RsButton.ICON_ALIGN_RIGHT);
		myDetailsButton = button;
		button.setVisible(false);
		button.validate();
		getContent().addChild(button);

	}

	protected void doStageAdded() {
		super.doStageAdded();

		float dpiScale = stage.getUiManager().dpiScale;
		((HorizontalLayout)myHorizontalContainer.getLayout()).setGap(20 * dpiScale);
		myNotificationTimer.onTick.add(tickNotification);
		onMotion.add(handleMotion);
	}

	protected void doStageRemoved() {
		myNotificationTimer.onTick.remove(tickNotification);
		super.doStageRemoved();
		onMotion.remove(handleMotion);
	}

	/**
	 * Walks nested composite tasks; the weather load leaves tell whether a forced update was asked
	 * for (the current weather's metar watch leaf carries no request). Returns true if any did.
	 */
	final boolean isForcedWeatherUpdate(CompositeTask task) {
		List list = task.getChildren();
		int count = list.size();
		boolean rv = false;
		for (int i = 0; i < count; i++) {
			Task child = (Task)list.get(i);
			if ((child instanceof CompositeTask)) {
				// Results are OR-ed without stopping early, so every child is still visited.
				if (isForcedWeatherUpdate((CompositeTask)child)) rv = true;
			} else if (child instanceof WeatherLoadTask) {
				WeatherLoadTask wlt = (WeatherLoadTask)child;
				if (wlt.getRequest().getForceUpdate()) rv = true;

			}
		}
		return rv;

	}

	public void update() {
		Task task = myMomentModel.location.weather.getWeatherLoadTask();
		Weather weather = myMomentModel.weather;
        
		// The reload button needs an error and no task at all; a finished task still present also
		// hides it.
		boolean isError = weather.getError()!=null;
		boolean isUpdating = task!=null;
		myReloadButton.setVisible(isError && !isUpdating);
		myHorizontalContainer.invalidateAll();
		boolean isUpdatingWeather = task!=null && !task.isFinished();
        
		boolean isVisible = isUpdatingWeather;

        
		// Precedence: updating, then error, then expired warning, then the running notification
		// timer, then a held press.
		if (isUpdatingWeather) {
			myLabelButton.getLabel().setText(RsLocale.get("Updating weather") + "...");
			// Clears any icon while loading.
			myLabelButton.setDefaultIcon(null);
            
			isVisible = true;

		} else if (weather.getError() != null) {
			myLabelButton.getLabel().setText(RsLocale.get("Update error"));
            
			isVisible = true;

		} else if (weather.isExpired() && this.showWeatherExpiredWarning) {
			// Two lines: the warning and the formatted update time.
			myLabelButton.getLabel().setText(RsLocale.get("Weather expired") + "\n" + WeatherUtil.formatUpdateTime(weather));
            
			isVisible = true;

		} else if (myNotificationTimer.isRunning()) {
			myLabelButton.getLabel().setText(WeatherUtil.formatUpdateTime(weather));
            
			isVisible = true;

		} else {
			if (myIsPressed) {
				isVisible = true;

			}
		}
        
		if (myDetailsButton != null) {
			LocationInfo info = myMomentModel.location.getInfo();
			// Falls back to the server's station when the location has none of its own.
			StationInfo station = info.getStationInfo();
			if (station == null) {
				station = info.getServerInfo().getStationInfo();

			}
            
			// Station details appear only for "current" weather with a known station, and not
			// while a load is running.
			boolean isStationReportVisible = !isUpdatingWeather && RsUtil.equal(weather.getSource(), "current") && station != null;

			// Toggles and relayouts only on change.
			if (myDetailsButton.isVisible() != isStationReportVisible) {
				myDetailsButton.setVisible(isStationReportVisible);
				invalidate();

			}
            
			if (isStationReportVisible) {
				myDetailsButton.requestLabel().setText(station.getCleanId() + " - " + station.getName());
				myDetailsButton.invalidate();

			}

		}
        
        
		// Becomes visible at alpha 0 so the target alpha fades it in; hiding only sets target
		// alpha 0.
		if (isVisible && !this.isVisible()) {
			setAlpha(0);
			setVisible(true)            ;

		}
        

        
		setTargetAlpha(isVisible?1:0);
        
		this.invalidate();

		myLabelButton.invalidate();
        
		myHorizontalContainer.invalidate();
		// Validates right away so the new text and button visibility are laid out in this call.
		validate();

	}

	public RsButton getReloadButton() {
		return myReloadButton;

	}

	final void onTouchBegan(RsMotionEvent e) {
		if (!e.consumed) {
			setPressed(true);

		}
	}

	final void onTouchMove(RsMotionEvent e) {
		reflectPress();

	}

	final void onTouchEnd(RsMotionEvent e) {
		// Fires only if the press began unconsumed, the pointer is still over the panel and the
		// release is unconsumed.
		if (myIsPressed && isHit() && !e.consumed) {
			onAction.dispatch(null);

		}
		setPressed(false);
	}

	public void setPressed(boolean value) {
		if (myIsPressed != value) {
			myIsPressed = value;
			reflectPress();

		}
	}

	public void cancelPress() {
		setPressed(false);

	}

	private void reflectPress() {
		// The skin looks pressed only while the pointer stays over the panel.
		boolean isPressed = myIsPressed && isHit();
		if ((mySkin instanceof IPressable)) {
			IPressable pressable = (IPressable)mySkin;
			pressable.setPressed(isPressed);

		}
		// Re-running update() keeps the panel shown while it is held.
		update();
	}

	public void setEditable(boolean value) {
		if (myIsEditable != value) {
			myIsEditable = value;

			// Touch interaction follows the editable flag.
			setInteractive(myIsEditable);

		}
	}

}

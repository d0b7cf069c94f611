/*
 * Shows a horizontally swipeable row of day tiles for a location's forecast, starting from the
 * location's local today, and highlights the tile whose day matches a shared Moment. Location,
 * unit-system, colour-scheme and moment changes lead to update or invalidation. doLayout then
 * sizes the cells, builds or reuses DayTile children in updateContent and configures the
 * SwipeController, whose scroll events move the scrolled container and toggle tile visibility. A
 * timer re-runs the date logic just after local midnight, and D-pad keys step the Moment by a day
 * while the panel or a tile is focused. update uses the timer created in doInit, so doInit has to
 * run before the panel is updated.
 */
package yo.lib.ui.forecastPanel;

import java.util.ArrayList;
import java.util.Date;

import android.view.KeyEvent;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.controls.RsControl;
import rs.lib.controls.RsFlowContainer;
import rs.lib.controls.UiManager;
import rs.lib.controls.layout.HorizontalLayout;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Quad;
import rs.lib.pixi.Rectangle;
import rs.lib.pixi.RsKeyEvent;
import rs.lib.time.DateRange;
import rs.lib.time.Moment;
import rs.lib.time.TimeUtil;
import rs.lib.ui.SwipeController;
import rs.lib.unit.UnitManager;
import rs.lib.util.Timer;

import yo.lib.model.location.Location;
import yo.lib.model.location.LocationDelta;
import yo.lib.model.location.weather.ForecastWeather;

public class ForecastPanel extends RsControl {
	public static int BUTTON_SELECTED_BACKGROUND = 0xFFFFFF;
	public static float BUTTON_SELECTED_BACKGROUND_ALPHA = 0.8f;
	public static float BUTTON_HOVER_BACKGROUND_ALPHA = 0.4f;
	public static float BUTTON_PRESSED_BACKGROUND_ALPHA = 0.5f;
	public static float STRIPE_VECTOR_HEIGHT = 5;
	public static float SIDE_GAP = 120;
	/**
	 * Static scratch rectangle shared by every panel; doLayout writes the clip bounds into it when
	 * allowClip is set.
	 */
	public static Rectangle sHelperRect = new Rectangle();

	private Moment myMoment;
	private Location myLocation;
	private Date myTodayDate;
	private float myCellWidth;
	private float myTilesWidth;
	/**
	 * Number of cells that fit on one swipe page, which can be fewer than myDayCount.
	 */
	private int myPageCellCount;
	private DisplayObjectContainer myContentContainer;
	private DisplayObjectContainer myScrolledContainer;
	private DisplayObjectContainer myContent;
	private Quad myLeftField;
	private Quad myRightField;
	private RsControl myTileContainer;
	/**
	 * Holds every DayTile ever created, by day index, so tiles trimmed when the day count shrinks
	 * are reused when it grows again.
	 */
	private ArrayList myDayTilesCache;
	private DayTile mySelectedTile;
	SwipeController mySwipeController;
	private Timer myLiveDateChangeTimer;

	/**
	 * Registered on the stage only while the panel or one of its tiles is focused. ACTION_MULTIPLE
	 * is included so held or repeated key presses also step the day.
	 */
	private EventListener onKey = new EventListener() {
		public void onEvent (Event e) {
			RsKeyEvent ke = (RsKeyEvent) e;
			int keyCode = ke.getKeyEvent().getKeyCode();
			int action = ke.getKeyEvent().getAction();
			if ((action == KeyEvent.ACTION_DOWN) || (action == KeyEvent.ACTION_MULTIPLE)) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					D.p("left");
					onLeft();
					ke.consumed = true;
				}
				else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					D.p("right");
					onRight();
					ke.consumed = true;
				}
			}
		}
	};

	private EventListener onSwipeScrollX = new EventListener() {

		@Override
		public void onEvent (Event e) {
			reflectScrollX(mySwipeController.getScrollX());
		}
	};

	private EventListener onSwipeIndexChange = new EventListener() {

		@Override
		public void onEvent (Event e) {
		}
	};

	private EventListener onUnitSystemChange = new EventListener() {
		@Override
		public void onEvent (Event e) {
			// The tile refresh is queued through the panel's thread controller rather than run
			// inside the UnitManager callback.
			getThreadController().queueEvent(new Runnable() {
				@Override
				public void run () {
					invalidateTiles();
				}
			});
		}
	};

	private EventListener onLocationChange = new EventListener() {
		@Override
		public void onEvent (Event event) {
			LocationDelta delta = (LocationDelta)((DeltaEvent)event).delta;
			// Only full, info or weather changes alter today's date or the forecast length, so
			// other deltas are ignored.
			if (delta.all || delta.info || delta.weather != null) {
				updateLiveDateChangeTimer();
				update();
			}
		}
	};

	private EventListener onMomentChange = new ForecastPanelMomentChangeListener(this);

	private EventListener onLiveDateChangeTick = new ForecastPanelLiveDateTickListener(this);

	private EventListener onSchemeChange = new ForecastPanelSchemeChangeListener(this);

	public int topMargin = 0;

	public int sideMargin = 0;

	public boolean showSideFields = true;

	public boolean allowClip = true;

	public float minCellWidth = 150;

	public int background = 0xFFFFFF;

	public float backgroundAlpha = 0.5f;

	private boolean myIsAutoSwipeToSelection = false;
	private int myForecastDayCount = 0;
	private int myDayCount = 0;
	/**
	 * -1 means no tile is selected; otherwise an index into the tile container.
	 */
	private int mySelectedDayIndex = -1;
	private Quad mySelectionUnderline;
	/**
	 * -1 means no limit; otherwise tiles at or after this index, within the forecast, are flagged
	 * limitedDay.
	 */
	private int myLimitedDayCount = -1;
	private boolean myIsRoundTop = false;
	private boolean myIsTileFocused = false;
	private boolean myIsFocusKeyListened = false;

	public ForecastPanel (Location location) {
		myLocation = location;
		name = "ForecastPanel";
		setInteractive(true);
		setFocusable(true);

		myMoment = new Moment(null);

		myDayTilesCache = new ArrayList();

		// Nesting is panel > content container > scrolled container > content > tile container.
		// reflectScrollX moves only the scrolled container, so the side fields and the TV
		// underline, which are placed in content, scroll together with the tiles.
		myContentContainer = new DisplayObjectContainer();
		addChild(myContentContainer);

		myScrolledContainer = new DisplayObjectContainer();
		myContentContainer.addChild(myScrolledContainer);

		myContent = new DisplayObjectContainer();
		myContent.name = "content";
		myScrolledContainer.addChild(myContent);

		HorizontalLayout layout = new HorizontalLayout();
		layout.setGap(0);
		RsFlowContainer container = new RsFlowContainer(layout);
		// Passes false to setSkipInvisible because updateTilesVisibility hides tiles that are
		// off-screen.
		container.setSkipInvisible(false);
		myTileContainer = container;
		myTileContainer.name = "tileContainer";
		myContent.addChild(myTileContainer);

		if (DeviceProfile.isTv) {
			mySelectionUnderline = new Quad();
			mySelectionUnderline.setColor(0xffffff);
			mySelectionUnderline.setAlpha(1);
			myContent.addChild(mySelectionUnderline);
		}
	}

	protected void doInit () {
		// The timer's 1000 ms delay is replaced by updateLiveDateChangeTimer with the time until
		// the next local day.
		mySwipeController = new SwipeController();
		mySwipeController.onScrollX.add(onSwipeScrollX);
		mySwipeController.onIndexChange.add(onSwipeIndexChange);
		mySwipeController.startTouchListening(this);
		UnitManager.geti().onChange.add(onUnitSystemChange);
		myLiveDateChangeTimer = new Timer(1000);
		myLiveDateChangeTimer.onTick.add(onLiveDateChangeTick);
	}

	protected void doDispose () {
		if (mySwipeController != null) {
			mySwipeController.onIndexChange.remove(onSwipeIndexChange);
			mySwipeController.onScrollX.remove(onSwipeScrollX);
			mySwipeController.stopTouchListening();
			mySwipeController.dispose();
			mySwipeController = null;
		}
		UnitManager.geti().onChange.remove(onUnitSystemChange);
		if (myLiveDateChangeTimer != null) {
			myLiveDateChangeTimer.onTick.remove(onLiveDateChangeTick);
			myLiveDateChangeTimer.stop();
		}
		// The location is dropped last, after its dependent listeners are detached.
		myLocation = null;
	}

	/**
	 * Moves the selection back a day only while the result stays after the current local time. For
	 * example, with now at 10:00 and the selection tomorrow at 14:00, the new time is today at
	 * 14:00, which is later than now, so it is applied. Otherwise the Moment switches to live
	 * instead of selecting a past time.
	 */
	final void onLeft () {
		Date today = TimeUtil.createLocalTime(myMoment.getTimeZone());
		long selMs = myMoment.getLocalTimeMs();
		long _1dayBeforeSelMs = selMs - TimeUtil.MS_IN_DAY;
		if (_1dayBeforeSelMs > today.getTime()) {
			myMoment.setLocalTimeMs(_1dayBeforeSelMs);
		}
		else {
			myMoment.goLive();
			D.p("Force live mode");
		}
	}

	final void onRight () {
		// No upper bound is applied; a day past the last tile makes findSelectedDayIndex return
		// -1, so no tile is selected.
		myMoment.setLocalTimeMs(myMoment.getLocalTimeMs() + TimeUtil.MS_IN_DAY);
	}

	protected void doStageAdded () {
		super.doStageAdded();
		stage.getUiManager().onSchemeChange.add(onSchemeChange);
		myMoment.onChange.add(onMomentChange);
		myLocation.onChange.add(onLocationChange);

		// Listeners are attached before update so no change between staging and the first update
		// is missed. The key listener needs stage, which is only set by now.
		update();
		updateFocusKeyListener();
	}

	protected void doStageRemoved () {
		stage.getUiManager().onSchemeChange.remove(onSchemeChange);
		myMoment.onChange.remove(onMomentChange);
		myLocation.onChange.remove(onLocationChange);

		// onKey is removed only if it was added, keeping myIsFocusKeyListened in step with the
		// stage's listener list.
		if (myIsFocusKeyListened) {
			stage.onKey.remove(onKey);
			myIsFocusKeyListened = false;
		}

		super.doStageRemoved();
	}

	final void update () {
		// A location without an id is rejected outright. Without info there is no time zone, so
		// today's date and the forecast length can't be computed yet, and the panel waits for a
		// later location change.
		if (myLocation.getLocationId() == null) throw new RuntimeException("locationId is null");
		if (myLocation.getInfo() == null) return;

		updateLiveDateChangeTimer();

		myTodayDate = createTodayDate();
		myForecastDayCount = findForecastDayCount();
		// Marks everything invalid so that the next doLayout rebuilds cells, tiles and selection.
		invalidateAll();
	}

	@Override
	public void setVisible (boolean value) {
		super.setVisible(value);
		// doLayout skips work while the panel is hidden, so becoming visible again triggers a full
		// refresh.
		if (parent == null || !value) return;
		update();
	}

	final void updateColor () {
		if (stage == null) return;

		UiManager uiManager = stage.getUiManager();
		if (myLeftField != null) {
			myLeftField.setColor(uiManager.getSchemeInt("backgroundColor"));
			myLeftField.setAlpha(uiManager.getSchemeFloat("backgroundAlpha"));
		}
		if (myRightField != null) {
			myRightField.setColor(uiManager.getSchemeInt("backgroundColor"));
			myRightField.setAlpha(uiManager.getSchemeFloat("backgroundAlpha"));
		}
	}

	/**
	 * Example with width 1000, dpiScale 1 and minCellWidth 150: (1000-75)/150 floors to 6. A
	 * 10-day forecast (more than 5) sets myDayCount to 10. Because 10*150 is not less than 1000,
	 * pageCellCount stays 6 and the 75 px edge is kept, so each cell is 925/6 ≈ 154.2. With a
	 * 3-day forecast, myDayCount stays 6, 6*150 < 1000 makes the page 6 cells, no edge is needed
	 * and each cell is 1000/6 ≈ 166.7.
	 */
	protected void doLayout () {
		if (!isVisible() || stage == null) return;

		UiManager uiManager = stage.getUiManager();
		float dpiScale = uiManager.dpiScale;

		if (myIsAllInvalid || myIsSizeInvalid) {
			float edgeWidth = 75 * dpiScale;
			myDayCount = (int)Math.floor((getWidth() - edgeWidth) / minCellWidth);
			if (myForecastDayCount > 5) {
				myDayCount = myForecastDayCount;
			}
			int pageCellCount = (int)Math.floor((getWidth() - edgeWidth) / minCellWidth);
			if (myDayCount * minCellWidth < getWidth()) {
				pageCellCount = myDayCount;
			}
			if (myPageCellCount  != pageCellCount) {
				myPageCellCount  = pageCellCount;
			}

			if (myDayCount <= myPageCellCount ) {
				edgeWidth = 0;
			}

			myCellWidth = ((float)getWidth() - edgeWidth) / myPageCellCount ;
			myTileContainer.setSize(getWidth(), getHeight());
			updateContent();
			myTileContainer.validate();

			// The swipe controller gets the same geometry as the tiles so that its paging lines up
			// with them. Selection is refreshed afterwards because tile indices and positions may
			// have changed.
			mySwipeController.setCellCount(myDayCount);
			mySwipeController.setCellWidth(myCellWidth);
			mySwipeController.setSideGap(40 * dpiScale);
			mySwipeController.setPageCellCount(myPageCellCount );
			mySwipeController.setEdgeWidth(edgeWidth);

			updateSelection();
			revealSelectionFar();
		}

		if (D.BENCH_STARTUP) {
		}

		if (allowClip) {
			sHelperRect.x = getX();
			sHelperRect.y = getY();
			sHelperRect.width = getWidth();
			// The clip rectangle extends 5*dpiScale below the panel.
			sHelperRect.height = getHeight() + 5 * dpiScale;
		}

		// The hit area spans the whole panel and is updated in place once created.
		if (hitArea == null) {
			hitArea = new Rectangle(0, 0, getWidth(), getHeight());
		}
		else {
			hitArea.width = getWidth();
			hitArea.height = getHeight();
		}
	}

	/**
	 * Reuses tiles in order: existing children first, then cached tiles, then new ones. Each
	 * tile's Moment is locked to one local day, counting up from today in the location's time
	 * zone.
	 */
	private void updateContent () {
		UiManager uiManager = stage.getUiManager();

		float dpiScale = uiManager.dpiScale;

		Location location = myLocation;
		float documentTimeZone = location.getInfo().getTimeZone();

		Date date = TimeUtil.clone(myTodayDate);

		int cc = myDayCount;

		RsControl container = myTileContainer;

		// Surplus children are trimmed only for a positive day count; with zero the loop below
		// does nothing and the children are left alone.
		if (cc != -1 && cc != 0) {
			while (container.children.size() > cc) {
				container.removeChild(container.getChildAt(container.children.size() -1));
			}
		}

		if (myLeftField == null && showSideFields) {
			myLeftField = createMargin();
			myLeftField.name = "leftMargin";
			myLeftField.setHeight(myTileContainer.getHeight());
			myContent.addChild(myLeftField);

			myRightField = createMargin();
			myRightField.name = "rightMargin";
			myRightField.setHeight(myTileContainer.getHeight());
			myContent.addChild(myRightField);
			updateColor();
		}

		float tw = 0;
		for (int i = 0; i < cc; i++) {
			DayTile tile;
			if (i < container.children.size()) {
				tile = (DayTile)container.getChildAt(i);
			}
			else {
				if (i < myDayTilesCache.size()) {
					tile = (DayTile)myDayTilesCache.get(i);
				}
				else {
					tile = new DayTile(this);
					// A new tile starts hidden; updateTilesVisibility at the end shows it if it
					// lies on screen.
					tile.isToday = i == 0;
					tile.setVisible(false);
					myDayTilesCache.add(tile);
				}
				container.addChild(tile);
			}

			if (tile == null) {
				D.severe("ForecastPanel.updateContent(), tile is null, i=" + i + ", this.update skipped, date=" + date);
				return;
			}
			tile.firstTile = i == 0;
			tile.lastTile = i == cc - 1;

			// Since tw only accumulates whole numbers, this always equals floor(myCellWidth). For
			// example, 166.67 gives 166 per tile, so six tiles add up to 996.
			int thisW = (int)(Math.floor((float)myCellWidth + tw) - Math.floor(tw));
			tile.setWidth(thisW);
			tw += thisW;
			tile.setHeight(myTileContainer.getHeight());

			// Example: with a limit of 3 and a 7-day forecast, tiles 3 to 6 are flagged; tiles
			// past the forecast are not.
			tile.limitedDay = myLimitedDayCount != -1 && i >= myLimitedDayCount && i < myForecastDayCount;

			Moment moment = tile.getMoment();
			moment.setTimeZone(documentTimeZone);
			moment.setLocalDay(date);
			moment.setLocalLock(true);
			moment.apply();

			tile.invalidate();
			tile.validate();

			date.setTime(date.getTime() + TimeUtil.MS_IN_DAY);
		}

		// The right side field is placed at this total by layoutMargins.
		myTilesWidth = tw;
		layoutMargins();
		myTileContainer.invalidate();
		myTileContainer.validate();
		updateTilesVisibility();
	}

	private Quad createMargin () {
		UiManager uiManager = stage.getUiManager();
		float dpiScale = uiManager.dpiScale;
		Quad quad = new Quad();
		// The height is temporary; updateContent sets it to the tile container's height.
		quad.setSize(40 * dpiScale, 40);
		return quad;
	}

	final void reflectScrollX (float x) {
		// The offset is floored to a whole pixel before visibility is recomputed against it.
		myScrolledContainer.setX((float)Math.floor(x));
		updateTilesVisibility();
	}

	final void invalidateTiles () {
		RsControl c = myTileContainer;
		// Relies on the tile container having at least myDayCount children, as updateContent
		// ensures.
		for (int i = 0; i < myDayCount; i++) {
			DayTile tile = (DayTile)c.getChildAt(i);
			tile.invalidateContent();
		}
	}

	private void updateTilesVisibility () {
		RsControl c = myTileContainer;
		int n = myDayCount;
		for (int i = 0; i < n; i++) {
			DayTile b = (DayTile)c.getChildAt(i);
			if (b == null) {
				D.severe("ForecastPanel, tile missing, i=" + i);
				continue;
			}
			if (b.isPressed()) {
				// a pressed tile is left as it is
				continue;
			}
			updateTileVisibility(b);
		}
	}

	/**
	 * A tile is hidden when, after adding the scroll offset, its right edge is left of 0 or its
	 * left edge is past the panel's width. For example, at scroll -500 a tile at x 166 with width
	 * 166 ends at -168 and is hidden. A tile that becomes visible is validated so that its content
	 * catches up.
	 */
	public void updateTileVisibility (DayTile tile) {
		float x = myScrolledContainer.getX();
		boolean isVisible = x + tile.getX() + tile.getWidth() < 0 || x + tile.getX() > getWidth();
		isVisible = !isVisible;
		if (tile.isVisible() != isVisible) {
			tile.setVisible(isVisible);
			if (isVisible) {
				tile.validate();
			}
		}
	}

	private void layoutMargins () {
		if (myLeftField != null) {
			// The left field sits directly before the first tile, and the right field directly
			// after the last one.
			myLeftField.setX((float)Math.floor(-myLeftField.getWidth()));
			myRightField.setX((float)Math.floor(myTilesWidth));
			if (mySelectedDayIndex == myDayCount - 1) {
				myRightField.setX(myRightField.getX());
			}
		}
	}

	/**
	 * Clears the old tile's selection and marks the new one. On TV it also moves the 4*dpiScale
	 * underline under the selected tile, paddings included.
	 */
	final void updateSelection () {
		int index = findSelectedDayIndex();
		if (mySelectedDayIndex != -1 && mySelectedDayIndex == index) return;

		DayTile selectedTile = null;
		if (index != -1 && myTileContainer.children.size() != 0) {
			selectedTile = (DayTile)myTileContainer.getChildAt(index);
		}

		// The index can change while the tile stays null, for example when the day is out of
		// range, so this returns before any state is touched.
		if (mySelectedTile == selectedTile) return;
		if (mySelectedTile != null) {
			mySelectedTile.setSelected(false);
		}

		if (selectedTile != null) {
			selectedTile.setSelected(true);
		}
		else {
			index = -1;
		}

		mySelectedTile = selectedTile;
		setSeparatorsSelectionAt(mySelectedDayIndex, false);
		setSeparatorsSelectionAt(index, true);
		mySelectedDayIndex = index;

		if (selectedTile != null && myIsAutoSwipeToSelection) {
			revealSelectionFar();
		}

		UiManager uiManager = stage.getUiManager();
		float dpiScale = uiManager.dpiScale;

		if (mySelectionUnderline != null) {
			mySelectionUnderline.setVisible(selectedTile != null);
			if (selectedTile != null) {
				int selectionUndelineHeight = (int)(4 * dpiScale);
				mySelectionUnderline.setX(selectedTile.getX() - selectedTile.paddingLeft);
				mySelectionUnderline.setY(getHeight() - selectionUndelineHeight);
				mySelectionUnderline.setSize(selectedTile.getWidth() + selectedTile.paddingLeft + selectedTile.paddingRight, selectionUndelineHeight);
			}
		}

		layoutMargins();

		// Focus follows the selection: if the panel or a tile is focused, the new selected tile
		// gets focus. If no tile is selected, the panel takes focus back from the tile.
		if (myIsFocused || myIsTileFocused) {
			if (mySelectedTile != null) {
				mySelectedTile.setFocused(true);
			}
			else {
				if (myIsTileFocused) {
					setFocused(true);
				}
			}
		}
	}

	private void setSeparatorsSelectionAt (int index, boolean isSelected) {
		if (index == -1) return;

		RsControl c = myTileContainer;
		int i = index * 2 - 1;
	}

	public void resetPage () {
		if (mySwipeController == null) {
			D.severe("ForecastPanel.resetPage(), mySwipeController missing, skipped");
			return;
		}

		mySwipeController.manualSwipeToPage(0);
	}

	/**
	 * Example: a day delta of 2 with 6 tiles gives index 2; a delta of 6, or any negative one,
	 * gives -1.
	 */
	private int findSelectedDayIndex () {
		Date d0 = myTodayDate;
		Date d1 = myMoment.requestLocalTime();
		long delta = TimeUtil.getDayDelta(d1, d0);
		return delta >= 0 && delta <= myDayCount - 1 ? (int)delta : -1;
	}

	/**
	 * Counts local days from today to the forecast's finish, inclusive. A finish at or before hour
	 * 15 drops its own day. For example, a finish on today+4 at 12:00 counts only to today+3,
	 * giving 4 days, while a finish at 18:00 on that day gives 5.
	 */
	private int findForecastDayCount () {
		ForecastWeather forecast = myLocation.weather.forecast;
		DateRange dr = forecast.getTimeRangeGmt();
		if (dr == null) return 0;
		Date finishDate = forecast.getFinishTime();
		if (finishDate == null) {
			finishDate = dr.end;
		}
		float timeZoneRef = myLocation.getInfo().getTimeZone();
		Date finish = TimeUtil.clone(finishDate);
		finish = TimeUtil.toLocalTime(finish, timeZoneRef);
		Date start = myTodayDate;
		if (finish.getHours() <= 15) {
			finish.setDate(finish.getDate() - 1);
		}
		long time = TimeUtil.getDayDelta(finish, start);
		int n = (int)time + 1; // inclusive
		if (n <= 0) return 0;
		return n;
	}

	/**
	 * Normally returns the current local time. If the forecast's local start is more than 5 days
	 * after that, the forecast start is used instead, on the assumption that the device clock is
	 * wrong.
	 */
	private Date createTodayDate () {
		float timeZoneRef = myLocation.getInfo().getTimeZone();
		Date today = TimeUtil.createLocalTime(timeZoneRef);
		ForecastWeather forecast = myLocation.weather.forecast;
		Date d;
		if (forecast.getTimeRangeGmt() != null) {
			d = TimeUtil.clone(forecast.getTimeRangeGmt().start);
			d = TimeUtil.toLocalTime(d, timeZoneRef);
			long diff = TimeUtil.getDayDelta(d, today);
			if (diff > 5) {
				D.severe("Date is setWrong on computer probably");
				return d;
			}
		}
		return today;
	}

	public void setAutoSwipeToSelection (boolean value) {
		if (myIsAutoSwipeToSelection == value) return;
		myIsAutoSwipeToSelection = value;
		if (value) {
			revealSelectionFar();
		}
	}

	public void onTileTap (DayTile tile) {
		revealSelectionFar();
	}

	/**
	 * Only scrolls when getCellInViewRelation reports a non-zero relation. For a negative relation
	 * with index 8 and a 6-cell page, the target is cell 3, so cells 3 to 8 span one page and the
	 * selection sits at its right end. Otherwise the selected cell itself is the target.
	 */
	private void revealSelectionFar () {
		if (mySwipeController == null || mySelectedDayIndex == -1) return;

		int index = mySelectedDayIndex;
		float r = mySwipeController.getCellInViewRelation(index);
		if (index == -1) {
			mySwipeController.updateScrollX();
		}
		else {
			if (r != 0) {
				float idx;
				if (r < 0) {
					idx = index - mySwipeController.getPageCellCount() + 1;
				}
				else {
					idx = index;
				}

				mySwipeController.manualSwipeToCell(idx);
			}
		}
	}

	/**
	 * Re-arms the timer so it fires just after the next local day starts; for example, at 23:00
	 * the delay is 3,601,000 ms.
	 */
	final void updateLiveDateChangeTimer () {
		myLiveDateChangeTimer.stop();
		Date today = TimeUtil.createLocalTime(myMoment.getTimeZone());
		long delay = findNextDateDelayMs(today);
		myLiveDateChangeTimer.setDelay(delay);

		myLiveDateChangeTimer.start();
	}

	private long findNextDateDelayMs (Date today) {
		long dateMs = TimeUtil.getDateMs(today);
		// let the "real" date start with 1sec delay
		dateMs += TimeUtil.MS_IN_DAY + 1000L;
		long delay = dateMs - today.getTime();
		return delay;
	}

	public void setLimitedDayCount (int value) {
		// Tiles read the limit during layout, so both the panel and the tile contents are
		// invalidated.
		if (myLimitedDayCount == value) return;
		myLimitedDayCount = value;
		invalidate();
		invalidateTiles();
	}

	public void setRoundTop (boolean value) {
		if (myIsRoundTop == value) return;
		myIsRoundTop = value;
		invalidate();
		invalidateTiles();
	}

	public boolean isRoundTop () {
		return myIsRoundTop;
	}

	public Location getLocation () {
		return myLocation;
	}

	public Moment getMoment () {
		return myMoment;
	}

	public RsControl getTileContainer () {
		return myTileContainer;
	}

	/**
	 * Focusing the panel passes focus to the selected tile when there is one. The panel itself
	 * takes focus only when no tile is selected.
	 */
	@Override
	public void setFocused (boolean value) {
		if (myIsFocused != value) {
			if (!value) {
				super.setFocused(false);
			}
			else {
				if (mySelectedTile == null) {
					super.setFocused(true);
				}
				else {
					mySelectedTile.setFocused(true);
				}
			}
			updateFocusKeyListener();
		}
	}

	/**
	 * Records whether one of the tiles holds focus, which keeps the D-pad listener attached while
	 * focus sits on a tile.
	 */
	public void afterTileFocused (boolean focused) {
		myIsTileFocused = focused;
		updateFocusKeyListener();
	}

	private void updateFocusKeyListener () {
		if (stage == null) return;

		boolean value = myIsFocused || myIsTileFocused;
		// Adding or removing only on a state change keeps onKey from being registered twice.
		if (myIsFocusKeyListened != value) {
			myIsFocusKeyListened = value;
			if (value) {
				stage.onKey.add(onKey);
			}
			else {
				stage.onKey.remove(onKey);
			}
		}
	}

}

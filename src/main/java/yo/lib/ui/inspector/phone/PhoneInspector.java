/*
 * Shows the current moment's weather as swipeable pages: the main page holds a header of time,
 * temperature and wind parts above a two-column flow of detail parts, and further pages continue
 * that flow. doInit builds the main page and wires the swipe controller. doStageAdded subscribes
 * to model and unit changes and runs totalUpdate, which decides whether the provider cell goes on
 * the first page and refreshes the parts. doLayout places the header, then walks myFlowItemsModel,
 * creating each part lazily through requestPart, adding pages as needed and removing surplus ones.
 * The listener classes in this package call back into totalUpdate, updateParts and reflectScrollX.
 */
package yo.lib.ui.inspector.phone;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import rs.lib.RsSystemContext;
import rs.lib.controls.RsControl;
import rs.lib.controls.layout.HorizontalLayout;
import rs.lib.display.DisplayUtil;
import rs.lib.event.EventListener;
import rs.lib.font.FontStyle;
import rs.lib.font.TextField;
import rs.lib.pixi.DisplayObject;
import rs.lib.unit.UnitManager;
import rs.lib.util.RsUtil;

import yo.lib.model.location.moment.MomentModel;
import yo.lib.ui.inspector.Inspector;

public class PhoneInspector extends Inspector {
	public static final int FONT_COLOR = 0xffffff;
	/**
	 * Rows of the first page taken by the header; doLayout subtracts this from myFlowRowCount, so
	 * the first page gets 4 - 2 = 2 flow rows and later pages get all 4.
	 */
	private static final int HEADER_ROW_COUNT = 2;
	public static final float HGAP = 8;
	/**
	 * Order in which detail parts fill the two-column grid, left then right, row by row; each name
	 * must be a key of ourNameToPartClass.
	 */
	private static String[] myFlowItemsModel = new String[]{"description", "feelsLike", "pressure", "humidity", "visibility", "dewPoint", "updateTime","provider", "sunRise", "sunSet", "dayLength", "moonPhase"};
	private RsControl myMainPage;
	private int myHeaderHeight;
	private TimePart myTimePart;
	private TemperaturePart myTemperaturePart;
	private WindPart myWindPart;
	/**
	 * Listener instances are kept in fields so that the same objects can later be removed in
	 * doStageRemoved and doBeforeChildrenDispose.
	 */
	private EventListener onMomentModelChange = new MomentModelChangeListener(this);
	private EventListener onUnitSystemChange = new UnitSystemChangeListener(this);
	private EventListener onSwipeScrollX = new SwipeScrollListener(this);
	private EventListener onSwipeIndexChange = new SwipeIndexChangeListener(this);
	public int fontColor = FONT_COLOR;
	public FontStyle fontStyle;
	/**
	 * Flow parts created so far by requestPart, keyed by item name; the time, temperature and wind
	 * parts live in their own fields and are not in this map.
	 */
	private Map myNameToPart = new HashMap();
	private static Map ourNameToPartClass = new HashMap();
	public FontStyle temperatureFontStyle;
	public FontStyle smallFontStyle;

	static {
		ourNameToPartClass.put("description", DescriptionPart.class);
		ourNameToPartClass.put("feelsLike", FeelsLikePart.class);
		ourNameToPartClass.put("pressure", PressurePart.class);
		ourNameToPartClass.put("humidity", HumidityPart.class);
		ourNameToPartClass.put("visibility", VisibilityPart.class);
		ourNameToPartClass.put("dewPoint", DewPointPart.class);
		ourNameToPartClass.put("updateTime", UpdateTimePart.class);
		ourNameToPartClass.put("provider", ProviderPart.class);
		ourNameToPartClass.put("sunRise", SunrisePart.class);
		ourNameToPartClass.put("sunSet", SunsetPart.class);
		ourNameToPartClass.put("dayLength", DayLengthPart.class);
		ourNameToPartClass.put("moonPhase", MoonPhasePart.class);
	}

	public PhoneInspector(MomentModel model) {
		super(model);
		this.name = "PhoneInspector";
		myFlowRowCount = 4;
	}

	@Override
	protected void doInit() {
		super.doInit();
		float dpiScale = stage.getUiManager().dpiScale;
		((HorizontalLayout)myScrolledContainer.getLayout()).setPadding(HGAP * dpiScale);
		// One page per swipe cell and no edge; scroll and index events are forwarded to
		// reflectScrollX and to the crumb bar.
		mySwipeController.onScrollX.add(onSwipeScrollX);
		mySwipeController.onIndexChange.add(onSwipeIndexChange);
		mySwipeController.setSelectedIndex(0);
		mySwipeController.setPageCellCount(1);
		mySwipeController.setEdgeWidth(0);
		mySwipeController.startTouchListening(this);
		// doLayout fills the flow from myPages entry 0, starting just below myHeaderHeight, so the
		// main page is expected to be that entry.
		myMainPage = createMainPage();
		myPages.add(myMainPage);
		myScrolledContainer.addChild(myMainPage);
	}

	@Override
	protected void doBeforeChildrenDispose() {
		if(mySwipeController != null) {
			mySwipeController.onIndexChange.remove(onSwipeIndexChange);
			mySwipeController.onScrollX.remove(onSwipeScrollX);
			mySwipeController.stopTouchListening();
		}
		// Detaches every attached flow part and clears the cache, so requestPart builds fresh
		// parts if layout runs again.
		Set<Map.Entry> partEntries = myNameToPart.entrySet();
		for (Map.Entry entry : partEntries) {
			PhoneInspectorPart part = (PhoneInspectorPart) entry.getValue();
			if (part.isAttached()) {
				part.detach();
			}
		}
		myNameToPart.clear();
		super.doBeforeChildrenDispose();
	}

	private RsControl createMainPage() {
		float dpiScale = stage.getUiManager().dpiScale;
		RsControl page = new RsControl();
		// Flow rows on the main page start at this height, for example 160 at dpiScale 2.
		myHeaderHeight = (int) (80 * dpiScale);
		myTimePart = new TimePart();
		myTimePart.attach(this, page);
		myTemperaturePart = new TemperaturePart();
		myTemperaturePart.attach(this, page);
		myWindPart = new WindPart();
		myWindPart.attach(this, page);
		return page;
	}

	@Override
	protected void doStageAdded() {
		super.doStageAdded();
		// Listeners are registered only while on stage, so totalUpdate resyncs with any change
		// made while the inspector was off stage.
		myMomentModel.onChange.add(onMomentModelChange);
		UnitManager.geti().onChange.add(onUnitSystemChange);
		totalUpdate();
	}

	@Override
	protected void doStageRemoved() {
		myMomentModel.onChange.remove(onMomentModelChange);
		UnitManager.geti().onChange.remove(onUnitSystemChange);
		super.doStageRemoved();
	}

	@Override
	protected void doSchemeChange() {
		myTemperaturePart.onSchemeChange();
		myWindPart.onSchemeChange();
		Set<Map.Entry> partEntries = myNameToPart.entrySet();
		for (Map.Entry entry : partEntries) {
			PhoneInspectorPart part = (PhoneInspectorPart) entry.getValue();
			if (part.isAttached()) {
				part.onSchemeChange();
			}
		}
	}

	@Override
	protected void doLayout() {
		// Layout waits until a stage exists to supply dpiScale and doInit has built the main page.
		if(stage == null || myMainPage == null) return;
		float dpiScale = stage.getUiManager().dpiScale;
		float padding = HGAP * dpiScale;
		float pageGap = 20 * dpiScale;
		float width = getWidth() - 2 * padding;
		float y = 0;
		// A 12-hour clock gets the wider time slot: 195 instead of 145, times dpiScale.
		float timeWidth = !RsSystemContext.geti().getTimeFormat().is24Clock() ? 195 * dpiScale : 145 * dpiScale;
		DisplayUtil.hackSetSize(myTimePart.getView(), timeWidth, 54 * dpiScale);
		float timeX = 0;
		timeX = (float)Math.floor(timeX);
		myTimePart.getView().setX(timeX);
		y = (float)Math.floor(y);
		myTimePart.getView().setY(y);
		float windReservedWidth = 165 * dpiScale;
		// The temperature view is centred in the padded width; with getWidth 360 at dpiScale 1,
		// width is 344, so a view 100 wide lands at x 122.
		float temperatureX = width / 2 - DisplayUtil.hackGetWidth(myTemperaturePart.getView()) /  2;
		float temperatureY = -16 * dpiScale;
		DisplayObject temperatureView = myTemperaturePart.getView();
		// Placement is skipped when the temperature view has a parent other than the main page.
		if(temperatureView.parent == myMainPage){
			temperatureX = (float)Math.floor(temperatureX);
			temperatureView.setX(temperatureX);
			temperatureY = (float)Math.floor(temperatureY);
			temperatureView.setY(temperatureY);
		}
		// Wind gets half of what remains after reserving 165 units and is right-aligned: width 360
		// at dpiScale 1 gives 97.5, placed at floor(344 - 97.5) = 246.
		DisplayUtil.hackSetSize(myWindPart.getView(), (getWidth() - windReservedWidth) / 2, myHeaderHeight);
		DisplayUtil.hackValidate(myWindPart.getView());
		float windX = width - DisplayUtil.hackGetWidth(myWindPart.getView());
		windX = (float)Math.floor(windX);
		myWindPart.getView().setX(windX);
		y = (float)Math.floor(0);
		myWindPart.getView().setY(y);
		y = myHeaderHeight;
		int vgap = (int) (HGAP * dpiScale);
		RsControl currentContainer = null;
		// The first page has room for 2 flow rows below the header, or 3 when the provider cell is
		// pulled onto it.
		int rows = myFlowRowCount - HEADER_ROW_COUNT;
		if (myIsProviderOnFrontPage){
			rows += 1;
		}
		int pageIndex = 0;
		int col = 0;
		int row = 0;
		int cellHeight;
		int maxCellHeight = cellHeight = 0;
		float containerHeight= 0;

		PhoneInspectorPart providerPart = requestPart("provider");
		boolean providerPlaced = false;

		int itemCount = myFlowItemsModel.length;
		for (int i = 0; i < itemCount; i++) {
			// On the front page the provider takes the second column of the last row
			boolean needToPlaceProvider = myIsProviderOnFrontPage && pageIndex == 0 && row == rows - 1 && col == 1;

			PhoneInspectorPart part = requestPart(myFlowItemsModel[i]);
			// At the provider slot i is decremented, so the item fetched in this pass is placed on
			// the next pass while the provider is placed now; its own later turn in
			// myFlowItemsModel is then skipped. Traced: visibility fills row 2 left, provider row
			// 2 right, and dewPoint starts page 1.
			if (!needToPlaceProvider) {
				if (part == providerPart && providerPlaced) {
					continue;
				}
			} else if (!providerPlaced) {
				i -= 1;
				part = providerPart;
				providerPlaced = true;
			}
			// Pages beyond those already in myPages are created and appended on demand.
			if (pageIndex < myPages.size()) {
				currentContainer = (RsControl) myPages.get(pageIndex);
			} else {
				currentContainer = new RsControl();
				myScrolledContainer.addChild(currentContainer);
				myPages.add(currentContainer);
			}
			if (!part.isAttached()) {
				part.attach(this, currentContainer);
			}
			DisplayObject view = part.getView();
			// A part attached during an earlier layout may sit on another page, for example after
			// the provider placement changes, so its view is moved to the current page.
			if (view.parent != currentContainer) {
				view.parent.removeChild(view);
				currentContainer.addChild(view);
			}
			// Validated first so that the width and height read below reflect its current content.
			if (view instanceof RsControl) {
				((RsControl) view).validate();
			}
			float colX = 0;
			if (col == 0) {
				colX = padding;
				colX = (float)Math.floor(colX);
				view.setX(colX);
			} else {
				colX = width - DisplayUtil.hackGetWidth(view) - padding;
				colX = (float)Math.floor(colX);
				view.setX(colX);
			}
			view.setY(y);

			cellHeight = (int) DisplayUtil.hackGetHeight(view);
			maxCellHeight = Math.max(maxCellHeight, cellHeight);

			// After the right cell the row closes, and the next row starts one vgap below the
			// tallest cell of this row.
			col += 1;
			if (col == 2) {
				row += 1;
				col = 0;
				containerHeight = y + maxCellHeight;
				y = containerHeight + vgap;
				maxCellHeight = 0;
			}

			// A full page is sized to the bottom of its last row; the next page gets all
			// myFlowRowCount rows, starting one vgap from its top.
			if (row == rows) {
				currentContainer.setSize(width, containerHeight);
				currentContainer.validate();
				row = 0;
				rows = myFlowRowCount;
				pageIndex += 1;
				y = vgap;
				containerHeight = 0;
			}
		}
		// Sizes the last page when it is partial (a full page was already sized in the loop);
		// maxCellHeight covers a row with only its left cell filled.
		if (row != 0 || col != 0) {
			currentContainer.setSize(width, y + maxCellHeight);
			currentContainer.validate();
		}
		int j = myPages.size();
		int pageCount = j;
		// Trims the pages past the last one filled; page 0 always stays.
		int usedPageCount = (row != 0 || col != 0 || pageIndex == 0) ? pageIndex + 1 : pageIndex;
		// Without the provider on the first page, 4 items fill that page and 8 fill page 1, ending
		// with row and col at 0 and pageIndex at 2; so 2 pages are kept, and a third left from an
		// earlier layout is removed.
		while (usedPageCount < pageCount) {
			RsControl page = (RsControl) myPages.get(usedPageCount);
			myScrolledContainer.removeChild(page);
			myPages.remove(usedPageCount);
			pageCount -= 1;
		}
		((HorizontalLayout)myScrolledContainer.getLayout()).setGap(pageGap);
		mySwipeController.setSeparatorWidth(pageGap);
		mySwipeController.setCellWidth(getWidth() - 2 * padding);
		myScrolledContainer.invalidate();
		mySwipeController.setCellCount(myPages.size());
		myScrolledContainer.validate();
		// The inspector's height is the scrolled pages plus the crumb bar below them, or plus one
		// HGAP of padding when there is no crumb bar.
		j = (int) myScrolledContainer.getHeight();
		if(myCrumbBar != null) {
			myCrumbBar.setCount(myPages.size());
			myCrumbBar.setY(myScrolledContainer.getHeight());
			myCrumbBar.setWidth(getWidth());
			myCrumbBar.validate();
			j = (int) (j + myCrumbBar.getHeight());
		}
		else {
			j = (int) (j + HGAP * dpiScale);
		}
		if(allowClip) {
			myHelperRect.x = 0;
			myHelperRect.y = 0;
			myHelperRect.width = getWidth();
			myHelperRect.height = j;
			setClipRect(myHelperRect);
		}
		DisplayUtil.hackSetSize(skin, getWidth(), j);
		setSizeInternal(getWidth(), j, false);
	}

	final void totalUpdate() {
		String id = myMomentModel.location.weather.current.metar.getDataProviderId();
		// Only for these two data provider ids is the provider cell pulled onto the first page;
		// doLayout reads this flag when it places that cell.
		myIsProviderOnFrontPage = RsUtil.equal(id, "wunderground") || RsUtil.equal(id, "owm");
		updateParts();
	}

	/**
	 * Refreshes the temperature and wind parts and every attached flow part; unattached parts are
	 * skipped because attach runs update itself.
	 */
	final void updateParts() {
		myTemperaturePart.update();
		myWindPart.update();
		Set<Map.Entry> entries = myNameToPart.entrySet();
		for (Map.Entry entry : entries) {
			PhoneInspectorPart part = (PhoneInspectorPart) entry.getValue();
			if (part.isAttached()) {
				part.update();
			}
		}
		invalidate();
	}

	public TextField createSimpleTextField() {
		return createSimpleTextField("");
	}

	public TextField createSimpleTextField(String text) {
		TextField textField = new TextField(fontStyle);
		textField.setColor(fontColor);
		return textField;
	}

	final void reflectScrollX(float scrollX) {
		float dpiScale = stage.getUiManager().dpiScale;
		float padding = HGAP * dpiScale;
		// Pages are offset by the padding; at dpiScale 2 and scrollX -300.5 the container lands at
		// floor(16 - 300.5) = -285.
		myScrolledContainer.setX((float)Math.floor(padding + scrollX));
	}

	public RsControl getMainPage() {
		return myMainPage;
	}

	/**
	 * Creates each flow part at most once per name; the same instance is reused across layouts
	 * until doBeforeChildrenDispose clears the map.
	 */
	private PhoneInspectorPart requestPart(String name) {
		PhoneInspectorPart part = (PhoneInspectorPart) myNameToPart.get(name);
		if (part == null) {
			part = createPart(name);
			myNameToPart.put(name, part);
		}
		return part;
	}

	private PhoneInspectorPart createPart(String name) {
		// Instantiates the class through its no-argument constructor by reflection; the checked
		// exceptions are rethrown as unchecked ones.
		Class partClass = (Class) ourNameToPartClass.get(name);
		try {
			return (PhoneInspectorPart) partClass.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected TextField doGetTemperatureTxt() {
		return (TextField)myTemperaturePart.getView();
	}
}

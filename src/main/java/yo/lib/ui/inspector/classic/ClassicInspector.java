/*
 * Lays out a weather inspector panel as horizontally swiped pages: a temperature header on the
 * first page, then a fixed order of detail lines that flow into rows and spill onto extra pages.
 * Line objects are created lazily by name through reflection, cached, and attached to whichever
 * page the layout gives them. Model, unit and scheme events refresh the attached lines and
 * invalidate the panel. doLayout then rebuilds the page set, sizes each page and passes the page
 * count and widths to the swipe controller and crumb bar. Listeners are added when the panel joins
 * the stage and removed when it leaves.
 */
package yo.lib.ui.inspector.classic;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import rs.lib.controls.RsControl;
import rs.lib.controls.layout.HorizontalLayout;
import rs.lib.display.DisplayUtil;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.font.FontStyle;
import rs.lib.font.TextField;
import rs.lib.pixi.DisplayObject;
import rs.lib.unit.UnitManager;
import rs.lib.util.RsUtil;

import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.location.moment.MomentModelDelta;
import yo.lib.ui.inspector.Inspector;

public class ClassicInspector extends Inspector {
	/**
	 * Rows of the first page taken by the temperature header; doLayout subtracts this from
	 * myFlowRowCount, so with 7 flow rows the first page holds 5 detail lines, or 6 when the
	 * provider line is pinned there.
	 */
	private static final int HEADER_ROW_COUNT = 2;
	public static final float GAP = 16;
	public static final float WIDTH = 550;
	public static final float HGAP = 8;
	public static final int FONT_COLOR = 0xffffff;
	public static final String FONT_NAME = "medium";
	
	/**
	 * Fixed top-to-bottom order in which doLayout places detail lines; each name here has an entry
	 * in ourNameToPartClass.
	 */
	private static String[] myFlowItemsModel = new String[] {"description", "wind", "feelsLike", "pressure", "humidity", "visibility", "dewPoint", "updateTime", "provider", "sunRiseSet", "dayLength", "moonPhase"};
	/**
	 * Maps each flow name to the line class that createPart builds through its no-argument
	 * constructor.
	 */
	private static Map ourNameToPartClass = new HashMap(); 
	static {
		ourNameToPartClass.put("wind", WindLine.class);
		ourNameToPartClass.put("description", DescriptionLine.class);
		ourNameToPartClass.put("feelsLike", FeelsLikeLine.class);
		ourNameToPartClass.put("pressure", PressureLine.class);
		ourNameToPartClass.put("humidity", HumidityLine.class);
		ourNameToPartClass.put("visibility", VisibilityLine.class);
		ourNameToPartClass.put("dewPoint", DewPointLine.class);
		ourNameToPartClass.put("updateTime", UpdateTimeLine.class);
		ourNameToPartClass.put("provider", ProviderLine.class);
		ourNameToPartClass.put("sunRiseSet", SunRiseSetLine.class);
		ourNameToPartClass.put("dayLength", DayLengthLine.class);
		ourNameToPartClass.put("moonPhase", MoonPhaseLine.class);
	}

	public FontStyle smallFontStyle;

	public int fontColor = FONT_COLOR;

	private RsControl myMainPage;
	public FontStyle fontStyle;

	private TemperatureLine myTemperaturePart;
	
	/**
	 * Cache of created lines keyed by flow name, filled by requestPart and emptied on dispose.
	 */
	private Map myNameToPart = new HashMap();

	public FontStyle temperatureFontStyle;

	public ClassicInspector(MomentModel momentModel) {
		super(momentModel);
		name = "inspector";
		// Row capacity of every page after the first; the first page gets this minus
		// HEADER_ROW_COUNT.
		myFlowRowCount = 7;
	}
	
	
	@Override
	protected void doInit () {
		super.doInit();
		float dpiScale = stage.getUiManager().dpiScale;
		HorizontalLayout layout = (HorizontalLayout)myScrolledContainer.getLayout();
		layout.setPadding(GAP * dpiScale);
		
		mySwipeController.onScrollX.add(onSwipeScrollX);
		mySwipeController.onIndexChange.add(onSwipeIndexChange);
		// One swipe cell per page with no edge strip; touch listening starts here and stops in
		// doBeforeChildrenDispose.
		mySwipeController.setPageCellCount(1);
		mySwipeController.setEdgeWidth(0);
		mySwipeController.startTouchListening(this);
		
		// The main page is added first, so it is index 0 in myPages, and doLayout's trimming loop
		// never removes it.
		myMainPage = createMainPage();
		myPages.add(myMainPage);
		myScrolledContainer.addChild(myMainPage);
		
		// With dpiScale 2 the panel is 1100 wide, and doLayout's available width is 1100 - 2*32 =
		// 1036.
		setWidth(WIDTH * dpiScale);
		myScrolledContainer.setMinHeight(200 * dpiScale);

	}
	
	@Override
	protected void doBeforeChildrenDispose() {
		if (mySwipeController != null) {
			mySwipeController.onIndexChange.remove(onSwipeIndexChange);
			mySwipeController.onScrollX.remove(onSwipeScrollX);
			mySwipeController.stopTouchListening();
		}
		
		// Detaching every attached line and clearing the cache means a later requestPart builds
		// fresh line objects.
		for (Map.Entry<String, TabletInspectorLine> entry: (Set<Map.Entry>)myNameToPart.entrySet()) {
			TabletInspectorLine part = entry.getValue();
			if (part.isAttached()) part.detach();
		}
		myNameToPart.clear();
		
		super.doBeforeChildrenDispose();
	}

	private RsControl createMainPage() {
		RsControl result = new RsControl();
		
		myTemperaturePart = new TemperatureLine();
		myTemperaturePart.attach(this, result);
		
		return result;
	}
	
	@Override
	protected void doStageAdded() {
		super.doStageAdded();
		
		// Paired with the removals in doStageRemoved; totalUpdate fills the lines at once instead
		// of waiting for the first change event.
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

		// Only attached lines get new colors here; the others take their colors in their own
		// update once attached.
		myTemperaturePart.onSchemeChange();
		for (Map.Entry<String, TabletInspectorLine> entry: (Set<Map.Entry>)myNameToPart.entrySet()) {
			TabletInspectorLine part = entry.getValue();
			if (part.isAttached()) part.onSchemeChange();
		}
	}


	@Override
	protected void doLayout () {
		// Nothing is laid out while no swipe controller exists.
		if (mySwipeController != null) {
			float dpiScale = stage.getUiManager().dpiScale;
			float gap = HGAP * dpiScale;
			float rightEdgeWidth = 50 * dpiScale;
			float availableWidth = getWidth() - GAP * dpiScale * 2;
			
			float y = 0;
			
			DisplayObject temp = myTemperaturePart.getView();
			// Centers the temperature header in the available width and lifts it 28 scaled units
			// above the page top; it is moved only while its parent is still the main page.
			float x = availableWidth / 2 - DisplayUtil.hackGetWidth(temp) / 2;
			y = -28 * dpiScale;
			
			if (temp.parent == myMainPage) {
				temp.setX((float) Math.floor(x));
				temp.setY((float) Math.floor(y));
			}
			
			
			// Detail rows on the first page start right under the header's bottom edge.
			y = temp.getY() + DisplayUtil.hackGetHeight(temp);
			
			int pageInd = 0;
			int rowInd = 0;
			int rowCount = (int)(myFlowRowCount - HEADER_ROW_COUNT);
			if (myIsProviderOnFrontPage) rowCount++;
			int rowCountOfCurrentPage = rowCount;
			
			RsControl currentPage = null;
			boolean providerAdded = false;
			TabletInspectorLine providerPart = requestPart("provider");
			int vgap = (int)(8*dpiScale);
			for(int i = 0; i < myFlowItemsModel.length; i++) {
				// The provider line takes the last row of the first page when it is shown there
				boolean providerHerePlease = myIsProviderOnFrontPage && pageInd == 0 && rowInd == rowCountOfCurrentPage - 1;
				TabletInspectorLine part = requestPart(myFlowItemsModel[i]);
				if (providerHerePlease) {
					if (!providerAdded) {
						// Stepping i back retries the current flow item on the next pass, because
						// the provider took its slot; when the loop later reaches the provider's
						// own position, the branch below skips it.
						i--;
						part = providerPart;
						providerAdded = true;
					}
				}
				else if (part == providerPart && providerAdded) continue;
				
		
				// Pages are reused by index and created only when the flow runs past the existing
				// ones.
				if (pageInd < myPages.size()) currentPage = (RsControl)myPages.get(pageInd);
				else {
					currentPage = new RsControl();
					myScrolledContainer.addChild(currentPage);
					myPages.add(currentPage);
				}
				
				if(!part.isAttached()) {
					part.attach(this, currentPage);
				}
				
				DisplayObject view = part.getView();
				
				// Hidden lines take no row and do not advance rowInd, so the next visible line
				// fills the slot.
				if(view.isVisible()) {
					
					if (view.parent == null) {
						throw new RuntimeException("view.parent is null, " + "view=" + view + ", part=" + part + ", attached=" + part.isAttached());
					}
					// A line stays attached to the page it was first attached to, so moving it to
					// another page happens by reparenting its view here.
					if (view.parent != currentPage) {
						view.parent.removeChild(view);
						currentPage.addChild(view);
					}
					
					if (view instanceof RsControl) {
						((RsControl)view).validate();
					}
						
					
					view.setX((float) Math.floor(gap));
					view.setY(y);
				
					int h = (int) Math.max(0, DisplayUtil.hackGetHeight(view));
					
					rowInd++;
					float bottom = y + h;
					y = bottom + vgap;
					
					// Example with all lines visible and no front-page provider: page 0 fills at 5
					// rows, and page 1 takes the other 7 and fills exactly, leaving pageInd 2 and
					// rowInd 0. Full pages are sized to the last row's bottom, and the next page
					// restarts at y = vgap.
					if(rowInd == rowCountOfCurrentPage) {
						currentPage.setSize(availableWidth, bottom);
						currentPage.validate();

						rowCountOfCurrentPage = myFlowRowCount;
						pageInd++;
						y = vgap;
						rowInd = 0;
					}
				}
			}
			
			// A partly filled last page, or a first page that never filled, is sized here, and its
			// height includes the trailing vgap.
			if (rowInd > 0 || pageInd == 0) {
				currentPage.setSize(availableWidth, y);
				currentPage.validate();
			}

			int lastPageNum = myPages.size();
			// Drops pages left over from an earlier, longer layout; the start index skips the last
			// page in use.
			for (int j = (rowInd > 0 || pageInd == 0) ? pageInd + 1 : pageInd; j < lastPageNum; ) {
				RsControl page = (RsControl)myPages.get(j);
				myScrolledContainer.removeChild(page);
				myPages.remove(j);
				j--;
				j++;
				lastPageNum--;
				
			}
			
			mySwipeController.setCellCount(myPages.size());
			// The swipe separator equals the horizontal layout gap, so scroll steps line up with
			// the page offsets.
			mySwipeController.setSeparatorWidth(rightEdgeWidth);
			mySwipeController.setCellWidth(availableWidth);

			
			HorizontalLayout layout = (HorizontalLayout)myScrolledContainer.getLayout();
			layout.setGap(rightEdgeWidth);

			myScrolledContainer.invalidate();		
			myScrolledContainer.validate();
			
			// Total height is the pages container plus the crumb bar below it; it drives the clip
			// rect, the skin and the panel's own size.
			int h = (int)myScrolledContainer.getHeight();
			
			if (myCrumbBar != null) {
				myCrumbBar.setCount(myPages.size());
				myCrumbBar.setY(myScrolledContainer.getHeight());
				myCrumbBar.setWidth(getWidth());
				myCrumbBar.validate();
				h += myCrumbBar.getHeight();
			}
			
			if (allowClip) {
				myHelperRect.x = 0;
				myHelperRect.y = 0;
				myHelperRect.width = getWidth();
				myHelperRect.height = h;
				setClipRect(myHelperRect);
			}
			
			
			DisplayUtil.hackSetSize(skin, getWidth(), h);
			setSizeInternal(getWidth(), h, false);
		}
	}
	
	final void totalUpdate() {
	    String providerId = myMomentModel.location.weather.current.metar.getDataProviderId();
	    
	    // Only two specific provider ids put the provider line on the first page; doLayout reads
	    // this flag to give the first page one more row.
	    myIsProviderOnFrontPage = RsUtil.equal(providerId, "wunderground") || RsUtil.equal(providerId, "owm");
	    
	    updateParts();
	}

	
	final void updateParts() {
		myTemperaturePart.update();
		
		for (Map.Entry<String, TabletInspectorLine> entry: (Set<Map.Entry>)myNameToPart.entrySet()) {
			TabletInspectorLine part = entry.getValue();
			if (part.isAttached()) part.update();
		}
		
		invalidate();
	}
	
	
	private EventListener onMomentModelChange = new EventListener() {
		
		@Override
		public void onEvent (Event e) {
			MomentModelDelta delta = (MomentModelDelta)((DeltaEvent)e).delta;
			// A full or location change also re-checks provider placement; otherwise only weather
			// or day changes refresh the lines, and other deltas are ignored.
			if (delta.all || delta.location != null) totalUpdate();
			else {
				if (!(delta.all || delta.weather || delta.day)) return;
				
				updateParts();
			}
		}
	};

	private EventListener onUnitSystemChange = new EventListener() {
		
		@Override
		public void onEvent(Event event) {

			// The refresh is queued on the thread controller instead of running inside the unit
			// manager's callback.
			getThreadController().queueEvent(new Runnable() {
				
				@Override
				public void run() {
					updateParts();
				}
			});
		}
	};


	private EventListener onSwipeScrollX = new EventListener() {

		@Override
		public void onEvent(Event event) {
			reflectScrollX(mySwipeController.getScrollX());
		}
	};

	private EventListener onSwipeIndexChange = new EventListener() {

		@Override
		public void onEvent(Event event) {
			if (myCrumbBar != null) {
				myCrumbBar.setSelectedIndex(mySwipeController.getSelectedIndex());
			}
		}
	};
	
	final void reflectScrollX(float x) {
		// Keeps the pages container at a whole-pixel offset that matches the swipe scroll.
		myScrolledContainer.setX((float)Math.floor(x));
	}
	
	@Override
	public void invalidate() {
		super.invalidate();
		// Also invalidates the pages container so its layout runs again; the null check covers
		// calls made before the container exists.
		if (myScrolledContainer != null) {
			myScrolledContainer.invalidate();
		}
	}
	
	private TabletInspectorLine requestPart(String name) {
		// Returns the cached line for a name, or creates and caches it on the first request;
		// doLayout calls this for every flow name on each pass.
		TabletInspectorLine result = (TabletInspectorLine)myNameToPart.get(name);
		if (result == null) {
			result = createPart(name);
			myNameToPart.put(name, result);
		}
		return result;
	}
	
	private TabletInspectorLine createPart(String name) {
		// A name missing from ourNameToPartClass leaves clazz null, so newInstance throws a
		// NullPointerException; reflection failures are rethrown unchecked.
		Class clazz = (Class)ourNameToPartClass.get(name);
		try {
			return (TabletInspectorLine)clazz.newInstance();
		}
		catch (InstantiationException e) {
			throw new RuntimeException(e);
		}
		catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected TextField doGetTemperatureTxt() {
		// The cast relies on the temperature line's view being a TextField.
		return (TextField)myTemperaturePart.getView();
	}

}

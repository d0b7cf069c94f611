/*
 * Drives a horizontally paged strip of equal cells with separators, using a scroll offset that is
 * 0 or negative, where cell i starts at -i*(cellWidth+separatorWidth). MotionListener feeds
 * touches in: onTouchBegan records the start and the neighbouring pages, onMove drags with elastic
 * resistance past the allowed range, and onTouchEnd hands the release velocity to a 60 fps timer.
 * Each tick in tickMotion springs toward either a manual x or the nearer neighbouring page; on
 * arrival it snaps, updates the selected index and fires onIndexChange. The geometry setters must
 * be called before use, and onScrollX fires on every position change.
 */
package rs.lib.ui;

import android.view.ViewConfiguration;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Point;
import rs.lib.pixi.RsMotionEvent;
import rs.lib.util.Timer;

/** Controller to display/handle an array of swipable elements */
public class SwipeController {

	public Signal onScrollX;
	public Signal onIndexChange;
	public Signal onAction;
	
	private float myScrollX = 0; // content scroll position
	/**
	 * Stays -1 until setCellCount is called.
	 */
	private int myCellCount = -1;
	private float myCellWidth = 0; // container width coincides with cell width
	/**
	 * Number of cells one page shows; swipes move by this many cells.
	 */
	private int myPageCellCount = 0; 
	/**
	 * Added to the scroll target whenever the last page is the destination.
	 */
	private float myEdgeWidth = 0;
	private float mySeparatorWidth = 0;
	private float mySideGap = 40; // spring gap to the left of the first element and to the right of the last one

	private float myCurrentEdgeShift = 0; // current scroll edge shift (like extra width of left part of the first cell)
	
	private int mySelectedIndex = 0; // 0-based
	
	private int mySwipeStartIndex = -1; // which page we started at
	private int mySwipeLeftIndex = -1; // which page we're going right (higher index)
	private int mySwipeRightIndex = -1; // which page we're going left from (lower index)
	
	private long myLastMs; // last tick time in ms

	private Point myDragStartPoint;
	/**
	 * Scroll offset at touch start; drag positions are computed relative to it.
	 */
	private Point myDragStartContentPoint;
	
	private boolean myIsDragged = false; // is any tick made
	
	private float myVx = 0; // current velocity
	private float myAx = 0; // current acceleration
	
	// target of a manual swipe, NaN in auto mode
	private float myManualTargetX = Float.NaN;
	
	private Timer myMotionTimer;
	private Point myTempPoint = new Point(0, 0); // temporary calculus point
	private DisplayObjectContainer myTouchSource;
	private EventListener tickMotionAdapter = new TickMotionListener(this);
	private EventListener onMotionSignal = new MotionListener(this);
	/**
	 * When true, a tap (a touch that ends without becoming a drag) dispatches onAction.
	 */
	private boolean myTrackAction = false;
	private InertiaScrollHelper myIntertiaScrollHelper;
		
	public SwipeController() {
		onScrollX = new Signal();
		onIndexChange = new Signal();
		onAction = new Signal();
		myIntertiaScrollHelper = new InertiaScrollHelper();
		// (long)(1000f/60) gives 16 ms ticks.
		myMotionTimer = new Timer((long)(1000.0f/60)); // 60fps
		myMotionTimer.onTick.add(tickMotionAdapter);
	}
	
	public void dispose() {
		myMotionTimer.onTick.remove(tickMotionAdapter);
		myMotionTimer.stop();
		stopTouchListening();
	}
	
	public void startTouchListening(DisplayObjectContainer touchSource) {
		myTouchSource = touchSource;
		myTouchSource.onMotion.add(onMotionSignal);
	}
	
	public void stopTouchListening() {
		if(myTouchSource != null)
			myTouchSource.onMotion.remove(onMotionSignal);
	}
	
	final void onTouchBegan(RsMotionEvent e) {
		myIsDragged = myMotionTimer.isRunning(); // touching while still scrolling counts as a drag
		// Halts any snap in progress so the finger takes over from the current offset.
		myMotionTimer.stop();
		myDragStartPoint = new Point(e.getX(), e.getY());
		myDragStartContentPoint = new Point(myScrollX, 0);
		myIntertiaScrollHelper.touchBegin(e.getMotionEvent());
		// When a moving strip is grabbed again, the neighbour pages of the earlier gesture are
		// kept as snap targets.
		if(!myIsDragged) {
			// The current page index rounds partial cells up: with 100 px per cell and an offset
			// of -250, 2.5 + 0.99 = 3.49, which floors to 3.
			mySwipeStartIndex = (int)(Math.floor(-myScrollX / (myCellWidth + mySeparatorWidth) + 0.99f));
			// Forward neighbour is one page on, capped at the last page start: start 3, 2 cells
			// per page and 10 cells give min(5, 8) = 5, and the back neighbour is max(0, 1) = 1.
			mySwipeLeftIndex = Math.min(mySwipeStartIndex + myPageCellCount, myCellCount - myPageCellCount);
			mySwipeRightIndex = Math.max(0, mySwipeStartIndex - myPageCellCount);
		}
	}

	final void onMove(RsMotionEvent e) {
		if(myDragStartPoint != null) {			
			// Movement beyond the platform touch slop on either axis makes the touch a drag; the
			// flag stays set until the next down event.
			ViewConfiguration viewConfiguration = ViewConfiguration.get(RsSystemContext.geti().getContext());
			int touchSlop = viewConfiguration.getScaledTouchSlop();
			
			if(Math.abs(e.getX() - myDragStartPoint.x) > touchSlop || Math.abs(e.getY() - myDragStartPoint.y) > touchSlop) {
				myIsDragged = true;
			}
			
			if(myIsDragged) {
				myIntertiaScrollHelper.touchDrag(e.getMotionEvent());
				
				// Content follows the finger: the start offset plus the finger's x displacement.
				float pos = e.getX() - myDragStartPoint.x + myDragStartContentPoint.x;
				float gap = mySideGap;
				// Right limit: one page before the selected cell, but never past 0.
				float maxX =	-Math.max(0, (mySelectedIndex - myPageCellCount)*(myCellWidth+mySeparatorWidth));
				
				// Overshoot is compressed exponentially and never exceeds gap: with gap 40, a 40
				// px overshoot shows 40*(1-e^-1) ≈ 25.3 px.
				if(pos > maxX)
					pos = maxX + (float)((1.0-Math.exp(-(pos-maxX)/gap))*gap);
								
				// Left limit: the tighter (less negative) of the last page start plus edge width
				// and one page after the selected cell plus the current edge shift.
				float minX = Math.max(-(myCellCount-myPageCellCount)*(myCellWidth+mySeparatorWidth)+myEdgeWidth, -(mySelectedIndex+myPageCellCount)*(myCellWidth+mySeparatorWidth)+myCurrentEdgeShift);

				if(pos < minX)
					pos = minX - (float)(gap*(1.0-Math.exp(-(minX-pos)/gap)));
								    
				this.setScrollX(pos);
			}
		}
	}
	
	final void onTouchEnd(RsMotionEvent e) {
		// Clearing the start point stops onMove from dragging until the next down event.
		myDragStartPoint = null;
		
		// A touch that never passed the slop counts as a tap: it can fire onAction, and no motion
		// starts.
		if(!myIsDragged) {
			if(myTrackAction)
				onAction.dispatch(null);

			return;
		}

		myVx = myIntertiaScrollHelper.findSwipeVx();
		
		// The minimum fling speed scales with page width: 2 cells of 100 px with no separator give
		// 2.5*100/322 ≈ 0.78.
		float minVx = 2.5f*(((float)(myPageCellCount*(myCellWidth+mySeparatorWidth)))/2.0f)/322.0f;
		
		// Releases faster than 0.1 but slower than the minimum are raised to the minimum with
		// their direction kept; releases at or below 0.1 are left as they are.
		if(Math.abs(myVx) < minVx && Math.abs(myVx) > 0.1)
			myVx = (myVx > 0 ? 1 : -1) * minVx;

		// Resets the tick clock so the first dt is measured from the release.
		myLastMs = System.currentTimeMillis();
		myMotionTimer.start();
	}
	
	final void tickMotion() {
		long ms = System.currentTimeMillis();
		// dt is real elapsed time, so the motion follows wall time even when ticks arrive late.
		long dt = ms - myLastMs;
		myLastMs = ms;
		
		float x = myScrollX;
		
		float mtx = myManualTargetX;
		
		float tx = myManualTargetX;
		float ltx = Float.NaN; // left autotarget
		float rtx = Float.NaN; // right autotarget, left is higher
		// Auto mode has two candidate targets: the forward page ltx (more negative) and the back
		// page rtx.
		if(Float.isNaN(myManualTargetX)) {
			ltx = (-mySwipeLeftIndex * (myCellWidth+mySeparatorWidth));
			if(mySwipeLeftIndex == myCellCount - myPageCellCount)
				ltx += (myEdgeWidth);
			rtx = -mySwipeRightIndex * (myCellWidth+mySeparatorWidth);
			if(Float.isNaN(ltx)) {
				tx = rtx;
			}
			else {
				// ltxd holds the distance to rtx and rtxd the distance to ltx; the nearer
				// candidate becomes the spring target tx.
				float ltxd = Math.abs(x - rtx);
				float rtxd = Math.abs(x - ltx);
				tx = ltxd < rtxd ? rtx : ltx;
			}
		}
		
		float displacement = 0.00004f;

		// The spring's pull grows with the distance: 200 px from the target gives 0.008 px/ms²,
		// which adds 0.128 px/ms of velocity over a 16 ms tick.
		myAx = (tx-x)*displacement;
		myVx += myAx*dt;
		// Velocity is updated first, and the new value sets this tick's step.
		float dx = myVx*dt;
		
		// In auto mode the stopping line follows the direction of travel rather than the spring
		// target: moving left or standing still (vx ≤ 0) stops at ltx, and moving right stops at
		// rtx.
		if(Float.isNaN(mtx)) {
			// auto mode
			if(!Float.isNaN(ltx) && myVx <= 0)
				mtx = ltx;
			if(!Float.isNaN(rtx) && myVx > 0)
				mtx = rtx;
		}
		
		// Arrival means this step would reach or cross mtx in its own direction; the motion then
		// lands exactly on mtx.
		boolean arrived = false;
		if(dx >= 0) {
			if((x + dx) >= mtx) {
				arrived = true;
			}
			else
				x = x + dx;
		}
		else {
			if((x + dx) <= mtx) {
				arrived = true;
			}
			else
				x = x + dx;
		}
		
		// On arrival the timer stops, the offset snaps, velocity and the manual target are
		// cleared, and the index is derived with the same round-up rule as in onTouchBegan.
		if(arrived) {
			myMotionTimer.stop();
			this.setScrollX(mtx);
			myAx = 0;
			myVx = 0;
			myManualTargetX = Float.NaN;
			int index = (int)Math.floor(-mtx / (myCellWidth+mySeparatorWidth) + 0.99);
			if(mySelectedIndex != index) {
				setSelectedIndex(index);
			}
		}
		else {
			// Otherwise the strip moves by dx, and setScrollX fires onScrollX.
			this.setScrollX(myScrollX + dx);
		}
	}
	
	/**
	 * Starts a spring motion toward an explicit offset from zero velocity; arrival clears the
	 * target, which returns the controller to auto mode.
	 */
	public void manualSwipeTo(float x) {
		myManualTargetX = x;
		myVx = 0;
		myLastMs = System.currentTimeMillis();
		myMotionTimer.start();		
	}
	
	/**
	 * Page n maps to cell n*pageCellCount: page 1.5 with 2 cells per page is cell 3.
	 */
	public void manualSwipeToPage(float pageIndex) {
		manualSwipeToCell(myPageCellCount*pageIndex);
	}
	
	/**
	 * Clamps the cell to the first or last page start and uses that end's edge shift: with 10
	 * cells and 2 per page, cell 9 becomes 8 and the target is edgeWidth -
	 * 8*(cellWidth+separator). When both clamps apply, the last-page clamp wins.
	 */
	public void manualSwipeToCell(float cellIndex) {
		float edgeShift = 0;
		edgeShift = myCurrentEdgeShift;
		
		if(cellIndex <= 0) { // first cell edge case is added extra empty space
			edgeShift = 0;
			cellIndex = 0;
		}
		
		if(cellIndex >= myCellCount - myPageCellCount) { // last page edge
			edgeShift = myEdgeWidth;
			cellIndex = myCellCount - myPageCellCount;
		}
		
		manualSwipeTo(edgeShift + -cellIndex*(myCellWidth+mySeparatorWidth));
	}
	
	/**
	 * Returns -1 if the cell lies before the visible page, 1 if after it, and 0 if inside. The
	 * first visible cell uses the round-up rule with the current edge shift removed, and an index
	 * of -1 is logged and gives 0.
	 */
	public float getCellInViewRelation(float cellIndex) {
		float result = 0;
		if(cellIndex == -1) {
			D.severeStackTrace("isCellInsideView(), cellIndex is -1");
		}
		else {
			int firstViewCell = (int)Math.floor((-myScrollX + myCurrentEdgeShift) / (myCellWidth+mySeparatorWidth) + 0.99);
			
			if(cellIndex < firstViewCell)
				result = -1;
			else if(cellIndex > (firstViewCell + myPageCellCount - 1))
				result = 1;
		}
		
		return result;
	}

	public float getScrollX() {
		return myScrollX;
	}

	/**
	 * Only a real change stores the value and fires onScrollX.
	 */
	public void setScrollX(float value) {
		if(myScrollX != value) {
			this.myScrollX = value;
			onScrollX.dispatch(null);
		}
	}

	/**
	 * The geometry setters only store their values; the offset is not recomputed until
	 * updateScrollX runs.
	 */
	public void setCellCount(int value) {
		if(myCellCount != value)
			myCellCount = value;
	}

	public void setCellWidth(float value) {
		if(myCellWidth != value) {
			myCellWidth = value;
		}
	}
	
	public void setPageCellCount(int value) {
		if(myPageCellCount != value)
			myPageCellCount = value;
	}
	
	public float getPageCellCount() {
		return myPageCellCount;
	}
	
	public void setEdgeWidth(float value) {
		if(myEdgeWidth != value)
			myEdgeWidth = value;
	}
	
	public void setSeparatorWidth(float value) {
		if(mySeparatorWidth != value)
			mySeparatorWidth = value;
	}
	
	public void setSideGap(float value) {
		if(mySideGap != value)
			mySideGap = value;
	}

	/**
	 * A change snaps the offset to the new index through updateScrollX at once, then notifies
	 * onIndexChange.
	 */
	public void setSelectedIndex(int value) {
		if(mySelectedIndex != value) {
			mySelectedIndex = value;
			updateScrollX();
			onIndexChange.dispatch(null);
		}
	}
	
	public int getSelectedIndex() {
		return mySelectedIndex;
	}
	
	/**
	 * Computes the resting offset for the selected index: the first page gets no edge shift,
	 * indices from the last page start on clamp there with edgeWidth, and indices in between keep
	 * the previous shift. For example, index 3 with 100 px cells gives -300 plus that shift.
	 */
	public void updateScrollX() {
		float index = mySelectedIndex;
		if(index <= 0) { // first cell edge case is added extra empty space
			myCurrentEdgeShift = 0;
			index = 0;
		}
		else
		if(index >= myCellCount - myPageCellCount) { // last page edge
			index = myCellCount - myPageCellCount;
			myCurrentEdgeShift = myEdgeWidth;
		}
		
		setScrollX(-Math.max(0, index * (myCellWidth+mySeparatorWidth)) + myCurrentEdgeShift);
	}

	public void setTrackAction(boolean value) {
		myTrackAction = value;
	}
}

/*
 * Container control that arranges its children through an ILayout. Each doLayout pass validates
 * the children that take part, so their sizes are current, then hands them with suggested bounds
 * to the layout. It adopts the layout's content size without invalidating itself again. A child
 * control's resize re-invalidates the container, except while the container's own pass is running,
 * which keeps a pass from re-queuing itself.
 */
package rs.lib.controls;

import java.util.ArrayList;

import rs.lib.controls.layout.ILayout;
import rs.lib.controls.layout.LayoutBoundsResult;
import rs.lib.controls.layout.ViewPortBounds;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;

public class RsFlowContainer extends RsControl {

	private EventListener onChildResize = new EventListener() {
		
		@Override
		public void onEvent(Event event) {
			// Children resized by validation inside doLayout would otherwise invalidate this
			// container again.
			if (!myIsInDraw) invalidate();
		}
	};
	
	protected ILayout myLayout;
	public boolean mySkipInvisible = true;
	/**
	 * Reused between passes and cleared at the start of each one.
	 */
	private ArrayList myLayoutDobs;
	boolean myIsInDraw = false;
	private LayoutBoundsResult myResultBounds = new LayoutBoundsResult();
	private ViewPortBounds mySuggestedBounds = new ViewPortBounds();

	public RsFlowContainer(ILayout layout) {
		super();
		myLayout = layout;
		myLayoutDobs = new ArrayList();
	}
	
	@Override
	public void addChild(DisplayObject dob) {
		super.addChild(dob);
		if (dob instanceof RsControl) ((RsControl)dob).onResize.add(onChildResize);
		invalidate();
	}
	
	@Override
	public void addChildAt(DisplayObject dob, int index) {
		super.addChildAt(dob, index);
		if (dob instanceof RsControl) ((RsControl)dob).onResize.add(onChildResize);
		invalidate();
	}
	
	@Override
	public void removeChild(DisplayObject dob) {
		super.removeChild(dob);
		if (dob instanceof RsControl) ((RsControl)dob).onResize.remove(onChildResize);
		invalidate();
	}
	
	@Override
	protected void doLayout() {
		myIsInDraw = true;
		myLayoutDobs.clear();
		for (int i = 0; i < children.size(); i++) {
			DisplayObject dob = getChildAt(i);
			// With mySkipInvisible true, hidden children are left out of the layout entirely; with
			// false, they are laid out too.
			if (!mySkipInvisible || dob.isVisible()) {
				if (dob instanceof RsControl) ((RsControl)dob).validate();
				myLayoutDobs.add(dob);
			}
		}
		
		// Only the explicit size is refreshed on each pass; the position and minimums from
		// setSuggestedBounds4 persist.
		mySuggestedBounds.explicitWidth = explicitWidth;
		mySuggestedBounds.explicitHeight = explicitHeight;
		
		myLayout.layout(myLayoutDobs, mySuggestedBounds, myResultBounds);
		// false skips invalidation, so the pass does not schedule another one; an explicit size
		// still overrides the layout's content size.
		setSizeInternal(myResultBounds.contentWidth, myResultBounds.contentHeight, false);
		myIsInDraw = false;
	}

	public void setSuggestedBounds4(float x,float y, float minWidth,float minHeight) {
		mySuggestedBounds.x = x;
		mySuggestedBounds.y = y;
		mySuggestedBounds.minWidth = minWidth;
		mySuggestedBounds.minHeight = minHeight;
		invalidate();
	}

	public void setSkipInvisible(boolean value) {
		if (mySkipInvisible != value) {
			mySkipInvisible = value;
			invalidate();
		}
	}

	public ILayout getLayout() {
		return myLayout;
	}

}

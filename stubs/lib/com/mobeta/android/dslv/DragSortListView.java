// Stand-in for com.mobeta.android.dslv.DragSortListView (drag-sort-listview library, not served by any registry).
package com.mobeta.android.dslv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose items can be dragged to a new place (DropListener.drop(from, to)) or flung out
 * (RemoveListener.remove(which)). A DragSortController set as the touch listener and float view
 * manager starts the drags; while one runs, a picture of the item follows the finger and the list
 * scrolls when the finger is near its top or bottom, at the speed the DragScrollProfile gives.
 * Positions exclude header views.
 */
public class DragSortListView extends ListView {
	/**
	 * Receives a finished drag: the item at "from" goes to "to" (an index in the list without it).
	 */
	public interface DropListener {
		void drop(int from, int to);
	}

	/**
	 * Receives the position of an item removed by the user.
	 */
	public interface RemoveListener {
		void remove(int which);
	}

	/**
	 * Scroll speed (pixels per millisecond) for a drag at depth w (0..1) into the scroll zone, t
	 * milliseconds after the scroll began.
	 */
	public interface DragScrollProfile {
		float getSpeed(float w, long t);
	}

	/**
	 * Makes, moves and disposes of the view that follows the finger during a drag.
	 */
	public interface FloatViewManager {
		View onCreateFloatView(int position);

		void onDragFloatView(View floatView, Point location, Point touch);

		void onDestroyFloatView(View floatView);
	}

	/** Part of the list height, at the top and at the bottom, where a drag scrolls the list. */
	private static final float SCROLL_ZONE = 1f / 3;

	private DropListener myDropListener;
	private RemoveListener myRemoveListener;
	private DragScrollProfile myDragScrollProfile;
	private FloatViewManager myFloatViewManager;
	private boolean myIsDragEnabled = true;

	private View myFloatView;
	private int myDragPosition = INVALID_POSITION;
	private int myTouchOffsetY;
	private int myFloatTop;
	private int myTouchY;
	private long myScrollStartTime;
	private long myLastScrollTime;

	private final Runnable myScroller = new Runnable() {
		@Override
		public void run() {
			// With no profile set, this stub never scrolls; the library's list has a default
			// profile, so it scrolls during a drag without one being set.
			if (myFloatView == null || myDragScrollProfile == null) {
				return;
			}
			float zone = getHeight() * SCROLL_ZONE;
			float w;
			int direction;
			if (myTouchY < zone) {
				w = (zone - myTouchY) / zone;
				direction = -1;
			} else if (myTouchY > getHeight() - zone) {
				w = (myTouchY - (getHeight() - zone)) / zone;
				direction = 1;
			} else {
				myScrollStartTime = 0;
				return;
			}
			long now = SystemClock.uptimeMillis();
			if (myScrollStartTime == 0) {
				myScrollStartTime = now;
				myLastScrollTime = now;
			}
			float speed = myDragScrollProfile.getSpeed(Math.min(1f, w), now - myScrollStartTime);
			int dy = Math.round(speed * (now - myLastScrollTime)) * direction;
			myLastScrollTime = now;
			if (dy != 0) {
				scrollListBy(dy);
			}
			postOnAnimation(this);
		}
	};

	public DragSortListView(Context context) {
		super(context);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		// This stub ignores the attributes; the library's list reads its drag-sort attributes here
		// and, by default, sets up its own DragSortController.
		super(context, attrs);
	}

	public void setDropListener(DropListener listener) {
		myDropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		myRemoveListener = listener;
	}

	public void setDragScrollProfile(DragScrollProfile profile) {
		myDragScrollProfile = profile;
	}

	public void setFloatViewManager(FloatViewManager manager) {
		myFloatViewManager = manager;
	}

	public void setDragEnabled(boolean enabled) {
		myIsDragEnabled = enabled;
	}

	public boolean isDragEnabled() {
		return myIsDragEnabled;
	}

	boolean isDragging() {
		return myFloatView != null;
	}

	int getDragPosition() {
		return myDragPosition;
	}

	int getItemCount() {
		return getCount() - getHeaderViewsCount() - getFooterViewsCount();
	}

	/**
	 * Starts dragging the item at position, picked up deltaY pixels below its top.
	 */
	boolean startDrag(int position, int deltaY) {
		if (!myIsDragEnabled || myFloatView != null || myFloatViewManager == null
				|| position < 0 || position >= getItemCount()) {
			return false;
		}
		View floatView = myFloatViewManager.onCreateFloatView(position);
		if (floatView == null) {
			return false;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		floatView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		floatView.layout(0, 0, width, floatView.getMeasuredHeight());
		myFloatView = floatView;
		myDragPosition = position;
		myTouchOffsetY = deltaY;
		myScrollStartTime = 0;
		View item = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
		myTouchY = (item != null ? item.getTop() : 0) + deltaY;
		myFloatTop = myTouchY - deltaY;

		// The list stops its own handling of the gesture that became a drag.
		long now = SystemClock.uptimeMillis();
		MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
		onTouchEvent(cancel);
		cancel.recycle();
		invalidate();
		return true;
	}

	void continueDrag(int x, int y) {
		if (myFloatView == null) {
			return;
		}
		myTouchY = y;
		myFloatTop = Math.max(0, Math.min(getHeight() - myFloatView.getHeight(), y - myTouchOffsetY));
		myFloatViewManager.onDragFloatView(myFloatView, new Point(getPaddingLeft(), myFloatTop), new Point(x, y));
		if (myScrollStartTime == 0) {
			removeCallbacks(myScroller);
			postOnAnimation(myScroller);
		}
		invalidate();
	}

	/**
	 * Ends the drag: unless cancelled, the item is dropped where the float view's middle is.
	 */
	void stopDrag(boolean cancel) {
		if (myFloatView == null) {
			return;
		}
		int from = myDragPosition;
		int to = getDropPosition();
		clearFloatView();
		if (!cancel && to != from && myDropListener != null) {
			myDropListener.drop(from, to);
		}
	}

	/**
	 * Removes the item at position (ending a drag of it, if one runs).
	 */
	void removeItem(int position) {
		clearFloatView();
		if (myRemoveListener != null && position >= 0 && position < getItemCount()) {
			myRemoveListener.remove(position);
		}
	}

	private int getDropPosition() {
		int y = myFloatTop + myFloatView.getHeight() / 2;
		int position = pointToPosition(getWidth() / 2, y);
		if (position == INVALID_POSITION) {
			View first = getChildAt(0);
			position = (first != null && y < first.getTop()) ? getFirstVisiblePosition() : getLastVisiblePosition();
		}
		position -= getHeaderViewsCount();
		return Math.max(0, Math.min(getItemCount() - 1, position));
	}

	private void clearFloatView() {
		if (myFloatView == null) {
			return;
		}
		removeCallbacks(myScroller);
		myFloatViewManager.onDestroyFloatView(myFloatView);
		myFloatView = null;
		myDragPosition = INVALID_POSITION;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (myFloatView != null) {
			canvas.save();
			canvas.translate(getPaddingLeft(), myFloatTop);
			myFloatView.draw(canvas);
			canvas.restore();
		}
	}
}

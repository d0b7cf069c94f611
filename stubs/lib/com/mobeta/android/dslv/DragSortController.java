// Stand-in for com.mobeta.android.dslv.DragSortController (drag-sort-listview library, not served by any registry).
package com.mobeta.android.dslv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * The touch listener and float view manager of a DragSortListView: starts a drag on touch down,
 * on a vertical move or on a long press (setDragInitMode), feeds the finger's moves to the drag,
 * drops on release, and removes an item flung sideways when fling removal is on. The float view
 * is a picture of the item on the set background colour.
 */
public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager,
		GestureDetector.OnGestureListener {
	public static final int ON_DOWN = 0;
	public static final int ON_DRAG = 1;
	public static final int ON_LONG_PRESS = 2;

	public static final int FLING_REMOVE = 1;

	private final DragSortListView myListView;
	private final GestureDetector myDetector;
	private final int myTouchSlop;
	private int myDragInitMode = ON_DOWN;
	private boolean myIsRemoveEnabled;
	private int myRemoveMode = FLING_REMOVE;
	private int myBackgroundColor = Color.BLACK;
	private int myDownPosition = AdapterView.INVALID_POSITION;

	public DragSortController(DragSortListView listView) {
		myListView = listView;
		myDetector = new GestureDetector(listView.getContext(), this);
		myTouchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
	}

	public void setDragInitMode(int mode) {
		myDragInitMode = mode;
	}

	public void setRemoveEnabled(boolean enabled) {
		myIsRemoveEnabled = enabled;
	}

	public void setRemoveMode(int mode) {
		myRemoveMode = mode;
	}

	public void setBackgroundColor(int color) {
		myBackgroundColor = color;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (!myListView.isDragEnabled()) {
			return false;
		}
		myDetector.onTouchEvent(event);
		if (!myListView.isDragging()) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				myListView.continueDrag((int) event.getX(), (int) event.getY());
				break;
			case MotionEvent.ACTION_UP:
				myListView.stopDrag(false);
				break;
			case MotionEvent.ACTION_CANCEL:
				myListView.stopDrag(true);
				break;
		}
		return true;
	}

	private int getPosition(MotionEvent event) {
		int position = myListView.pointToPosition((int) event.getX(), (int) event.getY());
		if (position == AdapterView.INVALID_POSITION) {
			return position;
		}
		position -= myListView.getHeaderViewsCount();
		return (position >= 0 && position < myListView.getItemCount()) ? position : AdapterView.INVALID_POSITION;
	}

	private void startDrag(int position, MotionEvent event) {
		if (position == AdapterView.INVALID_POSITION) {
			return;
		}
		View item = myListView.getChildAt(position + myListView.getHeaderViewsCount() - myListView.getFirstVisiblePosition());
		if (item != null) {
			myListView.startDrag(position, (int) event.getY() - item.getTop());
		}
	}

	@Override
	public boolean onDown(MotionEvent event) {
		myDownPosition = getPosition(event);
		if (myDragInitMode == ON_DOWN) {
			startDrag(myDownPosition, event);
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent start, MotionEvent event, float distanceX, float distanceY) {
		if (myDragInitMode == ON_DRAG && !myListView.isDragging() && start != null
				&& Math.abs(event.getY() - start.getY()) > myTouchSlop) {
			startDrag(myDownPosition, start);
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
		if (myDragInitMode == ON_LONG_PRESS) {
			startDrag(myDownPosition, event);
		}
	}

	@Override
	public boolean onFling(MotionEvent start, MotionEvent event, float velocityX, float velocityY) {
		if (!myIsRemoveEnabled || myRemoveMode != FLING_REMOVE || Math.abs(velocityX) <= Math.abs(velocityY)) {
			return false;
		}
		int position = myListView.isDragging() ? myListView.getDragPosition() : myDownPosition;
		if (position == AdapterView.INVALID_POSITION) {
			return false;
		}
		myListView.removeItem(position);
		return true;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	/**
	 * Unlike the library's SimpleFloatViewManager, which gives the float view layout params of the
	 * item's width and height, this stub gives the ImageView no layout params.
	 */
	@Override
	public View onCreateFloatView(int position) {
		View item = myListView.getChildAt(position + myListView.getHeaderViewsCount() - myListView.getFirstVisiblePosition());
		if (item == null || item.getWidth() <= 0 || item.getHeight() <= 0) {
			return null;
		}
		item.setPressed(false);
		Bitmap picture = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
		item.draw(new Canvas(picture));
		ImageView floatView = new ImageView(myListView.getContext());
		floatView.setBackgroundColor(myBackgroundColor);
		floatView.setImageBitmap(picture);
		return floatView;
	}

	@Override
	public void onDragFloatView(View floatView, Point location, Point touch) {
	}

	/**
	 * This stub only detaches the picture, unlike the library's SimpleFloatViewManager, which also
	 * recycles the bitmap it drew for the float view.
	 */
	@Override
	public void onDestroyFloatView(View floatView) {
		((ImageView) floatView).setImageDrawable(null);
	}
}

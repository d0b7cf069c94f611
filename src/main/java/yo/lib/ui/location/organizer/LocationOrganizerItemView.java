/*
 * A row layout that records where the last touch went down. A drag started by startDrag then uses
 * a shadow the size of the row, anchored at that spot. startDrag carries the row's tag as drag
 * state and blanks the row text while the item is dragged. setLocationText puts a label back from
 * an item.
 */
package yo.lib.ui.location.organizer;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import yo.lib.R;

public class LocationOrganizerItemView extends LinearLayout implements View.OnTouchListener {
	/**
	 * Touch-down position in the view's own coordinates, written by onTouch and read by the shadow
	 * builder.
	 */
	float myLastTouchDownX;
	float myLastTouchDownY;
	
	@TargetApi(11)
	class MyShadowBuilder extends DragShadowBuilder {
		final LocationOrganizerItemView owner;

		public MyShadowBuilder(LocationOrganizerItemView view, View file) {
			super(file);
			owner = view;
		}

		@Override
		public void onProvideShadowMetrics(Point size, Point touch) {
			size.set(owner.getWidth(), owner.getHeight());
			// The position is rounded to whole pixels, so 12.6 becomes 13 and the shadow stays
			// under the finger where it pressed.
			touch.set(Math.round(owner.myLastTouchDownX), Math.round(owner.myLastTouchDownY));
			return;
		}
	}
	

	@SuppressWarnings("deprecation")
	public LocationOrganizerItemView(Context context) {
		super(context);
		setOnTouchListener(this);
	}

	@SuppressWarnings("deprecation")
	public LocationOrganizerItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(this);
	}

	@SuppressWarnings("deprecation") @TargetApi(11)
	public LocationOrganizerItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			myLastTouchDownX = event.getX();
			myLastTouchDownY = event.getY();
		}
		// Returning false leaves the event to the view's normal handling, so clicks and long
		// presses still reach it.
		return false;
	}

	@TargetApi(11)
	public void startDrag() {
		// The clip data holds fixed text; the row's item travels as the drag's local state through
		// getTag.
		ClipData dragData = new ClipData("item label", new String[] { "text/plain" }, new ClipData.Item("some text item"));
		startDrag(dragData, new MyShadowBuilder(this, this), getTag(), 0);
		// Passing null shows a single space, which leaves the dragged row blank.
		setLocationText(null);
	}
	
	public void setLocationText(LocationOrganizerItem locationItem) {
        TextView textView = (TextView) findViewById(R.id.location);
        if (locationItem == null)
        	textView.setText(" ");
        else
        	textView.setText(locationItem.toString());
	}

}

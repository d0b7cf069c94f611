/*
 * Invalidates the outline container when its content resizes, except for resizes caused by the
 * container's own doLayout.
 */
package rs.lib.controls;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class OutlineContentResizeListener implements EventListener {
	
	final OutlineContainer outline;

	OutlineContentResizeListener(OutlineContainer outline) {
		this.outline = outline;
	}
	
	@Override
	public void onEvent(Event event) {
		if (!outline.myIsInLayout) {
			outline.invalidate();
		}
	}

}

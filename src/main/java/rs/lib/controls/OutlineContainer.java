/*
 * Wraps one content control and sizes itself to that content, using 20 by 20 when there is none.
 * The content is placed at its own pivot coordinates. A listener invalidates the container when
 * the content resizes. myIsInLayout is set during doLayout so that the content's own validate and
 * resize there do not request another layout.
 */
package rs.lib.controls;

import rs.lib.event.EventListener;

public class OutlineContainer extends RsControl {

	private RsControl myContent;
	private EventListener onContentResize = new OutlineContentResizeListener(this); 
	
	/**
	 * True only while doLayout runs; the resize listener reads it.
	 */
	boolean myIsInLayout = false;

	OutlineContainer() {
		this(null);
	}
	
	public OutlineContainer(RsControl content) {
		if (content != null) {
			setContent(content);
		}
	}
	
	protected void doLayout() {
		myIsInLayout = true;
		RsControl c = myContent;
		float w = 20;
		float h = 20;
		if (c != null) {
			c.validate();
			w = c.getWidth();
			h = c.getHeight();
		}
		setSizeInternal(w, h, false);
		if (c != null) {
			c.setX(c.getPivotX());
			c.setY(c.getPivotY());
		}
		myIsInLayout = false;
	}
	
	public RsControl getContent() {
		return myContent;
	}
	
	/**
	 * The old content's resize listener is removed before it is detached, so it can no longer
	 * invalidate this container.
	 */
	public void setContent(RsControl value) {
		if (myContent == value) {
			return;
		}
		if (myContent != null) {
			myContent.onResize.remove(onContentResize);
			removeChild(myContent);
		}
		
		myContent = value;

		if (myContent != null) {
			addChild(myContent);
			myContent.onResize.add(onContentResize);
		}
		invalidate();
	}
	
}

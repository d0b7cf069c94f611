package rs.lib.pixi;

import android.view.MotionEvent;

import rs.lib.event.Event;

public class RsMotionEvent extends Event
{
	public long timestamp;
	public boolean transparent = false;
	public boolean consumed = false;
	public DisplayObjectContainer target;
	
	private final MotionEvent myMotionEvent;
	
	public RsMotionEvent(MotionEvent event, long timestamp)
	{
		super("RsEvent");
		myMotionEvent = event;
		this.timestamp = timestamp;
	}
	
	public MotionEvent getMotionEvent()
	{
		return myMotionEvent;
	}
	
	public int getAction()
	{
		return myMotionEvent.getAction ();
	}
	
	/**
	 * Compares the raw action. For non-primary pointers, the pointer index bits make
	 * ACTION_POINTER_DOWN/UP not equal here.
	 */
	public boolean isDown() {
		return myMotionEvent.getAction() == MotionEvent.ACTION_DOWN || myMotionEvent.getAction() == MotionEvent.ACTION_POINTER_DOWN;
	}
	
	public boolean isUp() {
		return myMotionEvent.getAction() == MotionEvent.ACTION_UP || myMotionEvent.getAction() == MotionEvent.ACTION_CANCEL
				|| myMotionEvent.getAction() == MotionEvent.ACTION_POINTER_UP;
	}
	
	public boolean isMove() {
		return myMotionEvent.getAction() == MotionEvent.ACTION_MOVE;
	}
	
	/**
	 * Coordinates of the first pointer only.
	 */
	public float getX()
	{
		return myMotionEvent.getX();
	}
	
	public float getY()
	{
		return myMotionEvent.getY();
	}

}

/*
 * Wraps an Android MotionEvent as an Event of type "RsEvent" with a timestamp, handler-set flags
 * and a target container. Its down, up, move and coordinate queries read the wrapped event
 * directly.
 */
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
	 * Compares the masked action, so ACTION_POINTER_DOWN/UP match for non-primary pointers too.
	 */
	public boolean isDown() {
		return myMotionEvent.getActionMasked() == MotionEvent.ACTION_DOWN || myMotionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN;
	}
	
	/**
	 * Counts ACTION_CANCEL as an up, so release handling also runs when a gesture is aborted.
	 */
	public boolean isUp() {
		return myMotionEvent.getActionMasked() == MotionEvent.ACTION_UP || myMotionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL
				|| myMotionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_UP;
	}
	
	/**
	 * Compares the unmasked action, unlike isDown and isUp.
	 */
	public boolean isMove() {
		return myMotionEvent.getAction() == MotionEvent.ACTION_MOVE;
	}
	
	public float getX()
	{
		return myMotionEvent.getX();
	}
	
	public float getY()
	{
		return myMotionEvent.getY();
	}

}

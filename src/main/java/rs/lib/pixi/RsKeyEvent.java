/*
 * Wraps an Android KeyEvent as an Event named "RsKeyEvent", with a timestamp and a consumed flag
 * that handlers can set.
 */
package rs.lib.pixi;

import android.view.KeyEvent;

import rs.lib.event.Event;

public class RsKeyEvent extends Event
{
	public long timestamp;
	public boolean consumed = false;
	
	private final KeyEvent myKeyEvent;
	
	public RsKeyEvent(KeyEvent event, long timestamp)
	{
		super("RsKeyEvent");
		myKeyEvent = event;
		this.timestamp = timestamp;
	}
	
	public KeyEvent getKeyEvent()
	{
		return myKeyEvent;
	}

}

/*
 * Moves a sprite sideways across the span from left to right at speed units per second, starting
 * and ending just outside the span, then finishes and removes the sprite from the parent. A
 * positive speed moves left to right, a negative one right to left.
 */
package yo.lib.town.house.window;

import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.script.Script;
import rs.lib.time.Ticker;

public class PassThroughScript extends Script {
	private DisplayObject myMc;
	
	private EventListener tickTicker = new EventListener() {
		
		@Override
		public void onEvent(Event e) {
			tick();
		}
	};
	
	public float left = 0;
	public float right = 100;
	public float speed = 1;
	private float myX1 = 0;
	private float myX2 = 0;
	private float myX = 0;
	private Ticker myTicker;
	private DisplayObjectContainer myParent;
	
	public PassThroughScript(Ticker ticker, DisplayObjectContainer parent) {
		super();
		if (ticker == null)
			throw new Error("ticker is null");
		myTicker = ticker;
		myParent = parent;
	}

	protected void doStart() {
		// Half the sprite's width past each edge puts the whole sprite outside the span at both
		// ends.
		myX1 = left - DisplayUtil.hackGetWidth(myMc)/2;
		myX2 = right + DisplayUtil.hackGetWidth(myMc)/2;
		myX = speed > 0 ? myX1 : myX2;
		myMc.setX(myX);

		myTicker.onTick.add(tickTicker);
		myParent.addChild(myMc);
	}

	protected void doFinish() {
		myTicker.onTick.remove(tickTicker);

		if (!myParent.isDisposed())
			myParent.removeChild(myMc);
	}
	
	protected void doPlay(boolean value) {
		super.doPlay(value);
	}
	
	final void tick() {
		boolean finish = false;
		// Ticker milliseconds times units per second; speed 50 and a 20 ms tick give q = 1.
		float q = myTicker.lastDeltaMs * speed/1000;
		myX += q;
		if (q > 0) {
			// Clamps to the far end and finishes on the same tick.
			if (myX > myX2) {
				myX = myX2;
				finish = true;
			}			
		} else {
			if (myX < myX1) {
				myX = myX1;
				finish = true;
			}						
		}
		myMc.setX(myX);
		if (finish)
			finish();
	}

	public void setMc(DisplayObject mc) {
		myMc = mc;
	}
	
	public DisplayObject getMc() {
		return myMc;
	}
}

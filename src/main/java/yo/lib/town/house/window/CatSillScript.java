/*
 * Animates one sprite up and down: on start it is placed at a random x at height y1 and added to
 * the parent, then each tick moves it from y1 to y2 over inTime, holds it at y2 for a random delay
 * from DELAY_RANGE, and brings it back to y1 over outTime before finishing. Finishing unhooks the
 * tick listener and removes the sprite. setMc must be called before start, because doStart reads
 * the sprite's width.
 */
package yo.lib.town.house.window;

import rs.lib.Range;
import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.script.Script;
import rs.lib.time.Ticker;
import rs.lib.util.RandomUtil;

public class CatSillScript extends Script {
	private static String[] tapSoundNames = new String[] { "cat-01" };

	private DisplayObject myMc;
	
	private EventListener tickTicker = new EventListener() {
		
		@Override
		public void onEvent(Event e) {
			tick();
		}
	};

	public Range DELAY_RANGE = new Range(2000, 60000);
	public float left = 0;
	public float right = 100;
	public float inTime = 100;
	public float outTime = 100;
	private float delayTime = 0;
	public float y1 = 0;
	public float y2 = 0;
	private float myTime = 0;
	public String tapSoundName = null;
	private Ticker myTicker;
	private DisplayObjectContainer myParent;
	
	public CatSillScript(Ticker ticker, DisplayObjectContainer parent) {
		super();
		myTicker = ticker;
		myParent = parent;
	}

	@Override
	protected void doStart() {
		myTime = 0;
		tapSoundName = (String)RandomUtil.arrayValue(tapSoundNames);
		delayTime = RandomUtil.range(DELAY_RANGE);

		// The sprite's x may range from a quarter of its width inside left to a quarter of its
		// width inside right.
		float cx1  = left + DisplayUtil.hackGetWidth(myMc)/4;
		float cx2  = right - DisplayUtil.hackGetWidth(myMc)/4;
		myMc.setX(RandomUtil.range2(cx1, cx2));

		myMc.setY(y1);
		
		myTicker.onTick.add(tickTicker);
		myParent.addChild(myMc);
	}

	@Override
	protected void doFinish() {
		myTicker.onTick.remove(tickTicker);

		if (!myParent.isDisposed())
			myParent.removeChild(myMc);
	}
	
	@Override
	protected void doPlay(boolean value) {
		super.doPlay(value);
	}
	
	final void tick() {
		myTime += myTicker.lastDeltaMs;
		
		float t = (float)(myTime - inTime);
		if (t < 0) {
			// Turns elapsed time into 0..1 of the rise; with inTime 100 and myTime 50, t is -50,
			// then -0.5 + 1 = 0.5, so y sits halfway between y1 and y2.
			t = t/inTime + 1;
			myMc.setY(y1 + t*(y2-y1));
			return;
		}
		t -= delayTime;
		if (t < 0) {
			myMc.setY(y2);
			return;
		}
		t -= outTime;
		if (t < 0) {
			t = t/outTime + 1;
			myMc.setY(y2 + t*(y1-y2));
			return;
		}
		finish();
	}

	public void setMc(DisplayObject mc) {
		myMc = mc;
	}
	
	public DisplayObject getMc() {
		return myMc;
	}
}

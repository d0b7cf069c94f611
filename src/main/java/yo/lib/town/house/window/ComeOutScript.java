/*
 * Animates a figure coming to a window and leaving: on start it picks a tap sound by subjectType,
 * a random hold time and two random x positions, shrinks the sprite to scale1, makes it
 * transparent and adds it to the parent. Ticks then grow it toward scale2 while sliding from the
 * first x to the second and fading in over inTime, hold for the random delay, and reverse over
 * outTime before finishing. setMc must be called before start.
 */
package yo.lib.town.house.window;

import rs.lib.D;
import rs.lib.Range;
import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.script.Script;
import rs.lib.time.Ticker;
import rs.lib.util.RandomUtil;

public class ComeOutScript extends Script {
	public static final int MAN = 1;
	public static final int WOMAN = 2;
	public static final int SKELETON = 3;
	
	private static String[] manTapSoundNames = new String[] { "man_gasp-01", "man_gasp-02" };
	private static String[] womanTapSoundNames = new String[] { "woman_hmm-01", "woman_hmm-02" };

	private DisplayObject myMc;
	public int subjectType;
	
	private EventListener tickTicker = new EventListener() {
		
		@Override
		public void onEvent(Event e) {
			tick();
		}
	};

	public Range DELAY_RANGE = new Range(2000, 60000);
	public float left = 0;
	public float right = 100;
	public boolean flip = false;
	public float inTime = 3000;
	public float outTime = 1000;
	private float delayTime = 0;
	public float symbolScale = 1.0f;
	public float scale1 = 0.75f;
	public float scale2 = 1.0f;
	public float y1 = 0;
	public float y2 = 0;
	private float myTime = 0;
	private float myX1 = 0;
	private float myX2 = 0;
	public String tapSoundName = null;
	private Ticker myTicker;
	private DisplayObjectContainer myParent;
	
	public ComeOutScript(Ticker ticker, DisplayObjectContainer parent) {
		super();
		myTicker = ticker;
		myParent = parent;
	}

	@Override
	protected void doStart() {
		// Any subjectType other than MAN, SKELETON included, gets the woman sounds.
		tapSoundName = (String)RandomUtil.arrayValue((subjectType == MAN) ? manTapSoundNames : womanTapSoundNames);
		myTime = 0;
		delayTime = RandomUtil.range(DELAY_RANGE);

		{
			float xScale = symbolScale;
			myMc.setScaleX(xScale);
			if (flip)
				myMc.setScaleX(-myMc.getScaleX());
			myMc.setScaleY(xScale);
		}
		
		// The x range is measured while the sprite is at full symbolScale, before it is shrunk to
		// scale1.
		float cx1  = left + DisplayUtil.hackGetWidth(myMc)/4;
		float cx2  = right - DisplayUtil.hackGetWidth(myMc)/4;
		{
			float xScale = symbolScale * scale1;
			myMc.setScaleX(xScale);
			myMc.setScaleY(xScale);
		}
		myX1 = RandomUtil.range2(cx1, cx2);
		myX2 = RandomUtil.range2(cx1, cx2);
		myMc.setX(myX1);
		myMc.setY(y1);
		myMc.setAlpha(0);
		
		myTicker.onTick.add(tickTicker);
		myParent.addChild(myMc);
	}

	@Override
	protected void doFinish() {
		myTicker.onTick.remove(tickTicker);

		if (!myParent.isDisposed()) {
			// Logs a stack trace instead of removing when the sprite is no longer a child of this
			// parent.
			if (myMc.parent != myParent)
				D.severeStackTrace("bad parent, myMc.parent=" + myMc.parent);
			else
				myParent.removeChild(myMc);
		}
	}
	
	@Override
	protected void doPlay(boolean value) {
		super.doPlay(value);
	}
	
	final void tick() {
		myTime += myTicker.lastDeltaMs;
		
		float t = (float)(myTime - inTime);
		if (t < 0) {
			// With inTime 3000 and myTime 1500, t becomes 0.5, giving scale symbolScale * (0.75 +
			// 0.25 * 0.5) = 0.875 * symbolScale and alpha 0.5.
			t = t/inTime + 1;
			float scale = symbolScale * (scale1 + (scale2-scale1)*t);
			myMc.setScaleX(scale);
			myMc.setScaleY(scale);
			myMc.setX(myX1 + (myX2-myX1)*t);
			myMc.setAlpha(Math.min(1, t));
			return;
		}
		t -= delayTime;
		// During the hold the sprite keeps the state of its last fade-in tick.
		if (t < 0) {
			return;
		}
		t -= outTime;
		if (t < 0) {
			t = t/outTime + 1;
			// Runs the fade-in backwards: 1 - t shrinks the scale and lowers alpha while x goes
			// back from myX2 to myX1.
			float scale = symbolScale * (scale1 + (scale2-scale1)*(1-t));
			myMc.setScaleX(scale);
			myMc.setScaleY(scale);
			myMc.setX(myX2 + (myX1-myX2)*t);
			myMc.setAlpha(Math.min(1, 1-t));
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

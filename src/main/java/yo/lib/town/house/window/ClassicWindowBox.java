/*
 * Runs a window's idle scene as an endless loop held in myScript: a DelayScript waits a random
 * time, one random action then runs (a figure walking past, a figure coming to the window, or a
 * cat on the sill), and when that action finishes the next delay starts. Each action script is
 * created once, wired to onActionFinish and reused with a freshly built sprite. The loop begins
 * when content play turns on with nothing running. Taps play a sound only during the come-out or
 * cat action.
 */
package yo.lib.town.house.window;

import rs.lib.Range;
import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.Point;
import rs.lib.script.DelayScript;
import rs.lib.script.Script;
import rs.lib.script.Script.ScriptEvent;
import rs.lib.sound.RsSoundPool;
import rs.lib.sound.RsSoundPool.Sound;
import rs.lib.texture.SpriteTree;
import rs.lib.time.Ticker;
import rs.lib.util.RandomUtil;

import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.model.YoStageModel;
import yo.lib.town.house.House;

public class ClassicWindowBox extends WindowBox {
	private static final Range DELAY_RANGE = new Range(500, 120000);

	static final String[] PROFILE_NAMES = new String[] {
		"ManThinProfile",
		"ManThickProfile",
		"WomanOnionProfile",
		"WomanShortHairProfile"
	};
	static final String[] FRONT_NAMES = new String[] {
		"ManThinFront",
		"ManThickFront",
		"WomanOnionFront",
		"WomanShortHairFront"
	};
	static final String[] HALLOWEEN_NAMES = new String[] {
		"Skeleton",
	};
	
	CatSillScript myCatSillScript;
	ComeOutScript myComeOutScript;
	private DelayScript myDelayScript;
	PassThroughScript myPassThroughScript;
	/**
	 * The script now running, either the delay or an action; makeTapSound compares it with the
	 * action scripts.
	 */
	Script myScript;

	
	private EventListener onDelayFinish = new EventListener() {

		@Override
		public void onEvent(Event event) {
			ScriptEvent se = (ScriptEvent)event;
			if (se.script.isCancelled())
				return;
			
			startNextAction();
		}
	};

	EventListener onActionFinish = new EventListener() {

		@Override
		public void onEvent(Event event) {
			ScriptEvent se = ((ScriptEvent)event);
			if (se.script.isCancelled()) {
				return;
			}
			startDelay();
		}
		
	};

	private Runnable startPassThrough = new Runnable() {
		
		@Override
		public void run() {
			House house = myWindow.getHouse();
			SpriteTree st = house.getSpriteTree();
			float scale = house.getLandscape().getVectorScale();
			if (myPassThroughScript == null) {
				Ticker ticker = house.getTicker();
				myPassThroughScript = new PassThroughScript(ticker, ClassicWindowBox.this);
				myPassThroughScript.onFinishSignal.add(onActionFinish);
				
			}
			PassThroughScript s = myPassThroughScript;
			s.setPlay(myIsPlay);
			// The walk-past sprite sits 2 * distanceScale * scale past the box height; on notable
			// date 1, dy is reduced by a random amount up to 10 * distanceScale * scale, and half
			// the time the sprite is mirrored.
			float dy = 2 * myWindow.distanceScale * scale;
			String spriteName = PROFILE_NAMES[(int)(PROFILE_NAMES.length * Math.random())];
			YoStageModel model = myWindow.getRoom().getHouse().getLandscape().getStageModel();
			boolean isScaryPerson = false;
			if (model.getDay().isNotableDate(1)) {
				spriteName = HALLOWEEN_NAMES[(int)(HALLOWEEN_NAMES.length * Math.random())];
				dy -= 10 * myWindow.distanceScale * Math.random() * scale;
				isScaryPerson = Math.random() < 0.5;
			}
			DisplayObject mc = st.buildDobForKey(spriteName);
			{
				float xScale = myWindow.distanceScale;
				mc.setScaleX(xScale);
				mc.setScaleY(xScale);
			}
			if (isScaryPerson)
				mc.setScaleX(-mc.getScaleX());
			
			{
				float y = getHeight() + dy;
				mc.setY(y);
			}
			s.setMc(mc);
			// Speed is RandomUtil.range2(25, 25), or range2(50, 50) in about 5% of runs, times the
			// vector scale; half the time it is negated and the sprite mirrored so it walks right
			// to left.
			s.speed = RandomUtil.range2(25, 25)*scale;
			if (Math.random() < 0.05) {
				s.speed = RandomUtil.range2(50, 50)*scale;
			}
			s.left = 0;
			s.right = getWidth();
			
			if (Math.random() > 0.5) {
				mc.setScaleX(-mc.getScaleX());
				s.speed = -s.speed;
			}
			
			s.speed *= myWindow.distanceScale;
			
			myScript = s;
			myScript.start();
		}
	};

	private Runnable startComeOut = new Runnable() {

		@Override
		public void run() {
			House house = myWindow.getHouse();
			SpriteTree st = house.getSpriteTree();
			float scale = house.getLandscape().getVectorScale();
			Ticker ticker = myWindow.getRoom().getHouse().getTicker();

			if (myComeOutScript == null) {
				myComeOutScript = new ComeOutScript(ticker, ClassicWindowBox.this);
				myComeOutScript.onFinishSignal.add(onActionFinish);
			}
			ComeOutScript s = myComeOutScript;
			s.setPlay(myIsPlay);
			String spriteName = FRONT_NAMES[(int)(FRONT_NAMES.length*Math.random())];
			
			// Set from the front sprite before the notable-date swap, so a skeleton still gets the
			// man or woman sound set.
			myComeOutScript.subjectType =
					(spriteName.indexOf("Woman") == 0) ?
							ComeOutScript.WOMAN : ComeOutScript.MAN;
			float dy = scale * (-2 * myWindow.distanceScale);
			s.flip = false;
			YoStageModel model = myWindow.getRoom().getHouse().getLandscape().getStageModel();
			if (model.getDay().isNotableDate(1)) {
				spriteName = HALLOWEEN_NAMES[(int)(HALLOWEEN_NAMES.length * Math.random())];
				if (Math.random() < 0.5)
					s.flip = true;
			}
			
			{
				DisplayObject mc = st.buildDobForKey(spriteName);
				s.symbolScale = myWindow.distanceScale;
				s.setMc(mc);
			}
			s.left = 0;
			s.right = getWidth();
			// y is the box height minus 2 * distanceScale * scale, the opposite offset to the
			// walk-past.
			s.y1 = s.y2 = getHeight() + dy;
	
			myScript = s;
			myScript.start();
		}
	};
	
	private Runnable startCatSill = new Runnable() {
		
		@Override
		public void run() {
			SpriteTree st = myWindow.getHouse().getSpriteTree();
			Ticker ticker = myWindow.getRoom().getHouse().getTicker();

			CatSillScript s = myCatSillScript;
			if (s == null) {
				s = new CatSillScript(ticker, ClassicWindowBox.this);
				s.onFinishSignal.add(onActionFinish);
				myCatSillScript = s;
			}
			s.setPlay(myIsPlay);

			DisplayObject mc = st.buildDobForKey("Cat");
			{
				float xScale = myWindow.distanceScale;
				mc.setScaleX(xScale);
				mc.setScaleY(xScale);
			}
			
			if (Math.random() > 0.5) {
				mc.setScaleX(-mc.getScaleX());
			}
			s.setMc(mc);
			s.left = 0;
			s.right = getWidth();
			float y = getHeight();
			// The cat moves from y1, the box height plus the cat's own height, to y2, the box
			// height, and back.
			s.y1 = y + DisplayUtil.hackGetHeight(mc);
			s.y2 = getHeight();

			myScript = s;
			myScript.start();
		}
	};

	public ClassicWindowBox(Window window) {
		super(window);
		window.setBox(this);
		myInvalidateOnContentVisible = false;
	}
	
	@Override
	protected void doDispose() {
		// The delay listener is removed, and the action listeners ignore cancelled scripts, so
		// disposal does not chain into a new delay or action.
		if (myDelayScript != null) {
			myDelayScript.onFinishSignal.remove(onDelayFinish);
			myDelayScript = null;
		}

		if (myScript != null) {
			if (myScript.isRunning())
				myScript.cancel();
			myScript = null;
		}
		
		super.doDispose();
	}
	
	@Override
	protected void doContentPlay(boolean value) {
		// Starts the loop only when nothing is running; otherwise the play state goes to the
		// current script.
		if (value && myScript == null)
			startDelay();
		if (myScript != null)
			myScript.setPlay(value);

	}
	
	final void startDelay() {
		if (myDelayScript == null) {
			Ticker ticker = myWindow.getRoom().getHouse().getTicker();
			myDelayScript = new DelayScript(1000);
			myDelayScript.setTicker(ticker);
			myDelayScript.onFinishSignal.add(onDelayFinish);
		}
		// Copies the box's play state, so a paused box starts a paused delay; the 1000 given at
		// construction is replaced by a new random delay on every call.
		myDelayScript.setPlay(myIsPlay);
		long delay = (long) RandomUtil.range(DELAY_RANGE);
		myDelayScript.setDelay(delay);
		myScript = myDelayScript;
		myScript.start();
	}
	
	final void startNextAction() {
		// Below 0.7 selects the walk-past (70%), 0.7 to 0.9 the come-out (20%), and the rest the
		// cat (10%); n = 0.85 selects startComeOut.
		float n = (float)Math.random();
		Runnable action = 
				(n < 0.7) ? startPassThrough :
				(n < 0.9) ? startComeOut :
				startCatSill;
		action.run();
	}

	@Override
	public boolean handleWindowTap(boolean isLook) {
		makeTapSound(isLook);
		return false;
	}
	
	private void makeTapSound(boolean isLook) {
		if (myScript == null)
			return;
		Landscape landscape = myWindow.getRoom().getHouse().getLandscape();
		RsSoundPool pool = landscape.getYoStage().getSoundPool();
		if (pool == null)
			return;
		String name = null;
		// A look, or a running delay or walk-past, leaves name null, so nothing plays.
		if (!isLook) {
			if (myScript == myComeOutScript)
				name = myComeOutScript.tapSoundName;
			else if (myScript == myCatSillScript)
				name = myCatSillScript.tapSoundName;
		}
		
		if (name != null) {
			Sound sound = pool.requestSound("yolib/"+name);
			// Converts the box's x 0 into landscape coordinates and maps it to pan -1..1; x at a
			// quarter of the landscape width gives 0.25 * 2 - 1 = -0.5, and points outside are
			// clamped.
			myTempPoint.x = 0;
			Point p = DisplayUtil.globalToLocal(landscape, DisplayUtil.localToGlobal(this, myTempPoint));
			float pan = p.x / landscape.getWidth() * 2 - 1;
			pan = Math.min(1, Math.max(-1, pan));
			sound.pan = pan;
			float volume = 0.2f;
			volume = Math.min(1, Math.max(0, volume));
			sound.volume = volume;
			sound.start();
			
		}
	}

	private Point myTempPoint = new Point();
}

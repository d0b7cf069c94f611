/*
 * Runs a flock of Bird objects inside an RsBox. init builds a timer that fires 40 / D.slowFactor
 * times per second. Each tick first runs logicTick, which spawns a bird when a randomized
 * countdown expires and the flock is below its maximum, and then ticks every bird. Birds call back
 * into onBirdSessionDone to be disposed or respawned. Play state is forwarded to the timer and to
 * each bird, and doLayout and disposal throw the whole flock away.
 */
package yo.lib.effects.birds;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.color.CtvUtil;
import rs.lib.display.RsBox;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.MovieClip;
import rs.lib.pixi.Texture;
import rs.lib.sound.RsSoundManager;
import rs.lib.sound.RsSoundPool;
import rs.lib.util.Timer;

public class BirdHost extends RsBox
{
	public static final boolean MANUAL_BIRD = false;
	public static final boolean START_100_PERCENT_SCALE = false;

	ArrayList myBirds;
	private long myLastTimeMs;
	private long mySpawnTimeMs;
	private Timer myTimer;
	
	private EventListener tick = new EventListener() {
		public void onEvent(Event e) {
			logicTick();

			if(myBirds == null) { D.severe("myBirds missing"); return ; }
			
			// n is cached and decremented together with i, so removing a bird during its tick
			// neither skips the next bird nor reads past the shortened list.
			int n = myBirds.size();
			for(int i = 0; i < n; i++) {
				Bird p = (Bird)myBirds.get(i);
				p.tick();
				// a disposed bird has been removed from the list
				if(p.disposed) { i--; n--; }
			}
		}
	};

	private String myBirdType = "crow";
	
	public float birdsScale = 1;

	private int myBirdsMaxNumber = 20;
	public long birdsMinInterval = 1000;
	public long birdsMaxInterval = 1000;
	public float birdsPlanePercent = 0.05f;
	public long birdsPlaneTime = 1500;
	public int birdsPlaneFrame = 3;
	public float birdsDiveSpeed = 130;
	public float birdsDiveAngle = 25;
	public float birdsMinSpeed = 60;
	public float birdsMaxSpeed = 110;
	public float steeringFactorMin = 50;
	public float steeringFactorMax = 100;
	public float turnAngleMin = 30;
	public float turnAngleMax = 180;
	public float skyZdepth = 200;
	public float outBoxSize = 10;
	
	private float myFps = 10;
	
	public float[] ctv = CtvUtil.createVector();
	
	private Texture[] myTextures;
	private RsSoundPool mySoundPool;
	
	
	public BirdHost(Texture[] birdFrames, RsSoundManager soundManager)
	{
		myTextures = birdFrames;
		if(soundManager != null) {
			mySoundPool = new RsSoundPool(soundManager);
		}
	}
	
	public void init(float w, float h, float fps)
	{
		// With D.slowFactor 1 the timer delay is 1000 / 40 = 25 ms, and a larger slowFactor
		// lengthens it.
		myFps = 40 / D.slowFactor;
		myTimer = new Timer((long)(1000 / myFps));
		myTimer.onTick.add(tick);
		
		// A second call stops here, so the flock list and the scaling of outBoxSize below happen
		// only once.
		if(myBirds != null) { D.severe("BirdsNest.Init(), already initialized"); return ; }
		
		setSize(w, h);
		// A NaN width or height disposes the host instead of leaving it half initialized.
		if(Float.isNaN(w) || Float.isNaN(h)) { D.severe("BirdsNest.Init(), width or height instanceof Float.NaN"); dispose(); return ; }
		
		outBoxSize *= birdsScale;

		myBirds = new ArrayList();
		mySpawnTimeMs = randomizeSpawnTimeMs();
		myLastTimeMs = System.currentTimeMillis();
	}

	protected void doBeforeChildrenDispose() {
		removeAll();
		
		myTimer.onTick.remove(tick);
		myTimer.stop();
		
		if(mySoundPool != null) mySoundPool.dispose();
	}
	
	protected void doContentPlay(boolean isPlay) {
		if(myBirds == null) return ;
		
		if(isPlay) {
			// Resetting the clock on resume keeps paused time from being subtracted from the spawn
			// countdown.
			myLastTimeMs = System.currentTimeMillis();
			myTimer.start();
		} else {
			myTimer.stop();
		}
		
		if(myBirds == null) { D.severe("BirdHost.doContentPlay(), myBirds is null"); return ; }
		int n = myBirds.size();
		for(int i = 0; i < n; i++) {
			Bird p = (Bird)myBirds.get(i);
			p.setPlay(isPlay);
		}
	}
	
	/**
	 * A relayout disposes every bird and starts an empty flock with a fresh spawn countdown.
	 */
	protected void doLayout() {
		removeAll();
		
		myBirds = new ArrayList();
		mySpawnTimeMs = randomizeSpawnTimeMs();
		myLastTimeMs = System.currentTimeMillis();
	}
	
	/**
	 * Elapsed wall time since the previous call is taken off the countdown, for example a 1000 ms
	 * countdown minus a 25 ms tick leaves 975. The clock only advances while the flock is below
	 * its maximum, so the first tick after a bird leaves a full flock subtracts all the time since
	 * then and usually spawns at once.
	 */
	public void logicTick() {
		if(!MANUAL_BIRD) {
			if(myBirds.size() < myBirdsMaxNumber) {
				long ts = System.currentTimeMillis();
				long dt = ts - myLastTimeMs;
				myLastTimeMs += dt;
				mySpawnTimeMs -= dt;
				if(mySpawnTimeMs < 0) { // время вызываться
					spawnBird();
					mySpawnTimeMs = randomizeSpawnTimeMs();
				}
			}
		}
	}

	/**
	 * The body name joins the current count and "1", so the fourth bird, spawned with three in the
	 * list, is named "bird_31".
	 */
	private void spawnBird() {
		MovieClip mc = new MovieClip(myTextures);
		mc.name = "bird_" + myBirds.size() + "1";

		Bird p = new Bird(this, mc);
		p.type = myBirdType;

		// Crows are tinted black and seagulls near white, and any other type keeps the Bird's own
		// color.
		if("crow".equals(myBirdType)) {
			p.setColor(0x000000);
		} else if("seagull".equals(myBirdType)) {
			p.setColor(0xFFFFFE);
		}
		
		// A new bird takes the host's current play state and lighting before it is shown and
		// started.
		p.setPlay(myIsPlay);
		
		p.updateLight();
		
		addChild(p.getBody());
		
		myBirds.add(p);

		if(!MANUAL_BIRD) p.start();
	}
	
	/**
	 * A bird is dropped only when the list exceeds the maximum, for example after
	 * setBirdsMaxNumber lowers it, and otherwise it is respawned. The removal here is what the
	 * tick loop's index adjustment expects.
	 */
	void onBirdSessionDone(Bird p) {
		if(myBirds.size() > myBirdsMaxNumber) {
			p.dispose();
			int i = myBirds.indexOf(p);
			if(i != -1) myBirds.remove(i);
		} else p.respawn();
	}
	

	/**
	 * Lowering the limit trims nothing at once, because extra birds leave as their sessions end.
	 */
	public void setBirdsMaxNumber(int n) {
		myBirdsMaxNumber = n;
	}
	
	
	
	/**
	 * Spawns the full maximum on top of whatever birds already exist.
	 */
	public void saturate() {
		// let's spawn-off all!
		for(int i = 0; i < myBirdsMaxNumber; i++) {
			spawnBird();
		}
	}
	
	/**
	 * The list is set to null afterwards, so every caller must build a new list before the next
	 * tick.
	 */
	private void removeAll() {
		if(myBirds != null) {
			int n = myBirds.size();
			for(int i = 0; i < n; i++) {
				Bird p = (Bird)myBirds.get(i);
				p.dispose();
			}
			myBirds = null;
		}
	}
	
	private long randomizeSpawnTimeMs()
	{
		// Uniform in [min, max), and with the default 1000 and 1000 every interval is exactly 1000
		// ms.
		return (long)(Math.floor(Math.random() * (birdsMaxInterval - birdsMinInterval)) + birdsMinInterval);
	}
	
	/**
	 * The new type applies only to birds spawned from now on.
	 */
	public void setBirdType(String val) {
		if(myBirdType != val) {
			myBirdType = val;
		}
	}
	
	/**
	 * Re-lights every bird after the host's ctv color vector has changed.
	 */
	public void ctvUpdated() {
		int n = myBirds.size();
		for(int i = 0; i < n; i++) {
			Bird p = (Bird)myBirds.get(i);
			p.updateLight();
		}
	}
	
	public float getFps() { return myFps; }	
	public RsSoundPool getSoundPool() { return mySoundPool; }
}

/*
 * Drives one plane's takeoff. The plane starts just off one side of the land and rolls along x,
 * speeding up while between left and right. Once past a random takeoff point it climbs and tilts
 * until it is beyond the far edge, then finishes. Each tick moves the actor by its own xSpeed over
 * real elapsed time, and an optional jet loop follows it with pan and fading volume.
 */
package yo.lib.landscape.airport.runaway;

import rs.lib.D;
import rs.lib.actor.Actor2d;
import rs.lib.event.Event;
import rs.lib.sound.RsGaplessLoop;
import rs.lib.sound.RsSoundManager;
import rs.lib.util.MathUtil;
import rs.lib.util.RandomUtil;

public class PlaneTakeoffScript extends PlaneScript {
	private static final String STATE_RUNNING = "running";
	private static final String STATE_FLYING = "flying";
	private String myState = STATE_RUNNING;
	private float myTakeoffRadius;
	private float myOffscreenDistance;
	private RsGaplessLoop mySoundLoop;
	private float myLandWidth;
	
	public float left = 0;
	public float right = 100;
	public float takeoffDistance = 100;
	
	public PlaneTakeoffScript(PlanePart plane) {
		super(plane);
		myTakeoffRadius = 0;
		myLandWidth = myPlane.getLandscape().getLand().getWidth();
	}
	
	@Override
	protected void doStart() {
		myLastTimer = System.currentTimeMillis();
		// Takeoff point as a signed distance past the land centre in the direction of travel. A
		// negative value means the plane leaves the ground before reaching the centre.
		myTakeoffRadius = RandomUtil.range2(-400, 100);
		// The margin is the distance covered in 3 s at the starting speed, e.g. xSpeed 200 gives
		// 600.
		myOffscreenDistance = 3000 * Math.abs(getActor().xSpeed) / 1000;
		// Places the plane just outside the edge it moves away from.
		getActor().setX(getActor().xSpeed > 0 ? -myOffscreenDistance : myLandWidth + myOffscreenDistance);
		
		RsSoundManager sm = myPlane.getSoundManager(); 
		if (sm != null) {
			mySoundLoop = new RsGaplessLoop(sm, "yolib/jet1_loop.ogg");
			mySoundLoop.priority = 1;
			mySoundLoop.setPlay(isPlay());
			mySoundLoop.run(true);
		}
	}
	
	@Override
	protected void doFinish() {
		if (mySoundLoop != null) {
			mySoundLoop.dispose();
			mySoundLoop = null;
		}
	}
	
	@Override
	protected void doPlay (boolean value) {
		super.doPlay(value);
		
		// Restarting the clock on resume keeps the paused time out of the next delta.
		if (value) myLastTimer = System.currentTimeMillis();
		
		if (mySoundLoop != null) mySoundLoop.setPlay(value);
	}
	
	@Override
	protected void doTick(Event event) {
		float k = myPlane.getVectorScale();
		Actor2d plane = getActor();
		long tm = System.currentTimeMillis();
		// Elapsed milliseconds, stretched by D.slowFactor.
		float delta = (tm - myLastTimer) / D.slowFactor;
		myLastTimer = tm;
		
		float dx = plane.xSpeed * delta / 1000;
		float x = plane.getX() + dx;
		plane.setX(x);
		float dist = plane.getX() - myLandWidth / 2; 
		// Makes dist positive in the direction of travel, so the takeoff and exit tests hold for
		// both headings.
		if (dx < 0) dist = -dist;
		float absDist = Math.abs(dist);
		
		float landHalfWidth = myLandWidth / 2;
		
		boolean inRunArea = x > left && x < right;
		
		if (inRunArea) {
			float acceleration = 45.9375f;
			float step = acceleration * delta / 1000 * k;
			float ddx = dx < 0 ? -step : step;
			plane.xSpeed += ddx;
		}
		
		if (myState == STATE_RUNNING) { 
			if (dist > myTakeoffRadius) {
				myState = STATE_FLYING;
			}
		} else
		if (myState == STATE_FLYING) {
			if (dist > landHalfWidth + myOffscreenDistance) {
				finish();
				return;
			}
			
			float vx = 0.7f;
			float ay = -300;
				
			float dy = plane.ySpeed * delta / 1000 * vx * k;
			float y = plane.getY() + dy;
				
			float dya = ay * delta / 1000;
			plane.ySpeed += dya * k;
				
			plane.setY(y);
			
			// aDist is mapped from -5k..850k onto a 0..5.25 degree tilt, with the sign set by
			// heading.
			float aDist = dist - myTakeoffRadius;
			float minA = -5 * k;
			float maxA = 850 * k;
			double pi180 = Math.PI / 180;
			float angle = MathUtil.linearReflection(aDist, minA, maxA, 0, 5.25f);
			if (dx > 0) angle = -angle;
			plane.setRotation((float)(angle * pi180));
		}
		
		RsGaplessLoop loop = mySoundLoop;
		if (loop != null) {
			// Pan spans -1 at x 0 to 1 at the land width.
			float pan =  plane.getX() / myLandWidth;
			pan = pan * 2 - 1;
			
			// Full volume over the land, then a linear fade across the margin. Halfway out gives
			// 0.5, which becomes 0.4 after the 0.8 factor.
			float volume = absDist > landHalfWidth ? 1 - (absDist - landHalfWidth) / myOffscreenDistance : 1;
			
			volume *= 0.8f;
			
			loop.setPan(pan);
			loop.setVolume(volume);
		}
	}
}

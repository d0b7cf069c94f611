/*
 * Flies a plane in, lands it and taxis it through three states held as string constants. doStart
 * moves the plane back by four seconds of travel against its direction and starts the landing
 * sound at zero volume. Each tick advances x by wall-clock time divided by slowFactor: fly-in
 * fades the volume until the plane passes its entry edge, landing descends by ySpeed and tilts the
 * nose until reaching yLand, where a screech plays, and taxi levels the nose and slows the plane
 * until it passes the far edge and finishes. Pan and volume follow the plane every tick.
 */
package yo.lib.landscape.airport.runaway;

import rs.lib.D;
import rs.lib.actor.Actor2d;
import rs.lib.event.Event;
import rs.lib.sound.RsMediaPlayer;
import rs.lib.sound.RsSoundManager;
import rs.lib.sound.RsSoundPool;
import rs.lib.sound.RsSoundPool.Sound;
import rs.lib.util.MathUtil;

public class PlaneLandingScript extends PlaneScript {
	private static final String STATE_FLY_IN = "flyIn";
	private static final String STATE_LANDING = "landing";
	private static final String STATE_TAXI = "taxi";
	
	private float myFlyInDistance;
	private RsMediaPlayer myLandingPlayer;
	private String myState = STATE_FLY_IN;
	
	public float left = 0;
	public float right = 100;
	public float yLand = 0;
	
	private float xTouch = Float.NaN;
	private float myLandWidth = 0;	
	
	public PlaneLandingScript(PlanePart planePart) {
		super(planePart);
		myLandWidth = myPlane.getLandscape().getLand().getWidth();
	}
	
	@Override
	protected void doStart() {
		myLastTimer = System.currentTimeMillis();
		
		// With xSpeed 100 the plane starts 400 units back.
		myFlyInDistance = 4000 * Math.abs(getActor().xSpeed) / 1000;
		Actor2d actor = getActor();
		actor.setX(actor.getX() + (getActor().xSpeed > 0 ? -myFlyInDistance : myFlyInDistance));
		
		RsSoundManager sm = myPlane.getSoundManager();
		if (sm != null) {
			RsMediaPlayer player = new RsMediaPlayer(sm, "yolib/landing_full");
			myLandingPlayer = player;
			player.setVolume(0);
			player.setPlay(isPlay());
			player.run(true);			
		}
	}
	
	@Override
	protected void doFinish() {
		if (myLandingPlayer != null) {
			myLandingPlayer.dispose();
			myLandingPlayer = null;
		}
	}
	
	@Override
	protected void doPlay(boolean isPlay) {
		super.doPlay(isPlay);
		if (isPlay) {
			myLastTimer = System.currentTimeMillis();
		}
		if (myLandingPlayer != null) {
			myLandingPlayer.setPlay(isPlay);
		}
	}
	
	@Override
	protected void doTick(Event event) {
		float vs = myPlane.getVectorScale();
		Actor2d a = getActor();
		long now = System.currentTimeMillis();
		// Uses wall-clock time since the last tick, reset on resume so a pause does not cause a
		// jump.
		float dt = (now - myLastTimer) / D.slowFactor;
		myLastTimer = now;
		float dx = a.xSpeed * dt / 1000;
		a.setX(a.getX() + dx);
		float vMul = 1;
		float angle = 0;
		// Identity comparison holds because myState is only ever assigned these constants.
		if (myState == STATE_FLY_IN) {
			// Distance left before the entry edge; it turns negative once the edge is passed.
			float d = a.xSpeed > 0 ? left - getActor().getX() : getActor().getX() - right;

			// With myFlyInDistance 400 and d 100, vMul is 0.75.
			vMul = (d < myFlyInDistance) ? (1 - d / myFlyInDistance) : 1;
			
			if (d < 0) {
				myState = STATE_LANDING;
			}
		}
		else if (myState == STATE_LANDING) {
			a.setY(a.getY() + a.ySpeed * dt / 1000);
			float d = yLand - a.getY();
			// Tilt is taken from the remaining height through MathUtil.linearReflection over 0 to
			// 400*vs with end values 2 and 10.
			angle = (float)MathUtil.linearReflection(d, 0, 400 * vs, 2, 10);
			// Below a vertical speed of 20*vs the nose stays level.
			if (a.ySpeed < vs * 20) {
				angle = 0;
			}
			if (a.ySpeed > 0 && a.getY() >= yLand) {
				// Clamping to yLand keeps the last step from sinking below the runway.
				a.setY(yLand);
				myState = STATE_TAXI;
				onTouchDown();
			}
		}
		else if (myState == STATE_TAXI) {
			float d = a.xSpeed > 0 ? right - getActor().getX() : getActor().getX() - left;
			float threshold = 200 * vs;
			// Volume fades over the last 200*vs before the exit edge: at d 50*vs, vMul is 0.25.
			vMul = (d < threshold) ? (d / threshold) : 1;
			if (d < 0) {
				finish();
				return;
			}
			
			// The first taxi tick records the touchdown x; later ticks ease the tilt from 2 back
			// to 0 over 200*vs from there.
			if (Float.isNaN(xTouch)) {
				xTouch = a.getX();
				angle = 2;
			}
			else {
				float dTouch = Math.abs(a.getX() - xTouch);
				angle = (float)MathUtil.linearReflection(dTouch, 0, 200 * vs, 2, 0);
			}
			

			if (Math.abs(a.xSpeed) > vs * 150) {
				// Slows by 0.9% per tick until the speed falls to 150*vs.
				a.xSpeed *= 0.991f;
			}
		}
		// Tilt sign follows travel direction, converted from degrees to radians.
		a.setRotation((float)((dx > 0 ? -angle : angle) * Math.PI / 180));
		
		RsMediaPlayer player = myLandingPlayer;
		if (player != null) {
			// Maps screen x to pan: 0 gives -1 and the land width gives 1.
			player.setPan(a.getScreenX() / myLandWidth * 2 - 1);
			// Volume peaks at 0.12.
			player.setVolume((float)(vMul * 0.12));
		}
	}
	
	private void onTouchDown() {
		RsSoundPool soundPool = myPlane.getHost().getSoundPool();
		// The screech plays only when a sound pool exists.
		if (soundPool != null) {
			Sound sound = soundPool.requestSound("yolib/tire_screech_1");
			sound.volume = 0.2f;
			sound.start();
		}
	}
	
}

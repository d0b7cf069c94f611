/*
 * Simulates a stick's angle in degrees as a damped spring, using Verlet steps driven by a timer at
 * 25 ticks per second, and mirrors the angle onto an optional display object's rotation in
 * radians. The setters for tension, external force and drag mark that the simulation needs to run,
 * and validateTimer runs the timer only while play is on and a run is needed. Each tick integrates
 * one step and clamps the angle between -90 and maxAngle. It clears the need to run once motion
 * falls below a small threshold. onChange fires whenever the angle actually changes.
 */
package rs.lib.physics;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.Sprite;
import rs.lib.util.Timer;

public class VerticalStick {

	private static float FPS = 25.0f;	

	private String myName;

	private EventListener tick = new EventListener() {

		@Override
		public void onEvent(Event aEvent) {
			if(myIsDisposed) {
				D.severe("VerticalStick.tick(), the object instanceof already disposed");
			} else {
				verlet();
				updateSprite();
			}
		}
	};

	public float maxAngle = 90.0f;
	public Signal onChange;
	
	private boolean myIsPlay = false;
	private boolean myNeedPlay = false;
	private float myTensionK = 1.0f;
	private float mySpeedDragFactor = 0.8f;
	private float myExternalForce = 0.0f;

	private float myX = 0.0f;
	private float myOldX = 0.0f;

	private Timer myTimer;
	boolean myIsDisposed = false;
	private float myDt;

	protected DisplayObject mySprite;

	public VerticalStick() {
		this(null);
	}
	
	public VerticalStick(DisplayObject aSprite) {
		super();
		mySprite = aSprite;
		onChange = new Signal();
		myDt = 1.0f/FPS;
		// Timer delay in milliseconds: 1/25 s gives 40 ms, which is then multiplied by
		// D.slowFactor.
		long delay = (long)(Math.max(0.0f, myDt*1000.0f)*D.slowFactor);
		myTimer = new Timer(delay);
		myTimer.onTick.add(tick);

		myIsPlay = true;
		// myNeedPlay is still false here, so the timer stays stopped until a setter asks for
		// motion.
		validateTimer();
	}

	public void dispose() {
		myTimer.onTick.remove(tick);
		myTimer.stop();
		myIsDisposed = true;
		
	}
	
	final void verlet() {

		float force = accumulateForces();
		
		// Velocity is implied by the last two positions, damped by the drag factor, with force
		// times dt squared added. Example: x 10, old x 8, tension 1, no external force, dt 0.04:
		// force -10, speed 2, move -0.016, new x 0.8*2 - 0.016 + 10 = 11.584.
		float speed = myX-myOldX;
		float move = force*myDt*myDt;
				
		float x2 = myX;
		float x = mySpeedDragFactor*speed + move + myX;	
		myOldX = x2;

		boolean isClamped = false;
		if (x > maxAngle) {
			x = maxAngle;
			// Reflects the previous position across the limit, so the next implied velocity points
			// back and the stick bounces off it.
			myOldX = maxAngle - (myOldX - maxAngle);
			isClamped = true;
		}
		else if (x < -90) {
			x = -90;
			myOldX = -90 - (myOldX - -90);
			isClamped = true;
		}

		setX(x);
		
		// Stops ticking when the step is tiny, or when the stick is pinned at a limit with almost
		// no speed.
		if(Math.abs(speed) + Math.abs(move) < 0.01f || (Math.abs(speed)<0.01f && isClamped)) {
			myNeedPlay = false;
			validateTimer();
		}
	}
	
	private float accumulateForces() {
		return -myX*myTensionK + myExternalForce;
	}	

	final void updateSprite() {
		doSetRotation(myX);
	}

	protected void doSetRotation(float aAngle) {
		if(mySprite!=null) {
			mySprite.setRotation((float)(aAngle*Math.PI/180.0f));
		}
	}

	public DisplayObject getSprite() {
		return mySprite;
	}

	public void setSprite(Sprite aSprite) {
		mySprite = aSprite;
		updateSprite();
	}
	
	public void setTensionK(float aTensionK) {
		if(myTensionK!=aTensionK) {
			myTensionK = aTensionK;
			myNeedPlay = true;
			validateTimer();
		}
	}

	public void setForce(float aForce) {
		if(myExternalForce!=aForce) {
			myExternalForce = aForce;
			myNeedPlay = true;
			validateTimer();
		}
	}
	
	public void reset() {
		setX(0);
		myOldX = myX;
		updateSprite();
	}

	public void setSpeedDragFactor(float aSpeedDragFactor) {
		mySpeedDragFactor = aSpeedDragFactor;
		myNeedPlay = true;
		validateTimer();
	}

	public boolean getPlay() {
		return myIsPlay;
	}
	
	public void setPlay(boolean aIsPlay) {
		if(myIsPlay!=aIsPlay) {
			myIsPlay = aIsPlay;
			validateTimer();
		}
	}

	private void validateTimer() {
		boolean isRun = (myIsPlay && myNeedPlay);
		if(myTimer.isRunning() != isRun) {
			if(isRun) {
				myTimer.start();
			} else {
				myTimer.stop();
			}
		}
	}

	public float getAngle() {
		return myX;
	}

	private void setX(float aX) {
		if(myX!=aX) {
			myX = aX;
			onChange.dispatch(null);
		}
	}

	public String getName() {
		return myName;
	}

	public void setName(String aName) {
		myName = aName;
	}
}

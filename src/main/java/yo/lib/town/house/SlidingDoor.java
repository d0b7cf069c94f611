/*
 * Animates a door display object by scaling it horizontally about one vertical edge, driven by an
 * angle between a minimum and a maximum. open and close set a target angle and start a 33 ms
 * timer. Each tick moves the angle toward the target, clamps it there, stops the timer and calls
 * update, which rebuilds the object's custom transform. selectDob records the object's position
 * and size and puts them back when another object replaces it.
 */
package yo.lib.town.house;

import rs.lib.display.DisplayUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.MatrixUtil;
import rs.lib.pixi.Point;
import rs.lib.pixi.Util;
import rs.lib.util.Timer;

public class SlidingDoor {

	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	
	private DisplayObject myDob;
	Timer myTimer;
	private Point myLocation;
	private Point mySize;
	private int myPivotAxis = LEFT;
	float myAngle = 0;
	float myTargetAngle = 0;
	private float myMinAngle = 0;
	private float myMaxAngle = 180;
	/**
	 * At 540 degrees per second and 33 ms ticks, each tick moves 17.82 degrees, so going from 0 to
	 * 180 takes 11 ticks.
	 */
	float mySpeedAnglePerSecond = 540;
	
	private EventListener tick = new EventListener() {
		@Override
		public void onEvent(Event e) {
			// The step comes from the timer delay in ms, not the time actually elapsed.
			float delta = mySpeedAnglePerSecond * myTimer.getDelay() / 1000;
			
			if(myTargetAngle > myAngle) {
				myAngle += delta;
				// An overshoot is clamped to the target and the timer stopped on the same tick.
				if(myAngle > myTargetAngle) {
					myTimer.stop();
					myAngle = myTargetAngle;
				}
			} else if(myTargetAngle < myAngle) {
				myAngle -= delta;
				if(myAngle < myTargetAngle) {
					myTimer.stop();
					myAngle = myTargetAngle;
				}
			} else {
				myTimer.stop();
			}
			
			update();
		}
	};
	
	public SlidingDoor() {
		// With no object, update does nothing until setDob supplies one.
		this(null);
	}
	
	public SlidingDoor(DisplayObject dob) {
		mySize = new Point();
		
		selectDob(dob);
		
		myTimer = new Timer(33);
		myTimer.onTick.add(tick);
	}
	
	public void dispose() {
		myTimer.onTick.remove(tick);
		myTimer.stop();
	}
	
	public void setPivotAxis(int value) {
		if(myPivotAxis != value) {
			myPivotAxis = value;

			if(myDob != null) {
				update();
			}
		}
	}
	
	public void setDob(DisplayObject dob) {
		if(myDob != dob) {
			selectDob(dob);
			update();
		}
	}
	
	private void selectDob(DisplayObject dob) {
		if(myDob != dob) {
			// Restores the previous object's position and size as they were when it was selected.
			if(myDob != null) {
				myDob.setX(myLocation.x);
				myDob.setY(myLocation.y);
				DisplayUtil.hackSetWidth(myDob, mySize.x);
				DisplayUtil.hackSetHeight(myDob, mySize.y);
			}
			
			myDob = dob;
			
			if(myDob != null) {
				// Gives the new object its own custom matrix, which update rewrites in place.
				myDob.setCustomTransform(Util.createMat3x3());
				
				myLocation = new Point(dob.getX(), dob.getY());
				DisplayUtil.findSize(dob, mySize);
			} 
		}
	}
	public void setPlay(boolean v) {
		myTimer.setPlay(v);
	}
	
	public void setMinAngle(float angle) {
		if(myMinAngle != angle) {
			// The redraw uses only myAngle, so the new limit takes effect at the next open, close
			// or instant call.
			myMinAngle = angle;
			update();
		}
	}
	public void setMaxAngle(float angle) {
		if(myMaxAngle != angle) {
			myMaxAngle = angle;
			update();
		}
	}
	
	public void setSpeedAnglePerSecond(float value) {
		if(mySpeedAnglePerSecond != value) {
			mySpeedAnglePerSecond = value;
		}
	}
	
	public void open() {
		
		// Already at or beyond the maximum, so no animation starts.
		if(myAngle >= myMaxAngle)
			return;
		
		myTargetAngle = myMaxAngle;
		myTimer.start();
		
	}

	public void close() {
		
		if(myAngle <= myMinAngle)
			return;
		
		myTargetAngle = myMinAngle;
		myTimer.start();
		
	}
	
	/**
	 * The jump skips the timer; a timer already running still moves from the new angle toward its
	 * target.
	 */
	public void instantOpen() {
		if(myAngle != myMaxAngle) {
			myAngle = myMaxAngle;
			update();
		}
	}
	
	
	public void instantClose() {
		if(myAngle != myMinAngle) {
			myAngle = myMinAngle;
			update();
		}
	}
	
	/**
	 * Any angle above the minimum counts as open, even partway through an animation.
	 */
	public boolean isOpen() {
		return myAngle > myMinAngle;
	}
	
	/**
	 * Assume myLocation is pivot and 90 degree opening angle and scale door horizontally accordingly.
	 */
	final void update() {
		if(myDob == null)
			return;
		
		float[] m = myDob.getCustomTransform();

		if(myPivotAxis == LEFT) {
			MatrixUtil.identity(m);
			MatrixUtil.translate(m, 0, 0);
			
			// dx = (angle − 90) / 90 and the x scale is −dx: 0° gives 1 (shut), 90° gives 0
			// (edge-on), 180° gives −1 (mirrored).
			float dx = (myAngle - 90) / 90;
			
			MatrixUtil.scale(m, -dx, 1);
			MatrixUtil.translate(m, myLocation.x - myDob.getPivotX(), myLocation.y - myDob.getPivotY());
		} else if(myPivotAxis == RIGHT) {
			MatrixUtil.identity(m);
			// Shifting left by the width first makes the scale act about the right edge; the last
			// translate moves it back by location plus width.
			MatrixUtil.translate(m, -mySize.x, 0);
			
			

			float dx = (myAngle - 90) / 90;
			
			MatrixUtil.scale(m, -dx, 1);
			MatrixUtil.translate(m, myLocation.x + mySize.x - myDob.getPivotX(), myLocation.y - myDob.getPivotY());
		}
		
		// Tells the display object its matrix has changed.
		myDob.customTransformUpdated();
	}

	
}

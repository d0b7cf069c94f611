/*
 * Turns recent horizontal finger movement into a decaying scroll velocity. touchBegin starts a
 * fresh sample list, touchDrag appends samples carrying their x delta and elapsed time, and
 * findSwipeVx averages the samples from the last 150 ms. start seeds the velocity and runs a 60 Hz
 * timer whose InertiaTickListener advances and damps it, dispatching InertiaEvent steps on onStep.
 * stop and dispose halt the timer, and dispose also drops it.
 */
package rs.lib.ui;

import android.view.MotionEvent;

import java.util.ArrayList;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.pixi.Point;
import rs.lib.util.Timer;

public class InertiaScrollHelper {
	public Signal onStep;

	private EventListener tick = new InertiaTickListener(this);
	private ArrayList myDragQueue;
	float myInertiaVx = 0;
	long myLastScrollMs = -1;
	Timer myInertiaTimer;
	
	public InertiaScrollHelper() {
		onStep = new Signal();
		// Integer division gives a tick of about 16 ms.
		myInertiaTimer = new Timer(1000/60);
		myInertiaTimer.onTick.add(tick);
	}
	
	public void dispose() {
		myInertiaTimer.onTick.remove(tick);
		myInertiaTimer.stop();
		myInertiaTimer = null;
	}

	public void touchBegin(MotionEvent e) {
		myDragQueue = new ArrayList();
		Point point = new Point(e.getX(), e.getY());
		long ms = System.currentTimeMillis();
		myDragQueue.add(new Drag(ms, point));
	}
	
	public void touchDrag(MotionEvent e) {
		// Moves are ignored until touchBegin has created the queue.
		if(myDragQueue == null)
			return;
		
		long ms = System.currentTimeMillis();
		Point point = new Point(e.getX(), e.getY());
		Drag drag = new Drag(ms, point);
		Drag prevDrag = (Drag)myDragQueue.get(myDragQueue.size() - 1);
		if(prevDrag == null)
			return; // should not happen
		
		drag.dx = (point.x - prevDrag.point.x); 
		drag.dt = ms - prevDrag.ms;
		myDragQueue.add(drag);					
	}
	
	public float findSwipeVx() {
		long ms = System.currentTimeMillis();
		// Drops samples 150 ms old or older, so only the tail of the gesture sets the speed; a
		// sample taken 200 ms ago is removed.
		while(myDragQueue.size() != 0 && (ms - ((Drag)myDragQueue.get(0)).ms) >= 150)
			myDragQueue.remove(0);
		
		float vx = 0;
		if(myDragQueue.size() == 0)
			return vx;

		long dx = 0;
		long dt = 0;			
		// The compound assignments cast each running sum back to long, so fractional pixels are
		// dropped as they are summed.
		for(int i = 0; i < myDragQueue.size(); i++) {
			Drag drag = (Drag)myDragQueue.get(i);
			dx += drag.dx;
			dt += drag.dt;	
		}
		if(dt < 20) // minimal total drag time in ms
			return vx; 
		
		// Squaring with the sign kept and halving makes fast flings much faster: 120 px over 40 ms
		// gives 3 px/ms, which becomes 4.5; -120 px gives -4.5.
		float linearVx = (float)dx / (float)dt;
		vx = linearVx*linearVx*(linearVx>0?1:-1)/2;
		
		return vx;
	}
	
	/**
	 * Does nothing before the first touchBegin; otherwise it seeds the velocity and records the
	 * time that the first tick measures from.
	 */
	public void start() {
		if(myDragQueue == null)
			return;
		
		myInertiaVx = findSwipeVx();
		myLastScrollMs = System.currentTimeMillis();
		myInertiaTimer.start();
	}
	
	public void stop() {
		myInertiaVx = 0;
		myInertiaTimer.stop();	
	}	

	/**
	 * Payload of onStep: the x distance to scroll for one tick.
	 */
	public static class InertiaEvent extends Event {

		public float dx;
		
		public InertiaEvent(float dx) {
			super("inertia");
			this.dx = dx;
		}

	}
}

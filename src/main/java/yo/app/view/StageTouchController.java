/*
 * Turns raw stage touches into gestures: a second press within the double-tap timeout is a double
 * touch that jumps to live time, and movement past the system touch slop locks into a horizontal
 * or vertical drag. Horizontal drags step either the shown time (one finger) or the stage scroll
 * ratio, and they feed an inertia helper that keeps stepping through onStep after release. One
 * timer both detects the second press and, when it ticks, lets DetouchTimeListener report a single
 * release. start subscribes to stage motion, and dispose unsubscribes and releases the inertia
 * helper.
 */
package yo.app.view;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.pixi.Point;
import rs.lib.pixi.RsMotionEvent;
import rs.lib.pixi.Stage;
import rs.lib.thread.RsThreadManager;
import rs.lib.ui.InertiaScrollHelper;
import rs.lib.util.Timer;

import yo.app.App;
import yo.app.model.AppModel;
import yo.app.view.screen.AppScreen;
import yo.host.Host;
import yo.host.model.options.OptionsDebug;

public class StageTouchController {
	public Signal onHorizontalSwipeStart = new Signal();
	public Signal onHorizontalSwipeEnd = new Signal();
	public Signal onVerticalSwipeStart = new Signal();
	public Signal onVerticalSwipeProgress = new Signal();
	public Signal onVerticalSwipeEnd = new Signal();
	public boolean actionsEnabled = true;
	private App myApp;
	private Stage myStage;
	private EventListener onInertiaScrollStep = new InertiaStepListener(this);
	private EventListener onStageTouch = new StageMotionListener(this);
	private EventListener onDetouchTime = new DetouchTimeListener(this);
	private Point myDragTouchPoint;
	private Timer myDetouchTimer;
	/**
	 * Read by DetouchTimeListener so that no single release is reported while a finger is still
	 * down.
	 */
	boolean myIsPressed = false;
	private boolean myIsHorizontalDragged = false;
	private boolean myIsVerticalDragged = false;
	private boolean myIsDoubleTouch = false;
	/**
	 * Set when a press arrives during a drag or after a double touch; the next timer tick clears
	 * it instead of reporting a single release.
	 */
	boolean myIsTooManyTouches = false;
	/**
	 * Decided when a drag locks in: true makes steps move time, false makes them scroll the view.
	 */
	private boolean myIsOneFingerDragging;
	private InertiaScrollHelper myInertiaScrollHelper;
	
	public StageTouchController (App app, Stage stage) {
		myApp = app;
		myStage = stage;
		// The timer window is the platform double-tap timeout; a press while it runs counts as a
		// double touch.
		myDetouchTimer = new Timer(ViewConfiguration.getDoubleTapTimeout(), 1);
		myDetouchTimer.onTick.add(onDetouchTime);
		myInertiaScrollHelper = new InertiaScrollHelper();
		myInertiaScrollHelper.onStep.add(onInertiaScrollStep);
		
	}
	
	public void dispose () {
		if (myApp == null) throw new RuntimeException("myApp is null");
		if (myApp.getView() == null) throw new RuntimeException("myApp.getView() is null");
		myStage.onMotion.remove(onStageTouch);
		myInertiaScrollHelper.onStep.remove(onInertiaScrollStep);
		myInertiaScrollHelper.dispose();
		myInertiaScrollHelper = null;
	}
	
	public void start() {
		myStage.onMotion.add(onStageTouch);		
	}
	
	final void onActionDown (RsMotionEvent e) {
		myIsPressed = true;
	    myDragTouchPoint = new Point(e.getX(), e.getY());
	    // A new press halts any coasting so the content stops under the finger.
	    myInertiaScrollHelper.stop();
	    
	    // single tap interval detection
	    if (!myIsDoubleTouch && !myIsHorizontalDragged && !myIsVerticalDragged) myIsDoubleTouch = myDetouchTimer.isRunning();
	    else {
	    	// For example, tap, release and tap again gives a double touch, and a third press then
	    	// lands here.
	    	myIsTooManyTouches = true;
	    	myIsDoubleTouch = false;
	    }
	    // A double touch restarts the timer so onActionUp can check that the second press is
	    // released within the window; otherwise the inertia helper starts tracking this touch.
	    if (myIsDoubleTouch) {
	    	stop();
	      myDetouchTimer.reset();
	      myDetouchTimer.start();
	    } else {
	      myDetouchTimer.reset();
	      myDetouchTimer.start();
	      
	      myInertiaScrollHelper.touchBegin(e.getMotionEvent());
	    }
	}
	
	final void onActionMove (RsMotionEvent e) {
		MotionEvent me = e.getMotionEvent();
		
		    // Moves during a double touch are ignored.
		    if (!myIsDoubleTouch) {
		    	// The direction is decided once per gesture, measured from the press point.
		    	if (myDragTouchPoint != null && !myIsHorizontalDragged && !myIsVerticalDragged) {
			    	Point point = new Point(me.getX(), me.getY());
			    	float dx = myDragTouchPoint.x - point.x;
			    	float dy = myDragTouchPoint.y - point.y;
			    	
			    	int touchSlop = ViewConfiguration.get(Host.geti()).getScaledTouchSlop();
			    	double df = Math.sqrt(dx * dx + dy * dy);
			    	// Example: with a slop of 16 px, dx=-20 and dy=5 give a distance of about
			    	// 20.6, which locks a horizontal drag; a tie between |dx| and |dy| goes
			    	// vertical.
			    	if (df > touchSlop) {
				    	if (Math.abs(dx) > Math.abs(dy)) myIsHorizontalDragged = true;
				    	else myIsVerticalDragged = true;
			    	}
			    	
			    	if (myIsHorizontalDragged || myIsVerticalDragged) {
				    	// Stopping the timer keeps a drag from being reported as a single release.
				    	myDetouchTimer.stop();
				    	
				    	// Only a lone pointer with id 0 counts as one finger.
				    	myIsOneFingerDragging = me.getPointerCount() == 1 && me.getPointerId(0) == 0;
				    	
				    	if (myIsHorizontalDragged) onHorizontalSwipeStart.dispatch(null);
				    	if (myIsVerticalDragged) onVerticalSwipeStart.dispatch(null);
			    	}
		    	}
		    	
		    	if (myIsHorizontalDragged) {
			    	// The stored x advances on each move, so dx is the change since the last move,
			    	// e.g. 100 to 130 gives 30.
			    	float dx = me.getX() - myDragTouchPoint.x;
			    	myDragTouchPoint.x = me.getX();
			    	onStep(dx);
			    	myInertiaScrollHelper.touchDrag(me);
		    	}
		    	
		    	if (myIsVerticalDragged) {
		    		onVerticalSwipeProgress.dispatch(e);
		    	}
		    }
	}
	
	final void onActionUp (RsMotionEvent e) {
		myIsPressed = false;
		myDragTouchPoint = null;
		
		// After release the inertia helper coasts and keeps calling onStep.
		if (myIsHorizontalDragged) {
			myInertiaScrollHelper.start();
			
			onHorizontalSwipeEnd.dispatch(null);
			
			myIsHorizontalDragged = false;
		}
		
		if (myIsVerticalDragged) {
    		myIsVerticalDragged = false;
    		
			onVerticalSwipeEnd.dispatch(null);
		}
		
		// A double touch counts only if it is released before the timer expires; stopping the
		// timer then prevents the tick from also firing.
		if (myIsDoubleTouch) {
		    if (myDetouchTimer.isRunning()) {
		    	myDetouchTimer.stop();
		    	onDoubleTouch();
		    }
		    
		    myIsDoubleTouch = false;
		}		
	}
	
	private void onDoubleTouch () {
		if (!actionsEnabled) return;
		
		myApp.getMomentController().goLive();
	}

	final void onStep (float dx) {
		if (myIsOneFingerDragging) stepTime(dx);
		else stepViewScrollX(dx);
		// Flushes the current thread's deferrer so the updates queued by this step take effect
		// now.
		RsThreadManager.getCurrentThreadController().getDeferrer().apply();
	}
	
	private void stepTime (float dx) {
		AppModel am = myApp.getModel();

		float hours = 5; // часов в дюйм
		// In virtual-reality debug mode D.dragHoursPerInch overrides the rate unless it is NaN.
		if (OptionsDebug.isVirtualReality()) {
			float h = D.dragHoursPerInch;
			if (!Float.isNaN(h)) hours = h;
		}

		long hms = 60 * 60 * 1000; // час в милисекундах
		long dt = (long)(hours * hms);
		// Example: at 5 hours per inch and 320 dpi, a 64 px move right is 0.2 inch, so
		// dt=18,000,000 and dtMs=3,600,000, which moves time one hour forward.
		long dtMs = (long)(dt * (dx / DeviceProfile.dpi));

		// Each step is added to the moment's current local time, so the steps add up.
		long tMs = am.getMomentModel().moment.requestLocalTime().getTime() + dtMs;
		myApp.getMomentController().setInstantLocalTimeMs(tMs);
	}

	private void stepViewScrollX (float dx) {
		AppScreen screen = myApp.getView().screen;
		
		float zoom = 1;
		
		// поправка 2. шаг меняется в зависимости от DPI 
		float newXr = screen.getYoStageScrollXRatio() - dx * zoom / DeviceProfile.dpi;

		// The ratio is kept within 0 to 1.
		if (newXr < 0) newXr = 0;  
		if (newXr > 1) newXr = 1;  
		screen.setYoStageScrollXRatio(newXr);		
	}

	final void onSingleDetouch () {
		if (actionsEnabled) myApp.getController().onSingleStageDetach.run();
	}

	public void stop () {
		myInertiaScrollHelper.stop();
	}

	/**
	 * Null when no finger is down.
	 */
	public Point getDrageTouchPoint () {
		return myDragTouchPoint;
	}

	public boolean isVerticalDragged () {
		return myIsVerticalDragged;
	}

}

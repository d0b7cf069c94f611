/*
 * Turns accelerometer readings into two outputs: a shake signal and a smoothed parallax rotation
 * point. Sensor registration follows the play flag, and the parallax flag picks a faster delivery
 * rate. The companion listener reads and writes this object's package-private fields for its
 * filter and shake state, then reports through setParallax.
 */
package yo.host.controller;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.WindowManager;

import rs.lib.RsSystemContext;
import rs.lib.event.Signal;
import rs.lib.pixi.Point;

public class AccelerometerController  {
	public Signal onShake = new Signal();
	public Signal onParallaxRotationChange = new Signal();
	private SensorManager mySensorManager ;
	private SensorEventListener myAccelerometerListener = new AccelerometerListener(this);
	private float PARALLAX_X_ROTATION_THRESHOLD = 0.01f;
	private float PARALLAX_Y_ROTATION_THRESHOLD = 0.1f;
	private Sensor myAccelerometer;

	private boolean myIsPlay = false;
	private boolean myIsListeningToAccelerometer = false;
	float[] myLastAcceleration = new float[3];
    boolean myIsParallaxEnabled = false;
    private Point myParallaxRotation = new Point();
    float myLastAccelerationX = Float.NaN;
    float myLastAccelerationZ = Float.NaN;
   	long myLastTime;
    long myLastForce;
    long myLastShake;
   	int myShakeCount;
    Display myDisplay;
	
	public AccelerometerController() {
        // Needs the system context to be ready; the default display is kept so the listener can
        // read screen rotation on each event.
        WindowManager wm = (WindowManager) RsSystemContext.geti().getContext().getSystemService(Context.WINDOW_SERVICE);
        myDisplay = wm.getDefaultDisplay();
	}
	
	public void setPlay(boolean v) {
		if (myIsPlay == v) return;
		myIsPlay = v;
        // Resetting to NaN makes the first reading after resuming seed the filter instead of
        // blending with a stale value.
        if(myIsPlay) {
    		myLastAccelerationX = Float.NaN;
    		myLastAccelerationZ = Float.NaN;
        }
		updateAccelerometerListener();
	}

	public void setParallaxEnabled(boolean v) {
		if (myIsParallaxEnabled == v) return;
		myIsParallaxEnabled = v;
		// Turning parallax off pushes the rotation back to zero, which fires the change signal
		// only if the old value passed a threshold.
		if (!myIsParallaxEnabled) setParallax(0, 0);
		updateAccelerometerListener();
	}
	
	private void updateAccelerometerListener() {
        if(mySensorManager==null) {
        	mySensorManager = (SensorManager) RsSystemContext.geti().getContext().getSystemService(Context.SENSOR_SERVICE);
            myAccelerometer = mySensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
       
		boolean wantsToListen = myIsPlay;
		// Unregistering first lets a call re-register at a new rate when only the parallax flag
		// changed.
		if (myIsListeningToAccelerometer) {
			mySensorManager.unregisterListener(myAccelerometerListener, myAccelerometer);
			myIsListeningToAccelerometer = false;
		}
		if (wantsToListen) {
			int frequence = SensorManager.SENSOR_DELAY_UI;
			if (myIsParallaxEnabled) frequence = SensorManager.SENSOR_DELAY_GAME;
			 mySensorManager.registerListener(myAccelerometerListener, myAccelerometer, frequence);
			 myIsListeningToAccelerometer = true;
		}
		
	}

	final synchronized void setParallax(float x, float y) {
		// Only moves of at least 0.01 on x or 0.1 on y are stored and announced; smaller steps are
		// dropped, so the stored point stays put until drift from it crosses a threshold.
		boolean isChanged = Math.abs(myParallaxRotation.x - x) < PARALLAX_X_ROTATION_THRESHOLD ? false : true;
		isChanged |= Math.abs(myParallaxRotation.y - y) < PARALLAX_Y_ROTATION_THRESHOLD ? false : true;
		if (!isChanged) return;
		myParallaxRotation.x = x;
		myParallaxRotation.y = y;
		onParallaxRotationChange.dispatch(null);
	}
	
	public void debugSetParallaxRotation(float value1, float value2) {
		setParallax(value1, value2);
	}
	
	/**
	 * Returns the live point that later updates overwrite in place.
	 */
	public synchronized Point getParallaxRotation() {
		return myParallaxRotation;
	}
	
}

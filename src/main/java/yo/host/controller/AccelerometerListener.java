/*
 * Handles each accelerometer event in two passes: a shake check on every reading, then, only when
 * parallax is on, a low-pass filter and angle mapping that ends in the controller's setParallax.
 */
package yo.host.controller;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.Surface;

class AccelerometerListener implements SensorEventListener {
	private static final int FORCE_THRESHOLD = 350;
	private static final int TIME_THRESHOLD = 100;
	private static final int SHAKE_TIMEOUT = 500;
	private static final int SHAKE_DURATION = 1000;
	private static final int SHAKE_COUNT = 2;
	final AccelerometerController controller;
	AccelerometerListener(AccelerometerController controller) {
		this.controller = controller;
	}

	public void onAccuracyChanged(Sensor arg0, int arg1) {
	}

	public void onSensorChanged(SensorEvent paramSensorEvent) { 
		float[] x = paramSensorEvent.values;
		tickShakeDetector(x);
		if (!controller.myIsParallaxEnabled)
			return;
		float ax = x[0];
		float azroRotation;
		// Landscape rotations take the lateral axis from y, negated for 90, so tilt stays relative
		// to the screen; 0 and 180 use raw x.
		switch (controller.myDisplay.getRotation())
		{
		case Surface.ROTATION_90: ;
			ax=-x[1];
			azroRotation=x[2];
			break;
		case Surface.ROTATION_270: ;
			ax=x[1];
			azroRotation=x[2];
			break;
		default:
			azroRotation = x[2];
		}

		ax = ax / 9.8f;
		azroRotation = azroRotation / 9.8f;

		final float EPSILON = 0.05f;
		if (Float.isNaN(controller.myLastAccelerationX)) {
			controller.myLastAccelerationX = ax;
			controller.myLastAccelerationZ = azroRotation;
		} else {
			// Exponential smoothing moves the value 5% toward each new reading: with last 0 and
			// new 1 the result is 0.05.
			ax = ax * EPSILON + (1.0f - EPSILON) * controller.myLastAccelerationX;
			azroRotation = azroRotation
							 * EPSILON
							 + (1.0f - EPSILON)
							 * controller.myLastAccelerationZ;
		}

		controller.myLastAccelerationX = ax;
		controller.myLastAccelerationZ = azroRotation;

		float vtX = 0; float vtY = 0;
		float angleX = (float) Math.asin(-ax);
		// Smoothed values can exceed 1 in magnitude, making asin NaN; these are clamped to plus or
		// minus pi/2 by the sign of -ax.
		if (Float.isNaN(angleX)) {
			if (ax < 0) angleX = -(-1.57079632679489661923f);
			else angleX = -1.57079632679489661923f;
		}
		float angleY = (float) Math.asin(azroRotation);
		if (Float.isNaN(angleY)) {
			angleY = 1.57079632679489661923f;
		}

		final double X_RANGE = Math.PI / 4.0;
		// Within pi/4 the angle is doubled, so 0.3 gives 0.6; beyond that it saturates at plus or
		// minus pi/2.
		if (Math.abs(angleX) < X_RANGE) vtX = angleX * 2.0f;
		else {
			if (angleX > 0.0f) {
				vtX = 1.57079632679489661923f;
			} else {
				vtX = -1.57079632679489661923f;
			}
		}
		// Tilt above 60 degrees maps onto the 60..90 range, tilt between -10 and 60 degrees onto the -10..60 range
		final double Y60_ANGLE_RAD = 1.0471975511965976;
		final double Y90_ANGLE_RAD = Math.PI / 2.0;
		final double Y_RANGE = Y60_ANGLE_RAD; 
		final double NEG_Y_RANGE = -0.17453292519943295;
		if (angleY > Y60_ANGLE_RAD) {
			// For 75 degrees: (5pi/12 - pi/3) / (pi/6) * pi/2 = pi/4.
			vtY = (float) ((angleY - Y60_ANGLE_RAD)
							/ (Y90_ANGLE_RAD - Y_RANGE)
							* Math.PI / 2.0);
		} else {
			if (angleY > NEG_Y_RANGE) {
				// Gives 0 at 60 degrees and -pi/2 at -10 degrees; at 0 degrees it is -(6/7)*pi/2,
				// about -1.35.
				vtY = (float) ((angleY - Y60_ANGLE_RAD)
								/ (Y_RANGE - NEG_Y_RANGE)
								* Math.PI / 2.0);
			} else {
				vtY = -1.57079632679489661923f;
			}
		}

		controller.setParallax(vtX, vtY);
	}
	private void tickShakeDetector(float[] x) {
		long now = System.currentTimeMillis();

		if ((now - controller.myLastForce) > SHAKE_TIMEOUT)
			controller.myShakeCount = 0;

		// Speed is the change in y plus z divided by the elapsed milliseconds, times 10000: a
		// change of 5 over 120 ms gives about 417, above 350. Two such hits no more than 500 ms
		// apart, over a second after the last shake, fire onShake.
		if ((now - controller.myLastTime) > TIME_THRESHOLD) {
			long diff = now - controller.myLastTime;
			float speed = Math.abs(x[1] + x[2] - controller.myLastAcceleration[1] - controller.myLastAcceleration[2])
					/ diff * 10000;
			if (speed > FORCE_THRESHOLD) {
				if ((++controller.myShakeCount >= SHAKE_COUNT) && (now - controller.myLastShake > SHAKE_DURATION)) {
					controller.myLastShake = now;
					controller.myShakeCount = 0;
					controller.onShake.dispatch(null);
				}
				controller.myLastForce = now;
			}
			controller.myLastTime = now;
		}
		// The sample is saved on every event, so the next check compares against the previous
		// reading even though diff spans from the last checked tick.
		controller.myLastAcceleration[0] = x[0];
		controller.myLastAcceleration[1] = x[1];
		controller.myLastAcceleration[2] = x[2];
	}
	
}

/*
 * Makes a fir tree built from display objects sway. The whole container leans with the wind
 * through a VerticalStick, and each branch wobbles on its own sine wave on every ticker tick. The
 * constructor sorts the container's children into one Garland, the "trunk", snow layers and
 * FirSpray branches. setPlay and setWindSpeedMs start and stop the tick listener, the stick and
 * the garlands. setWindSpeedMs also sets the speed and amplitude factors that the tick reads, and
 * updateLight passes color transforms down to every part.
 */
package yo.lib.effects.fir;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.color.CtvUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.physics.VerticalStick;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.time.Ticker;
import rs.lib.util.MathUtil;
import rs.lib.util.RandomUtil;
import rs.lib.util.RsUtil;

import yo.lib.effects.garland.Garland;
import yo.lib.stage.landscape.monitors.NewYearMonitor;

public class Fir {
	private DisplayObjectContainer myContainer;
	Ticker myTicker;
	private NewYearMonitor myNewYearMonitor;
	private VerticalStick myStick;
	ArrayList mySprays;
	private ArrayList mySnows; 
	private Garland myGarland;
	private boolean myIsPlay = false;
	private float myWindSpeedMs = 0;
	float myAmplitudeFactor = 0;
	float mySpeedFactor = 0;
	
	public Fir(DisplayObjectContainer container, Ticker ticker, boolean isWinter, NewYearMonitor nym) {
		myContainer = container;
		myTicker = ticker;
		myNewYearMonitor = nym;
		// The stick moves the container as a whole; its tension, drag and maxAngle of 10 shape how
		// far and how fast the tree leans.
		myStick = new VerticalStick(container);
		myStick.setName(container.name);
		myStick.setTensionK(20);
		myStick.setSpeedDragFactor(0.9f);
		myStick.maxAngle = 10;
		
		mySprays = new ArrayList();
		mySnows = new ArrayList();
		
		ArrayList sprays = new ArrayList();
		int n = myContainer.children.size();
		for (int i = 0; i < n; i++) {
			DisplayObject dob = (DisplayObject)myContainer.getChildAt(i);
			if (dob == null) continue;
			if (RsUtil.equal(dob.name, "garland")) {
				// Only the first child named "garland" becomes a Garland; later ones are skipped.
				if (myGarland == null) {
					myGarland = new Garland((DisplayObjectContainer)dob, myTicker);
					myGarland.setNewYearMonitor(nym);
					myGarland.setPlay(isPlay());
				}
			}
			else if (RsUtil.equal(dob.name, "trunk")) {
				// The trunk is not animated; updateLight finds it by name.
				continue;
			}
			else {
				// Children whose names begin with "snow" are hidden outside winter, and only in
				// winter are they kept for lighting.
				if (dob.name.indexOf("snow") == 0) {
					dob.setVisible(isWinter);
					if (isWinter) mySnows.add(dob);
				}
				else sprays.add(dob);
			}
		}
		int sn = sprays.size();
		for (int i = 0; i < sn; i++) {
			DisplayObject dob = (DisplayObject)sprays.get(i);
			// FirSpray reads the ticker, the monitor and the play state back from this host, so
			// those fields must already be set.
			FirSpray spray = new FirSpray(this, dob, isWinter);
			// Each branch gets its own speed for a varied sway; amplitude 2 gives at most 2
			// degrees at full amplitude factor.
			spray.speed = RandomUtil.range2(.5f, 1);
			spray.amplitude = 2;
			mySprays.add(spray);
		}
	}
	
	public void dispose() {
		myStick.dispose();
		myStick = null;
		myTicker.onTick.remove(tick);
		
		if (myGarland != null) {
			myGarland.dispose();
			myGarland = null;
		}
		
		if (mySprays != null) {
			int n = mySprays.size();
			for (int i = 0; i < n; i++) {
				FirSpray spray = (FirSpray)mySprays.get(i);
				spray.dispose();
			}
			mySprays = null;
		}
	}
	
	public void setPlay(boolean flag) {
		// Returning on an unchanged flag keeps the tick listener from being added twice.
		if (myIsPlay == flag) return;
		myIsPlay = flag;
		
		if (myGarland != null) myGarland.setPlay(myIsPlay);
		
		int n = mySprays.size();
		for (int i = 0; i < n; i++) {
			FirSpray spray = (FirSpray)mySprays.get(i);
			spray.setPlay(myIsPlay);
		}
		
		if (myIsPlay) myTicker.onTick.add(tick);
		else myTicker.onTick.remove(tick);
		validateTimer();
	}
	
	public boolean isPlay() {
		return myIsPlay;
	}
	
	private void validateTimer() {
		// The stick runs only while playing and while the wind speed is non-zero.
		boolean b = myIsPlay && myWindSpeedMs != 0;
		myStick.setPlay(b);
	}
	
	private EventListener tick = new EventListener() {
		@Override
		public void onEvent(Event e) {
			float dt = myTicker.lastDeltaMs;
			int n = mySprays.size();
			for (int i = 0; i < n; i++) {
				FirSpray spray = (FirSpray)mySprays.get(i);
				// Phase grows by speed × speedFactor × dt × 0.2 degrees, converted to radians and
				// divided by D.slowFactor. With speed 1, factor 1, dt 16 ms and slowFactor 1, that
				// is 3.2 degrees, about 0.056 rad, per tick. The rotation itself is in degrees.
				spray.phase += (float)(spray.speed * mySpeedFactor * dt * .2 * Math.PI / 180 / D.slowFactor);
				spray.setRotation((float)(spray.amplitude * Math.sin(spray.phase) * myAmplitudeFactor));
			}
		}
	};
	
	public void setWindSpeedMs(float speed) {
		if (myWindSpeedMs == speed) return;
		myWindSpeedMs = speed;
		float s = Math.abs(speed);
		// Both factors come from the absolute wind speed, so wind direction changes only the stick
		// force, not the branch wobble.
		mySpeedFactor = (float)MathUtil.linearReflection(s, 2, 10, .1f, 1);
		myAmplitudeFactor = (float)MathUtil.linearReflection(s, 2, 10, .2f, 1);
		validateTimer();
		updateStickForce();
	}
	
	private void updateStickForce() {
		// Math.pow of a negative base with a fractional exponent gives NaN, so the power is taken
		// of the absolute speed and the sign is put back afterwards. For -4 m/s this gives 1.2 × 8
		// = 9.6, then -9.6.
		float force = (float)(1.2f * Math.pow(Math.abs(myWindSpeedMs), 1.5f));
		if (myWindSpeedMs < 0) force = -force;
		myStick.setForce(force);
	}


	public void updateLight(float[] airCtMatrix, float[] snowCtMatrix, float[] lightCtMatrix, boolean isDimmed) {
		DisplayObject trunk = myContainer.getChildByName("trunk");
		CtvUtil.fill(trunk, airCtMatrix);
		
		int n = mySnows.size();
		for (int i = 0; i < n; i++) {
			CtvUtil.fill((DisplayObject)mySnows.get(i), snowCtMatrix);
		}
		
		n = mySprays.size();
		for (int i = 0; i < n; i++) {
			FirSpray spray = (FirSpray)mySprays.get(i);
			spray.updateLight(airCtMatrix, snowCtMatrix, lightCtMatrix, isDimmed);
		}
		if (myGarland != null) myGarland.updateLight(lightCtMatrix, isDimmed);
	}

	public NewYearMonitor getNewYearMonitor() {
		return myNewYearMonitor; 
	}

	public Ticker getTicker() {
		return myTicker;
	}
}

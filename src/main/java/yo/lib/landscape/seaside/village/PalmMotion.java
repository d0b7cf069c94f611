/*
 * Sways palm leaves along a sine curve. The constructor collects children whose names start with
 * "leaf" and gives each a random starting phase. A 25 ms timer, running only after setPlay(true),
 * rotates every leaf on each tick. Wind speed sets both how fast the phase advances and how wide
 * the sway is.
 */
package yo.lib.landscape.seaside.village;

import java.util.ArrayList;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.util.Timer;

public class PalmMotion {

	private EventListener tick = new EventListener() {
		@Override
		public void onEvent(Event e) {
			for (int i = 0; i < myLeaves.length; i++) {
				tickLeaf(myLeaves[i]);
			}
		}
	};
	
	
	private float myWindSpeed = 0;
	private float myAmplitude = 1;

	private DisplayObjectContainer mySprite;
	private Timer myTimer;
	PalmLeaf[] myLeaves;

	public PalmMotion(DisplayObjectContainer sprite) {
		mySprite = sprite;
		
		myTimer = new Timer(25);
		myTimer.onTick.add(tick);
		
		int n = sprite.children.size();
		ArrayList<PalmLeaf> list = new ArrayList<PalmLeaf>();
		for (int i = 0; i < n; i++) {
			DisplayObject child = sprite.getChildAt(i);
			boolean isLeaf = child.name.indexOf("leaf") == 0;
			if (isLeaf) {
				PalmLeaf leaf = new PalmLeaf(child);
				// A random whole-number start phase keeps leaves from swinging together.
				leaf.phase = Math.round(Math.random() * 360); 
				list.add(leaf);
			}
		}
		myLeaves = list.toArray(new PalmLeaf[list.size()]);
	}

	public void dispose() {
		setPlay(false);
		myTimer.onTick.remove(tick);
	}
	
	
	public void setPlay(boolean play) {
		if (play) {
			myTimer.start();
		} else {
			myTimer.stop();
		}
	}

	
	final void tickLeaf(PalmLeaf leaf) {
		float d = 0.2f;
		// With wind 10, the phase advances 0.2*10*π/180 ≈ 0.035 rad per tick, and amplitude 8
		// gives a peak rotation of 16 degrees, expressed in radians.
		leaf.phase += d * myWindSpeed * Math.PI / 180;
		
		leaf.dob.setRotation((float)(2 * Math.sin(leaf.phase) * myAmplitude * Math.PI / 180));
	}

	public DisplayObjectContainer getSprite() {
		return mySprite;
	}

	public void setWindSpeed(float windSpeed) {
		if (myWindSpeed == windSpeed) return;
		myWindSpeed = windSpeed;
		float acc = Math.abs(windSpeed);
		
		float d = 0.8f;
		myAmplitude = d * acc;
		// Amplitude is at least 3.2 for winds under 4. With wind 0 the phase stops advancing, so
		// leaves hold their current angle.
		if (acc < 4) myAmplitude = d * 4;
	}
}

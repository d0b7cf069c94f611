/*
 * Animates one garland light: it tints its container with a fixed color and fades the alpha in a
 * triangle wave driven by the host Garland's time, period, offPhase and maxBulbAlpha. An optional
 * "glow" child is tinted once at construction, and a random start phase keeps lamps out of step
 * with each other.
 */
package yo.lib.effects.garland;

import rs.lib.color.CtvUtil;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Sprite;

public class GarlandLamp {
	public float startPhase = 0.0F;
	private float[] colorTransform;
	private int myColor;
	private float myFrameThrottle;
	private Garland myHost;
	private DisplayObjectContainer myContainer;
	private DisplayObject myBulb;
	private DisplayObject myGlow;

	public GarlandLamp(Garland host, DisplayObjectContainer container, int color) {
		this.colorTransform = CtvUtil.createVector();
		this.myColor = 16777215;
		// NaN makes the first tick skip throttling and draw immediately.
		this.myFrameThrottle = Float.NaN;
		this.myHost = host;
		this.myContainer = container;
		this.myColor = color;
		if(container instanceof Sprite) {
			((Sprite)container).filtering = 0;
		}

		this.myBulb = container.getChildByName("bulb");
		this.myGlow = container.getChildByName("glow");
		if(this.myGlow != null) {
			// The glow is set once, at the host's glowAlpha, and is not touched by tick.
			CtvUtil.colorTransform(this.myGlow.requestColorTransform(), 16777215, this.myHost.glowAlpha);
			this.myGlow.applyColorTransform();
		}

		// The container starts fully transparent until its first tick.
		CtvUtil.colorTransform(this.myContainer.requestColorTransform(), this.myColor, 0.0F);
		this.myContainer.applyColorTransform();
		// A random offset in [0,1) keeps lamps from blinking in unison.
		this.startPhase = (float)Math.random();
	}

	public void tick() {
		float phase;
		if(!Float.isNaN(this.myFrameThrottle)) {
			// Adds the host's frameFraction each call; with 0.25 the lamp redraws only on every
			// fourth tick.
			this.myFrameThrottle += this.myHost.frameFraction;
			if((double)this.myFrameThrottle < 1.0D) {
				return;
			}
		}

		this.myFrameThrottle = 0.0F;
		// (time/period + startPhase) mod 1 is mapped to |2x − 1|, which falls from 1 to 0 and back
		// each period; time 875, period 3500 and startPhase 0 give 0.25, then |0.5 − 1| = 0.5.
		phase = (float)Math.abs((((double)this.myHost.time / (double)this.myHost.period + (double)this.startPhase) % 1.0D * 2.0D - 1.0D));
		if(this.myHost.time == 0L) {
			// Static styles pin time to zero, which gives full brightness here.
			phase = 1.0F;
		}

		float offPhase = this.myHost.offPhase;
		// Alpha is 0 below offPhase and rises linearly to maxBulbAlpha at phase 1, so offPhase 0.5
		// and phase 0.75 give half of maxBulbAlpha.
		float a = phase < offPhase?0.0F:(phase - offPhase) * this.myHost.maxBulbAlpha / (1.0F - offPhase);
		CtvUtil.colorTransform(this.myContainer.requestColorTransform(), this.myColor, a);
		this.myContainer.applyColorTransform();
	}

	public void setScale(float value) {
		this.myContainer.setScaleX(value);
		this.myContainer.setScaleY(value);
	}
}

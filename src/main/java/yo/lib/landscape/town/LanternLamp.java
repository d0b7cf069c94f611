/*
 * Drives one lantern lamp. A VerticalStick swings its clip, a ground light mask sits below it in
 * the parent clip, and updateLight switches the on and off graphics by whether it is dark for a
 * human. The constructor builds the stick and attaches the mask; dispose resets rotation, frees
 * the stick and removes the mask.
 */
package yo.lib.landscape.town;

import rs.lib.display.DisplayUtil;
import rs.lib.physics.VerticalStick;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Point;

public class LanternLamp {
	
	public DisplayObject groundLightMask;
	public Point groundLightMaskRelativePoint;
	
	private Point myTempPoint = new Point();
	private Lantern myHost;
	public DisplayObjectContainer mc;
	private float myGroundSpotXShift;
	public VerticalStick stick;
	
	public LanternLamp(Lantern host, DisplayObjectContainer mc, float groundLightMcShiftX) {
		myHost = host;
		this.mc = mc;
		myGroundSpotXShift = groundLightMcShiftX;
		stick = new VerticalStick(mc);
		// Tension is 8 times a random factor in [0.7, 1.0), so 5.6 to 8, which gives each lamp a
		// slightly different swing.
		stick.setTensionK((float)(0.7f + 0.3f * Math.random()) * 8);
		stick.setSpeedDragFactor(0.98f);
		attachGroundLight();
	}
	
	public void dispose () {
		mc.setRotation(0);
		stick.dispose();
		stick = null;
		detachGroundLight();
	}
	
	private void attachGroundLight() {
		float scale = myHost.getVectorScale();
		groundLightMask = myHost.getLandscape().getLand().spriteTree.buildDobForKey("LanternGroundLightMask");
		if (groundLightMask != null) {
			groundLightMask.setAlpha(0.4f);
			// The mask point sits 154 units below the lamp origin, times the host's vector scale,
			// shifted sideways by the constructor's offset.
			groundLightMaskRelativePoint = new Point(myGroundSpotXShift, 154.0f * scale);
			groundLightMask.name = "ground_light_mask_" + ((DisplayObjectContainer)mc).name; 
			DisplayObjectContainer groundMc = mc.parent;
			// Maps the lamp-local point to global and then into the ground clip, reusing
			// myTempPoint for both results, so the mask lands under the lamp however the lamp is
			// transformed.
			Point globalPoint = DisplayUtil.localToGlobal(mc, groundLightMaskRelativePoint, myTempPoint);
			DisplayUtil.globalToLocal(groundMc, globalPoint, globalPoint);
			groundLightMask.setX(globalPoint.x);
			groundLightMask.setY(globalPoint.y);
			groundMc.addChild(groundLightMask);
		}
	}

	private void detachGroundLight() {
		if (groundLightMask != null) {
			groundLightMask.parent.removeChild(groundLightMask);
			groundLightMask = null;
		}
	}

	public void updateLight(float[] ct, float[] airCt) {
		// At night the lit graphic and glow take the air light transform; by day the off graphic
		// takes the ambient one.
		boolean night = myHost.stageModel.light.isDarkForHuman();
		DisplayObject body = mc.getChildByName("body");
		DisplayObject glow = mc.getChildByName("glow");
		DisplayObject lightOn = mc.getChildByName("light_on");
		DisplayObject lightOff = mc.getChildByName("light_off");
		lightOn.setVisible(night);
		lightOff.setVisible(!night);
		body.setColorTransform(ct);
		if (glow != null) {
			glow.setVisible(night);
		}
		if (night) {
			lightOn.setColorTransform(airCt);
			if (glow != null) glow.setColorTransform(airCt);
		} else {
			lightOff.setColorTransform(ct);
		}
		if (groundLightMask != null) groundLightMask.setVisible(night);
	}

}

/*
 * One swinging fir branch: Fir's tick advances phase using speed and amplitude and then calls
 * setRotation. Meanwhile, the branch's body, snow and optional garland children receive lighting
 * and play state.
 */
package yo.lib.effects.fir;

import rs.lib.color.CtvUtil;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;

import yo.lib.effects.garland.Garland;

public class FirSpray {
	public float phase = 0;
	public float speed = 1;
	public float amplitude = 1;
	private Fir myHost;
	private DisplayObject myDob;
	private DisplayObject myBody;
	private DisplayObject mySnow;
	private Garland myGarland;
	
	/**
	 * In a container, the child named "body" takes the air color, "snow" takes the snow color, and
	 * "garland" becomes a Garland wired to the host's ticker, monitor and current play state. A
	 * plain object serves as its own body.
	 */
	public FirSpray(Fir host, DisplayObject dob, boolean isWinter) {
		myHost = host;
		myDob = dob;
		if (dob instanceof DisplayObjectContainer) {
			DisplayObjectContainer doc = (DisplayObjectContainer)dob;
			myBody = doc.getChildByName("body");
			mySnow = doc.getChildByName("snow");
			if (mySnow != null) mySnow.setVisible(isWinter);
			DisplayObjectContainer gl = (DisplayObjectContainer)doc.getChildByName("garland");
			if (gl != null) {
				myGarland = new Garland(gl, host.getTicker());
				myGarland.setNewYearMonitor(myHost.getNewYearMonitor());
				myGarland.setPlay(myHost.isPlay());
			}
		}
		if (myBody == null) myBody = dob;
	}
	
	public void dispose() {
		if (myGarland != null) {
			myGarland.dispose();
			myGarland = null;
		}
	}
	
	/**
	 * Takes degrees and passes radians on; the whole object rotates, so its snow and garland swing
	 * with the body.
	 */
	public void setRotation(float angle) {
		double angleRad = angle * Math.PI / 180;
		myDob.setRotation((float)angleRad);
	}
	
	public void setPlay(boolean flag) {
		if (myGarland != null) myGarland.setPlay(flag);
	}
	
	public void updateLight(float[] airCtMatrix, float[] snowCtMatrix, float[] lightCtMatrix, boolean isDimmed) {
		CtvUtil.fill(myBody, airCtMatrix);
		CtvUtil.fill(mySnow, snowCtMatrix);
		if (myGarland != null) myGarland.updateLight(lightCtMatrix, isDimmed);
	}
	
	public void setSnowVisible(boolean visible) {
		if (mySnow != null) mySnow.setVisible(visible);
	}
}

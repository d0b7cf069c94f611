/*
 * Gives its first child, a PlaneBox, the full width and the height minus a bottom horizon offset,
 * worth 20 degrees of the sky's vertical angle.
 */
package yo.lib.stage.sky.planes;

import yo.lib.stage.sky.Sky;
import yo.lib.stage.sky.SkyPartBox;

public class PlaneBoxContainer extends SkyPartBox {

	public PlaneBoxContainer(Sky sky) {
		super(sky);
	}

	@Override
	protected void doLayout() {
		PlaneBox planeBox = (PlaneBox)getChildAt(0);
		float boxHeight = getHeight();
		
		// get horizon line
		float k = 20f * boxHeight / (float)getSkyModel().getVerticalAngle();
		
		// add bottom offset
		planeBox.setSize(getWidth(), Math.max(0, boxHeight - k));
	}
	
	
}

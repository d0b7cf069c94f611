/*
 * Base for one layer of the sky. It reaches the sky model, and through it the stage model, via the
 * owning sky. It subscribes to model changes only while its content is visible and forwards them
 * to doSkyChange. It can also stretch each RsBox child to its own bounds.
 */
package yo.lib.stage.sky;

import java.util.ArrayList;

import rs.lib.display.RsBox;
import rs.lib.event.DeltaEvent;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;

import yo.lib.stage.model.YoStageModel;
import yo.lib.stage.sky.model.SkyModel;

public class SkyPartBox extends RsBox {
	public Sky mySky;
	
	private EventListener onSkyModelChange  = new SkyPartBoxModelListener(this);

	public SkyPartBox(Sky sky) {
		mySky = sky;
	}
	
	protected void setContentVisible (boolean isVisible) {
		// Returning early on an unchanged flag keeps the subscription balanced, never doubled or
		// removed twice.
		if (myIsContentVisible == isVisible) return;
		super.setContentVisible(isVisible);
		if (isVisible) getSkyModel().onChange.add(onSkyModelChange);
		else getSkyModel().onChange.remove(onSkyModelChange);
	}

	protected void doSkyChange(DeltaEvent e) {
		
	}

	public SkyModel getSkyModel() {
		return mySky.getModel();
	}

	public YoStageModel getStageModel() {
		return getSkyModel().stageModel;
	}
	
	protected void layoutExpandChildren() {
		for (DisplayObject child : (ArrayList<DisplayObject>) children) {
			if (child instanceof RsBox) {
				RsBox box = (RsBox)child;
				box.setBounds(0, 0, getWidth(), getHeight());
			}
		}
	}
}

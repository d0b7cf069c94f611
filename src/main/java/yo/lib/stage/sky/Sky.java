/*
 * Base sky box holding the stage and the sky model. It listens to model changes only while its
 * content is visible and forwards each one to doSkyModelChange for subclasses. It also offers a
 * layout helper that gives each RsBox child the sky's full bounds.
 */
package yo.lib.stage.sky;

import java.util.ArrayList;

import rs.lib.display.RsBox;
import rs.lib.event.DeltaEvent;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;

import yo.lib.stage.YoStage;
import yo.lib.stage.sky.model.SkyModel;

public class Sky extends RsBox {
	protected YoStage myYoStage;
	protected SkyModel myModel;
	
	private EventListener onSkyModelChange  = new SkyModelListener(this);

	public Sky(YoStage stage, SkyModel model) {
		myYoStage = stage;
		myModel = model;
	}

	protected void setContentVisible (boolean isVisible) {
		// Returning early on an unchanged flag keeps the listener from being added twice or
		// removed when it was never added.
		if (myIsContentVisible == isVisible) return;
		super.setContentVisible(isVisible);
		if (isVisible) myModel.onChange.add(onSkyModelChange);
		else myModel.onChange.remove(onSkyModelChange);
	}
	
	protected void doSkyModelChange(DeltaEvent e) {
		
	}

	public YoStage getYoStage () {
		return myYoStage; 
	}
	
	public SkyModel getModel() {
		return myModel;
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

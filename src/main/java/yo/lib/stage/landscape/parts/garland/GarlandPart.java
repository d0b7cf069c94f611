/*
 * Hosts a Garland lamp effect on the part's content display object, creating it on attach and
 * disposing it on detach. Lamp scale and style set before attach are buffered and applied when the
 * garland is built. For period, offPhase and frameFraction, -1 and NaN mean the garland keeps its
 * own value. Lamp colour follows the stage light at myDistance.
 */
package yo.lib.stage.landscape.parts.garland;

import rs.lib.color.CtvUtil;

import yo.lib.effects.garland.Garland;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class GarlandPart extends LandscapePart {
	private Garland myGarland;
	/**
	 * Reused buffer that findColorTransform fills before each updateLight.
	 */
	float[] lampCtv = CtvUtil.createVector();
	public int period = -1;
	public float offPhase = Float.NaN;
	public float frameFraction = Float.NaN;
	
	private float myDistance = 1000;

	private float myInitLampScale = 1;
	private int myInitStyle = 1;

	public GarlandPart(String name) {
		super(name);
	}

	@Override
	protected void doAttach() {
        // Without a display object no garland is made, so the setters keep buffering and light
        // updates do nothing.
        if(myDob == null) {
            return;
        }

        myGarland = new Garland(getContentDob(), getLandscape().getStageModel().ticker);
        myGarland.setNewYearMonitor(stageModel.newYearMonitor);
        myGarland.setPlay(isPlay());
        myGarland.lampScale = myInitLampScale;
        myGarland.setStyle(myInitStyle);
        if(period != -1) myGarland.period = period;
        if(!Float.isNaN(offPhase)) myGarland.offPhase = offPhase;
        if(!Float.isNaN(frameFraction)) myGarland.frameFraction = frameFraction;
        updateLight();
	}
	
	@Override
	protected void doDetach() {
		if(myGarland != null) {
			myGarland.dispose();
			myGarland = null;
		}
	}
	

	
	@Override
	protected void doPlay(boolean value) {
		if(myGarland != null) myGarland.setPlay(value);
	}

	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {
		if(delta.all || delta.light) updateLight();
	}
	
	private void updateLight() {
		if (myGarland == null) {
			return;
		}
		stageModel.findColorTransform(lampCtv, myDistance,"light");
		myGarland.updateLight(lampCtv, stageModel.light.isDarkForHuman());
	}

	/**
	 * After attach the value goes only to the live garland, so a later re-attach applies the last
	 * value set while no garland existed.
	 */
	public void setLampScale(float value) {
		if(myGarland != null) {
			myGarland.lampScale = value;
		}
		else {
			myInitLampScale = value;
		}
	}
	public void setDistance(float distance) {
		// Unchanged distances skip recolouring; before attach only the field changes, because
		// updateLight returns early.
		if(myDistance == distance) return;

		myDistance = distance;
		updateLight();
	}

	public void setStyle(int style) {
		if(myGarland != null) {
			myGarland.setStyle(style);
		}
		else {
			myInitStyle = style;
		}
	}

	public Garland getGarland() {
		return myGarland;
	}


}

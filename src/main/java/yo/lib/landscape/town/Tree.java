/*
 * Tints one tree's display objects by the stage light and can swap the tree body for a pumpkin.
 * doAttach works out which display objects are the body, the snow and the pot, then applies the
 * pumpkin state and the light. Later stage-model changes rerun the pumpkin check when the day
 * changes and the tint when the light changes. myHavePumpkin records whether a pumpkin is shown,
 * so a pumpkin is added or removed only when the wanted state flips.
 */
package yo.lib.landscape.town;

import rs.lib.color.CtvUtil;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.util.RsUtil;

import yo.lib.effects.halloween.Pumpkin;
import yo.lib.model.location.climate.SeasonMap;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModel;
import yo.lib.stage.model.YoStageModelDelta;

public class Tree extends LandscapePart {
	private DisplayObjectContainer myContainer;
	private DisplayObject myBodyMc;
	private DisplayObject mySnowMc;
	private DisplayObject myPotMc;
	private float[] colorTransform = CtvUtil.createVector();

	public boolean pumpkinable = false;

	private Pumpkin myPumpkin;
	private boolean myHavePumpkin = false;

	public Tree(String name) {
		super(name);
	}

	@Override
	protected void doAttach() {
		// Example layouts: a root holding "snow" and a "body" container makes that container hold
		// "body" and "pot". A root without snow is itself searched for "body" and "pot". If no
		// body child is found, the whole container is tinted as the body.
		myBodyMc = getDob();

		if (myBodyMc instanceof DisplayObjectContainer) {
			myContainer = (DisplayObjectContainer) myBodyMc;
			mySnowMc = myContainer.getChildByName("snow");
		
			if(mySnowMc != null){
				myBodyMc = myContainer.getChildByName("body");
			}
	
			if (myBodyMc instanceof DisplayObjectContainer) {
				myContainer = (DisplayObjectContainer)myBodyMc;
				myBodyMc = myContainer.getChildByName("body");
				myPotMc = myContainer.getChildByName("pot");
			}
		
			if (myBodyMc == null) myBodyMc = myContainer;
		}
	
		updatePumpkin();
		updateLight();
	}
	
	@Override
	protected void doDetach() {
		// Clearing the flag makes updatePumpkin on the next attach treat the pumpkin as absent and
		// add one again if the conditions still hold.
		myHavePumpkin = false;
	}
	
	@Override
	protected void doStageModelChange(YoStageModelDelta d) {
		if (d.all || d.day) {
			updatePumpkin();
		}
		if (d.all || d.light) {
			updateLight();
		}
	}

	private void updateLight() {
		// The fixed distance of 225 is also the distance given to the pumpkin in addPumpkin.
		float distance = 225f;
		stageModel.findColorTransform(colorTransform, distance);
		myBodyMc.setColorTransform(colorTransform);
		if (myPotMc != null) myPotMc.setColorTransform(colorTransform);
		
		if(mySnowMc != null){
			setDistanceColorTransform(mySnowMc, distance, "snow");
		}
	}

	private void updatePumpkin() {
		YoStageModel stage = getLandscape().getStageModel();
		String season = stage.getDay().getSeasonId();
		// A pumpkin needs a tree marked pumpkinable, a pot to sit on, a day where isNotableDate(1)
		// holds, and any season other than winter.
		boolean havePumpkin = pumpkinable && myPotMc != null && stage.getDay().isNotableDate(1) && (!RsUtil.equal(season, SeasonMap.SEASON_WINTER));
		if (myHavePumpkin != havePumpkin) {
			myHavePumpkin = havePumpkin;
			if (havePumpkin) addPumpkin();
			else removePumpkin();
			
		} 
	}

	private void addPumpkin() {
		float vectorScale = getLandscape().getVectorScale();
		myPumpkin = new Pumpkin(getLandscape());
		// The scale is 0.45 varied by up to ±10%: the random term spans -1 to 1, giving 0.405 to
		// 0.495. The rotation is up to ±10 degrees, converted to radians (about ±0.1745).
		myPumpkin.setScale((float) (1 * 0.45 * (1 + 0.1 * (Math.random() - 0.5) * 2)));
		myPumpkin.setX(0);
		myPumpkin.setY(-18 * vectorScale);
		float rotationAngle = 10;
		float angle = (float) ((Math.random() - 0.5) * rotationAngle * 2 * Math.PI / 180);
		myPumpkin.setRotation(angle);
		myPumpkin.distance = 225;
		myContainer.addChild(myPumpkin);

		// The pumpkin replaces the body visually, so the body is hidden until removePumpkin shows
		// it again.
		myBodyMc.setVisible(false);
	}

	private void removePumpkin() {
		myContainer.removeChild(myPumpkin);
		myPumpkin.dispose();
		myPumpkin = null;
		myBodyMc.setVisible(true);
	}

}

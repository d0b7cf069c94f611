/*
 * Tints a static landscape object by its distance and the season. The tint goes per child when the
 * content has a snow layer, or over the whole object otherwise. Tinting is recomputed on attach,
 * once myDob exists, and on full or light stage changes.
 */
package yo.lib.stage.landscape.parts;

import rs.lib.color.CtvUtil;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.Stage;
import rs.lib.util.RsUtil;

import yo.lib.model.location.climate.SeasonMap;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class StaticObjectPart extends LandscapePart {

	protected float myDistance = 0;
	public boolean snowAlways = false;
	public boolean snowInWinter = false;

	public StaticObjectPart(String landscapeName, float distance) {
		super(landscapeName);
		myDistance = distance;
	}

	@Override
	protected void doAttach() {
		if (myDob != null) doUpdate(); 
	}

	@Override
	protected void doDetach() {
	}

	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {
		if (delta.all || delta.light) {
			doUpdate();
		}
	}
	
	protected void doUpdate() {
		String colorTransformId = "ground";
		// snowAlways, or snowInWinter during winter, picks the snow tint; this id is used only by
		// the whole-object path below.
		if (snowAlways || (snowInWinter && RsUtil.equal(stageModel.getDay().getSeasonId(), SeasonMap.SEASON_WINTER))) {
			colorTransformId = "snow";
		}

		if (getContentDob() != null) {
			DisplayObject snowDob = getContentDob().getChildByName("snow_mc");
			if (snowDob == null) {
				snowDob = getContentDob().getChildByName("snow");
			}
			if (snowDob != null) {
				DisplayObject groundDob = getContentDob().getChildByName("body_mc");
				if (groundDob == null) {
					groundDob = getContentDob().getChildByName("body");
				}

				// The snow layer is visible only in winter even with snowAlways, but it still gets
				// the snow tint then.
				boolean isWinter = RsUtil.equal(stageModel.getDay().getSeasonId(), SeasonMap.SEASON_WINTER);
				 snowDob.setVisible(isWinter);
				 
				 if (snowAlways || isWinter) {
					 setDistanceColorTransform(snowDob, myDistance, "snow");
					 setDistanceColorTransform(groundDob, myDistance);
				 } else {
					 setDistanceColorTransform(groundDob, myDistance);
				 }
				 
				 return;
			}
		}
		
		
		// no separate snow child in the content, tint the whole thing
		Stage stage = Stage.getThreadInstance();
		// stage.v is the thread stage's buffer that findColorTransform fills and CtvUtil.fill
		// applies, so no array is allocated per update.
		float[] colorTransform = stage.v;
		
		stageModel.findColorTransform(colorTransform, myDistance, colorTransformId);
		CtvUtil.fill(myDob, colorTransform);
		
	}
}

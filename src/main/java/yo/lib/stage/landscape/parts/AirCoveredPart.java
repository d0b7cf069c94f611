/*
 * Tints a sprite's four vertices with atmospheric colour transforms, using the back distance on
 * one edge and the front distance on the opposite edge, so it fades across its extent. The tint is
 * recomputed on attach and on light changes. With snowInWinter set, the snow colour type replaces
 * ground in the winter season.
 */
package yo.lib.stage.landscape.parts;

import rs.lib.D;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Stage;
import rs.lib.util.RsUtil;

import yo.lib.model.location.climate.SeasonMap;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class AirCoveredPart extends LandscapePart {
	public String orientation = "vertical";
	public boolean snowInWinter = false;
	private float myFrontDistance = 0;
	private float myBackDistance = 0;
	
	public AirCoveredPart(String name, float frontDistance, float backDistance) {
		super(name);
		myFrontDistance = frontDistance;
		myBackDistance = backDistance;
	}
	
	@Override
	protected void doAttach() {
		if (getDob() != null) update();
	}

	@Override
	protected void doDetach() {
	}

	@Override
	protected void doStageModelChange(YoStageModelDelta e) {
		if (e.all || e.light) update();
	}

	private void update() {
		Sprite dob = (Sprite)getDob();
		// Logs and returns when there is no display object.
		if (dob == null) {
			D.severe("dob instanceof not Image, dob=" + getDob());
			if (getDob() != null) D.severe("dob name=" + ((DisplayObject) getDob()).name);
			return;
		}
		String seasonId = getLandscapeHost().getStageModel().getDay().getSeasonId();
		String type = "ground";
		if (snowInWinter && RsUtil.equal(seasonId, SeasonMap.SEASON_WINTER)) type = "snow";
		// A shared per-thread array that findColorTransform overwrites, so the back values must be
		// applied to the vertices before the front call reuses it.
		float[] ct = Stage.getThreadInstance().v;
		stageModel.findColorTransform(ct, myBackDistance, type);
		// Vertical orientation tints vertices 0 and 1 with the back colour and 2 and 3 with the
		// front; otherwise vertices 0 and 3 get the back colour and 1 and 2 the front.
		if (RsUtil.equal(orientation, "vertical")) {
			dob.setVertexColorTransform(0, ct);
			dob.setVertexColorTransform(1, ct);
		}
		else {
			dob.setVertexColorTransform(0, ct);
			dob.setVertexColorTransform(3, ct);
		}
		
		stageModel.findColorTransform(ct, myFrontDistance, type);
		if (RsUtil.equal(orientation, "vertical")) {
			dob.setVertexColorTransform(2, ct);
			dob.setVertexColorTransform(3, ct);
		}
		else {
			dob.setVertexColorTransform(1, ct);
			dob.setVertexColorTransform(2, ct);
		}
	}
}

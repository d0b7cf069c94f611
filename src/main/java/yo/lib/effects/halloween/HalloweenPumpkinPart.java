/*
 * Places a single Pumpkin actor in the landscape only on notable date 1, at locations where
 * haveFun is true and outside winter. The check runs on attach and on every day or full
 * stage-model change, and the pumpkin is added or removed only when the result flips. Position,
 * scale jitter and rotation are applied when the pumpkin is created.
 */
package yo.lib.effects.halloween;

import rs.lib.util.RsUtil;

import yo.lib.model.location.climate.SeasonMap;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModel;
import yo.lib.stage.model.YoStageModelDelta;

public class HalloweenPumpkinPart extends LandscapePart {
	public float identityScale;
	private Pumpkin myPumpkin;
	public float x;
	public float y;
	public float scaleRadiusPercent;
	public float rotation;
	private float myDistance;
	private boolean myHaveContent;

	/**
	 * Uses the part name "pumpkin" with no content name.
	 */
	public HalloweenPumpkinPart(float distance) {
		this(distance, "pumpkin", (String)null);
	}

	public HalloweenPumpkinPart(float distance, String name, String contentName) {
		super(name, contentName);
		this.x = 100.0F;
		this.y = 100.0F;
		this.scaleRadiusPercent = 0.0F;
		// NaN asks addContent for a small random tilt.
		this.rotation = Float.NaN;
		this.myDistance = Float.NaN;
		this.myHaveContent = false;
		// The same distance drives both the parallax and the pumpkin's lighting distance.
		this.setParallaxDistance(distance);
		this.myDistance = distance;
	}

	protected void doAttach() {
		this.updateContent();
	}

	protected void doDetach() {
		if(this.myHaveContent) {
			this.myHaveContent = false;
			this.removeContent();
		}

	}

	protected void doStageModelChange(YoStageModelDelta delta) {
		if(delta.all || delta.day) {
			this.updateContent();
		}

	}

	private void updateContent() {
		boolean have = true;
		YoStageModel model = this.getLandscape().getStageModel();
		String seasonId = model.getDay().getSeasonId();
		// All three conditions must hold: notable date 1, a haveFun location and a season other
		// than winter.
		if(!model.getDay().isNotableDate(1) || !this.getLandscape().getStageModel().getLocation().haveFun() || RsUtil.equal(seasonId, SeasonMap.SEASON_WINTER)) {
			have = false;
		}

		// Acts only on a change, so repeated day updates do not stack pumpkins.
		if(this.myHaveContent != have) {
			this.myHaveContent = have;
			if(have) {
				this.addContent();
			} else {
				this.removeContent();
			}
		}

	}

	private void addContent() {
		this.myPumpkin = new Pumpkin(this.getLandscape());
		this.myPumpkin.distance = this.myDistance;
		// x and y are in vector units and are scaled to the landscape's vector scale.
		this.myPumpkin.setX(this.x * this.getLandscape().getVectorScale());
		this.myPumpkin.setY(this.y * this.getLandscape().getVectorScale());
		// Scale is identityScale × (1 + r × scaleRadiusPercent) with r in [−1,1), so 0.2 gives
		// about 0.8 to 1.2 times identityScale.
		this.myPumpkin.setScale((float)((double)this.identityScale * (1.0D + (double)this.scaleRadiusPercent * (Math.random() - 0.5D) * 2.0D)));
		float rot = this.rotation;
		if(Float.isNaN(rot)) {
			// A random angle within ±10 degrees, converted to radians.
			rot = (float)((Math.random() - 0.5D) * 10.0D * 2.0D * 3.141592653589793D / 180.0D);
		}

		this.myPumpkin.setRotation(rot);
		this.getContentDob().addChild(this.myPumpkin);
	}

	private void removeContent() {
		// Only detaches the current pumpkin; a new one is built on the next addContent.
		this.getContentDob().removeChild(this.myPumpkin);
	}
}

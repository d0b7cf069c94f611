/*
 * Tints a tree sprite for its fixed distance of 300, using the snow surface in winter as
 * VillageUtil chooses it. The color is set on attach and redone on full or light-only stage
 * changes.
 */
package yo.lib.landscape.village;

import rs.lib.pixi.Sprite;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class TreePart extends LandscapePart {
	public static final float DISTANCE = 300;

	public TreePart(String name) {
		super(name);
	}

	@Override
	protected void doStart() {
	}

	@Override
	protected void doDispose() {
	}

	@Override
	protected void doAttach() {
		update();
	}

	@Override
	protected void doDetach() {
	}
	
	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {
		if (delta.all) {
			update();
		} else if (delta.light) {
			updateLight();
		}
	}
	
	private void update() {
		updateLight();
	}

	private void updateLight() {
		// getDob is cast to Sprite, so this part's display object must be a Sprite or the cast
		// throws ClassCastException.
		setDistanceColorTransform((Sprite) getDob(), DISTANCE, VillageUtil.getSnowWhenWinter(stageModel));
	}

	@Override
	protected void doPlay(boolean play) {
		updateWindModelPlay();
		updateStickPlay();
	}

	private void updateWindModelPlay() {
	}

	private void updateStickPlay() {
	}

}

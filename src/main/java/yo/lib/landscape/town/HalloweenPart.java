/*
 * Runs a town death controller over this part's content only while the stage day counts as notable
 * date 1, and disposes it otherwise. myHaveContent records whether the controller exists, so day
 * or full updates add or remove it only when the expected state flips. Detach tears it down if it
 * is present.
 */
package yo.lib.landscape.town;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class HalloweenPart extends LandscapePart {

	private TownDeathController myDeathController;
	private boolean myHaveContent = false;
	
	@Override
	protected void doAttach() {
		updateContent();
	}

	@Override
	protected void doDetach() {
		if (myHaveContent) {
			myHaveContent = false;
			removeContent();
		}
	}
	
	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {
		if (delta.all || delta.day) updateContent();
	}

	private void updateContent() {
		boolean contentExpected = getLandscape().getStageModel().getDay().isNotableDate(1);
		// Returns early when the state already matches, so a second controller is never created
		// and a null one is never disposed.
		if (myHaveContent == contentExpected) return;
		myHaveContent = contentExpected;
		if (contentExpected) {
			addContent();
		} else {
			removeContent();
		}
	}

	private void addContent() {
		// This part only works inside a TownLandscape, as the cast requires.
		TownLandscape landscape = (TownLandscape)getLandscape();
		myDeathController = new TownDeathController(landscape, getContentDob());
		myDeathController.start();
	}

	private void removeContent() {
		myDeathController.dispose();
		myDeathController = null;
	}

}

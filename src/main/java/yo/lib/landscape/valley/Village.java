/*
 * Lays a sheet of lit windows over the village artwork and keeps its colors in step with the
 * stage's time, location and light. On attach it creates BuildingLights, adds one window for each
 * table entry after the first MOBILE_OFFSET entries, completes the sheet and then applies the
 * current stage state. Detach removes and disposes the lights. A full stage change redoes moment,
 * location and color. A light-only change repeats just the color pass, which tints the content for
 * snow or ground and gives the lights their own "light" transform.
 */
package yo.lib.landscape.valley;

import rs.lib.color.CtvUtil;

import yo.lib.effects.building.lights.BlFactory;
import yo.lib.effects.building.lights.BuildingLights;
import yo.lib.effects.building.lights.BuildingWindowSheet;
import yo.lib.model.location.climate.SeasonMap;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class Village extends LandscapePart {
	public static final float DISTANCE = 1500;
	private static final int MOBILE_OFFSET = 21;
	private BuildingLights myLights;
	private BuildingWindowSheet mySheet;
	private float vectorScale;
	private float[] v = CtvUtil.createVector();

	public Village(String name) {
		super(name);
	}

	@Override
	protected void doAttach() {
		// The table holds four numbers per window (x, y, width, height), so a 100-value table
		// gives 25 windows. The lights are sized for the entries left after skipping
		// MOBILE_OFFSET.
		int count = ValleyVillageWindows.DATA.length / 4;
		myLights = new BuildingLights(count - MOBILE_OFFSET);
		mySheet = myLights.windowSheet;

		getContentDob().addChild(myLights);

		addWindows();
		// complete runs only after every window has been added to the sheet.
		mySheet.complete();

		myLights.setPlay(isPlay());
		update();
	}

	@Override
	protected void doDetach() {
		getContentDob().removeChild(myLights);
		myLights.dispose();
		myLights = null;
	}

	@Override
	protected void doPlay(boolean play) {
		myLights.setPlay(play);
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
		myLights.setMoment(stageModel.moment);
		myLights.setLocationInfo(stageModel.getLocation().getInfo());
		updateLight();
	}

	private void updateLight() {
		boolean isWinter = stageModel.getDay().getSeasonId().equals(SeasonMap.SEASON_WINTER);
		setDistanceColorTransform(getContentDob(), DISTANCE, isWinter ? "snow" : "ground");
		
		float[] colorTransform = v;
		stageModel.findColorTransform(colorTransform, DISTANCE, "light");
		myLights.updateAirColorTransform(colorTransform);
	}

	private void addWindows() {
		vectorScale = getVectorScale();
		double[] windows = ValleyVillageWindows.DATA;
		int count = windows.length / 4;
		// The loop starts at MOBILE_OFFSET, so the number of windows added equals the count -
		// MOBILE_OFFSET capacity given in doAttach. Width and height are rounded up after scaling,
		// so a window 0.3 units wide still gets a full unit.
		for (int i = MOBILE_OFFSET; i < count; i++) {
			int d = i * 4;
			float x = (float)(windows[d] * vectorScale);
			float y = (float)(windows[d + 1] * vectorScale);
			float w = (float)(windows[d + 2] * vectorScale);
			float h = (float)(windows[d + 3] * vectorScale);
			int color = BlFactory.randomizeDistantWindowColor();
			mySheet.addWindow(color, x, y, (float)Math.ceil(w), (float)Math.ceil(h));
			mySheet.currentRoomCount++;
		}
	}

}

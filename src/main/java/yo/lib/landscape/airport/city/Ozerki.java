/*
 * Builds the night lighting for a closer city block, following the same pattern: doAttach fills
 * one BuildingLights window sheet from four addOzerkiN grid methods, completes it and syncs it
 * with the stage model. Each grid method steps through rows and columns, counts each column step
 * as one room, and gives that room's one or two windows a shared random distant color. Stage model
 * changes either re-sync moment, location and colors, or only recolor.
 */
package yo.lib.landscape.airport.city;

import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Stage;

import yo.lib.effects.building.lights.BlFactory;
import yo.lib.effects.building.lights.BuildingLights;
import yo.lib.effects.building.lights.BuildingWindowSheet;
import yo.lib.model.location.LocationInfo;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class Ozerki extends LandscapePart {

	/**
	 * Closer than the Kupchino layer; the same value drives both parallax and the color-transform
	 * lookups.
	 */
	public final static float DISTANCE = 1000f;

	private BuildingWindowSheet sheet;

	private BuildingLights myLights;

	public Ozerki() {
		super("ozerki_mc");
		setParallaxDistance(DISTANCE);
	}

	@Override
	protected void doAttach() {
		myLights = new BuildingLights(302);
		sheet = myLights.windowSheet;

		myLights.name = "Ozerki";
		getContentDob().addChild(myLights);

		addOzerki1();
		addOzerki4();
		addOzerki5();
		addOzerki6();

		// All four grids have been added to the sheet by the time it is completed.
		sheet.complete();
		sheet.name = myLights.name;

		update();
	}

	@Override
	protected void doDetach() {
		getContentDob().removeChild(myLights);
		myLights.dispose();
		myLights = null;
		sheet = null;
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
		LocationInfo li = stageModel.getLocation().getInfo();
		myLights.setLocationInfo(li);
		updateLight();
	}

	/**
	 * Tints body_mc and an optional snow_mc when body_mc exists, otherwise the whole content; then
	 * fills the shared per-thread array with the light transform for the lights.
	 */
	private void updateLight() {
		DisplayObjectContainer cont = getContentDob();
		DisplayObject body = cont.getChildByName("body_mc");
		if (body != null) {
			DisplayObject snow = cont.getChildByName("snow_mc");
			if (snow != null) setDistanceColorTransform(snow, DISTANCE, "snow");
		} else {
			body = cont;
		}

		setDistanceColorTransform(body, DISTANCE);

		float[] v = Stage.getThreadInstance().v;

		stageModel.findColorTransform(v, DISTANCE, "light");
		myLights.updateAirColorTransform(v);
	}

	/**
	 * 12 rows of 2 two-window rooms. At s = 1 the windows are ceil(4.5) by ceil(2.5) = 5 by 3,
	 * columns step by 2 * (4.5 + 1) = 11 and rows by 2.5 + 2.4 = 4.9, giving 24 rooms and 48
	 * windows.
	 */
	private void addOzerki1() {
		float s = getVectorScale();

		float WINDOW_Y = 90f * s;

		float wide = 4.5f * s;
		float height = 2.5f * s;
		float d = 1f * s;

		float marginV = 2.4f * s;

		for (int i = 0; i < 12; i++) {
			float x = 308.9f * s;
			for (int j = 0; j < 2; j++) {
				int c = BlFactory.randomizeDistantWindowColor();

				sheet.currentRoomCount++;
				sheet.addWindow(c, x, WINDOW_Y, (float) Math.ceil(wide), (float) Math.ceil(height));
				sheet.addWindow(c, x + wide + d, WINDOW_Y, (float) Math.ceil(wide), (float) Math.ceil(height));

				x += 2 * (wide + d);
			}

			WINDOW_Y += height + marginV;
		}
	}

	private void addOzerki4() {
		float s = getVectorScale();

		float WINDOW_Y = 90.5f * s;

		float wide = 4.5f * s;
		float height = 2.7f * s;
		float d = 1f * s;

		float marginV = 2.1f * s;

		for (int i = 0; i < 8; i++) {
			float x = 453.95f * s;
			for (int j = 0; j < 3; j++) {
				int c = BlFactory.randomizeDistantWindowColor();

				sheet.currentRoomCount++;
				sheet.addWindow(c, x, WINDOW_Y, (float) Math.ceil(wide), (float) Math.ceil(height));
				sheet.addWindow(c, x + wide + d, WINDOW_Y, (float) Math.ceil(wide), (float) Math.ceil(height));

				x += 2 * (wide + d);
			}

			WINDOW_Y += height + marginV;
		}
	}

	private void addOzerki5() {
		float s = getVectorScale();

		float WINDOW_Y = 36.6f * s;

		float wide = 4.5f * s;
		float height = 2.7f * s;
		float d = 1f * s;

		float marginV = 2.1f * s;

		for (int i = 0; i < 19; i++) {
			float x = 496f * s;
			for (int j = 0; j < 3; j++) {
				int c = BlFactory.randomizeDistantWindowColor();

				sheet.currentRoomCount++;
				sheet.addWindow(c, x, WINDOW_Y, (float) Math.ceil(wide), (float) Math.ceil(height));

				// The last room of each row gets one window, so each of the 19 rows holds 5
				// windows in 3 rooms.
				if (j != (3 - 1))
					sheet.addWindow(c, x + wide + d, WINDOW_Y, (float) Math.ceil(wide), (float) Math.ceil(height));

				x += 2 * (wide + d);
			}

			WINDOW_Y += height + marginV;
		}
	}

	private void addOzerki6() {
		float s = getVectorScale();

		float WINDOW_Y = 116.6f * s;

		float wide = 4.5f * s;
		float height = 2.7f * s;
		float d = 1f * s;

		float marginV = 2.1f * s;

		for (int i = 0; i < 10; i++) {
			float x = 767.3f * s;
			for (int j = 0; j < 6; j++) {
				int c = BlFactory.randomizeDistantWindowColor();

				sheet.currentRoomCount++;
				sheet.addWindow(c, x, WINDOW_Y, (float) Math.ceil(wide), (float) Math.ceil(height));

				// Same single-window end room: each row holds 6 rooms and 11 windows, 110 windows
				// over the 10 rows.
				if (j != (6 - 1))
					sheet.addWindow(c, x + wide + d, WINDOW_Y, (float) Math.ceil(wide), (float) Math.ceil(height));

				x += 2 * (wide + d);
			}

			WINDOW_Y += height + marginV;
		}
	}

}

/*
 * Builds the night lighting for a distant block of buildings: on attach it fills one
 * BuildingLights window sheet with window grids from twelve addKupchinoN methods, completes the
 * sheet, then syncs it with the stage model. Each grid method places rooms in rows and columns,
 * counts each room once, and gives every window in a room the same random distant color. The
 * doAttach, doPlay, doStageModelChange and doDetach overrides create, drive, update and dispose
 * the lights. updateLight tints the landscape art and the lights with color transforms looked up
 * at DISTANCE.
 */
package yo.lib.landscape.airport.city;

import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Stage;

import yo.lib.effects.building.lights.BlFactory;
import yo.lib.effects.building.lights.BuildingLights;
import yo.lib.effects.building.lights.BuildingWindowSheet;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class Kupchino extends LandscapePart {

	/**
	 * Used for both the parallax distance and every color-transform lookup, so changing it shifts
	 * the layer and its tint together.
	 */
	public final static float DISTANCE = 1500f;

	private BuildingWindowSheet sheet;

	private BuildingLights myLights;

	public static int count = 0;

	public Kupchino() {
		super("kupchino_mc");
		setParallaxDistance(DISTANCE);
	}

	@Override
	protected void doAttach() {
		// A new lights object is built on each attach; sheet is taken from it, and all grid
		// methods below write into that one sheet.
		myLights = new BuildingLights(2154);
		myLights.name = "Kupchino";
		getContentDob().addChild(myLights);
		sheet = myLights.windowSheet;
		sheet.name = myLights.name;

		// Each call appends one building's grid; all of them must run after sheet is assigned and
		// before sheet.complete().
		addKupchino1();
		addKupchino4();
		addKupchino5();
		addKupchino6();
		addKupchino7();
		addKupchino8();
		addKupchino9();
		addKupchino10();
		addKupchino11();
		addKupchino12();
		addKupchino13();
		addKupchino14();

		sheet.complete();

		// Pushes the current moment, location and colors once the lights exist, without waiting
		// for a stage model change.
		update();
	}

	@Override
	protected void doDetach() {
		// Mirrors doAttach: nulling both fields means the next attach builds a fresh lights object
		// and sheet, and the other overrides rely on being called only while attached.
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
		// A full change also resets the moment and location; a light-only change just recomputes
		// the color transforms.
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
		DisplayObjectContainer cont = getContentDob();
		// With a body_mc child, only body_mc and an optional snow_mc (tinted with the snow
		// transform) are colored; without it the whole content container gets the distance
		// transform.
		DisplayObject body = cont.getChildByName("body_mc");
		if (body != null) {
			DisplayObject snow = cont.getChildByName("snow_mc");
			if (snow != null) setDistanceColorTransform(snow, DISTANCE, "snow");
		} else {
			body = cont;
		}

		setDistanceColorTransform(body, DISTANCE);

		// v is a per-thread scratch array: findColorTransform fills it and updateAirColorTransform
		// reads it right away, so it must not be kept between calls.
		float[] v = Stage.getThreadInstance().v;

		stageModel.findColorTransform(v, DISTANCE, "light");
		myLights.updateAirColorTransform(v);
	}

	/**
	 * Lays out 21 rows of 3 rooms. With s = 1 the column step is 2 * (3.5 + 1) = 9, so row 0 gets
	 * windows at x 308.9 and 313.4, then 317.9 and 322.4, then 326.9 alone; rows are 2 + 2.1 = 4.1
	 * apart, giving 63 rooms and 105 windows.
	 */
	private void addKupchino1() {
		float s = getVectorScale();

		float WINDOW_Y = 35.899998f * s;

		float wide = 3.5f * s;
		float height = 2f * s;
		float d = 1f * s;

		float marginV = 2.1f * s;

		for (int i = 0; i < 21; i++) {
			float x = 308.9f * s;
			for (int j = 0; j < 3; j++) {
				int c = BlFactory.randomizeDistantWindowColor();

				// One room per column step; its one or two windows share color c.
				sheet.currentRoomCount++;
				sheet.addWindow(c, x, WINDOW_Y, wide, height);

				// The last column of each row is a room with a single window.
				if (j != (3 - 1))
					sheet.addWindow(c, x + wide + d, WINDOW_Y, wide, height);

				x += 2 * (wide + d);
			}

			WINDOW_Y += height + marginV;
		}
	}

	private void addKupchino4() {
		float s = getVectorScale();

		float WINDOW_Y = 76.65f * s;

		float wide = 3.5f * s;
		float height = 1.5f * s;
		float d = 1f * s;

		float marginV = 2.1f * s;

		for (int i = 0; i < 12; i++) {
			float x = 458.05f * s;
			for (int j = 0; j < 3; j++) {
				sheet.currentRoomCount++;
				int c = BlFactory.randomizeDistantWindowColor();
				// Only the sizes are rounded up, not the positions: at s = 1 each window is 4 by 2
				// while the columns still step by 9.
				sheet.addWindow(c, x, WINDOW_Y, (float) Math.ceil(wide), (float) Math.ceil(height));

				if (j != (3 - 1))
					sheet.addWindow(c, x + wide + d, WINDOW_Y, (float) Math.ceil(wide), (float) Math.ceil(height));

				x += 2 * (wide + d);
			}

			WINDOW_Y += height + marginV;
		}
	}

	/**
	 * Every room here gets two windows: 5 rows of 6 rooms give 30 rooms and 60 windows.
	 */
	private void addKupchino5() {
		float s = getVectorScale();

		float WINDOW_Y = 131.85f * s;

		float wide = 3.5f * s;
		float height = 1.5f * s;
		float d = 1f * s;

		float marginV = 2.1f * s;

		for (int i = 0; i < 5; i++) {
			float x = 774.1f * s;
			for (int j = 0; j < 6; j++) {
				int c = BlFactory.randomizeDistantWindowColor();

				sheet.currentRoomCount++;
				sheet.addWindow(c, x, WINDOW_Y, wide, (float) Math.ceil(height));
				sheet.addWindow(c, x + wide + d, WINDOW_Y, wide, (float) Math.ceil(height));

				x += 2 * (wide + d);
			}

			WINDOW_Y += height + marginV;
		}
	}

	private void addKupchino6() {
		float s = getVectorScale();

		float WINDOW_Y = 123.5f * s;

		float wide = 3.5f * s;
		float height = 1.5f * s;
		float d = 1f * s;

		float marginV = 2.1f * s;

		for (int i = 0; i < 18; i++) {
			float x = 951.4f * s;
			for (int j = 0; j < 2; j++) {
				int c = BlFactory.randomizeDistantWindowColor();

				sheet.currentRoomCount++;
				sheet.addWindow(c, x, WINDOW_Y, wide, (float) Math.ceil(height));

				if (j != (2 - 1))
					sheet.addWindow(c, x + wide + d, WINDOW_Y, wide, (float) Math.ceil(height));

				x += 2 * (wide + d);
			}

			WINDOW_Y += height + marginV;
		}
	}

	private void addKupchino7() {
		float s = getVectorScale();

		float WINDOW_Y = 114.55f * s;

		float wide = 3.5f * s;
		float height = 1.5f * s;
		float d = 1f * s;

		float marginV = 2.1f * s;

		for (int i = 0; i < 21; i++) {
			float x = 965.6f * s;
			// The inner loop runs once, so each of the 21 rows is a single two-window room.
			for (int j = 0; j < 1; j++) {
				int c = BlFactory.randomizeDistantWindowColor();

				sheet.currentRoomCount++;
				sheet.addWindow(c, x, WINDOW_Y, (float) Math.ceil(wide), (float) Math.ceil(height));
				sheet.addWindow(c, x + wide + d, WINDOW_Y, (float) Math.ceil(wide), (float) Math.ceil(height));

				x += 2 * (wide + d);
			}

			WINDOW_Y += height + marginV;
		}
	}

	private void addKupchino8() {
		float s = getVectorScale();

		float WINDOW_Y = 114.55f * s;

		float wide = 3.5f * s;
		float height = 1.5f * s;
		float d = 1f * s;

		float marginV = 2.1f * s;

		for (int i = 0; i < 10; i++) {
			float x = 975.9f * s;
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

	private void addKupchino9() {
		float s = getVectorScale();

		float WINDOW_Y = 152f * s;

		float wide = 3.5f * s;
		float height = 1.5f * s;
		float d = 1f * s;

		float marginV = 2.1f * s;

		for (int i = 0; i < 16; i++) {
			float x = 975.8f * s;
			for (int j = 0; j < 9; j++) {
				int c = BlFactory.randomizeDistantWindowColor();

				sheet.currentRoomCount++;
				sheet.addWindow(c, x, WINDOW_Y, (float) Math.ceil(wide), (float) Math.ceil(height));
				sheet.addWindow(c, x + wide + d, WINDOW_Y, (float) Math.ceil(wide), (float) Math.ceil(height));

				x += 2 * (wide + d);
			}

			WINDOW_Y += height + marginV;
		}
	}

	private void addKupchino10() {
		float s = getVectorScale();

		float WINDOW_Y = 152f * s;

		float wide = 3.5f * s;
		float height = 1.5f * s;
		float d = 1f * s;

		float marginV = 2.1f * s;

		for (int i = 0; i < 16; i++) {
			float x = 1058.95f * s;
			for (int j = 0; j < 9; j++) {
				int c = BlFactory.randomizeDistantWindowColor();

				sheet.currentRoomCount++;
				sheet.addWindow(c, x, WINDOW_Y, (float) Math.ceil(wide), (float) Math.ceil(height));

				if (j != (9 - 1))
					sheet.addWindow(c, x + wide + d, WINDOW_Y, (float) Math.ceil(wide), (float) Math.ceil(height));

				x += 2 * (wide + d);
			}

			WINDOW_Y += height + marginV;
		}
	}

	private void addKupchino11() {
		float s = getVectorScale();

		float WINDOW_Y = 24.55f * s;

		float wide = 3.5f * s;
		float height = 1.5f * s;
		// Narrow windows and their gap are two fifths of the normal ones: 1.4 and 0.4 at s = 1,
		// which ceil turns into a width of 2.
		float wide_ = 2f * wide / 5f;
		float d = 1f * s;
		float d_ = 2f * d / 5f;

		float marginV = 2.1f * s;

		for (int i = 0; i < 35; i++) {
			float x = 1003f * s;
			for (float j = 0; j < 5; j++) {
				/* Windows */
				int c = BlFactory.randomizeDistantWindowColor();

				sheet.currentRoomCount++;
				sheet.addWindow(c, x, WINDOW_Y, (float) Math.ceil(wide), (float) Math.ceil(height));

				sheet.addWindow(c, x + wide + d, WINDOW_Y, (float) Math.ceil(wide), (float) Math.ceil(height));

				x += 2 * (wide + d);
			}

			// After five normal rooms x has moved 5 * 9 = 45, so at s = 1 the narrow block starts
			// at 1048 + 1 = 1049.
			float x2 = x + 1f * s;

			/* Narrow windows */
			for (float k = 0; k < 5; k++) {
				int c = BlFactory.randomizeDistantWindowColor();

				sheet.currentRoomCount++;
				sheet.addWindow(c, x2, WINDOW_Y, (float) Math.ceil(wide_), (float) Math.ceil(height));

				sheet.addWindow(c, x2 + wide_ + d_, WINDOW_Y, (float) Math.ceil(wide_), (float) Math.ceil(height));

				// Narrow rooms step by 2 * (1.4 + 0.4) = 3.6 at s = 1, so five of them end near x
				// 1067 on the same row as the normal rooms.
				x2 += 2 * (wide_ + d_);
			}

			WINDOW_Y += height + marginV;
		}
	}

	private void addKupchino12() {
		float s = getVectorScale();

		float WINDOW_Y = 160f * s;

		float wide = 3.5f * s;
		float height = 1.5f * s;
		float d = 1f * s;

		float marginV = 2.1f * s;

		for (int i = 0; i < 15; i++) {
			float x = 1136.95f * s;
			for (int j = 0; j < 4; j++) {
				int c = BlFactory.randomizeDistantWindowColor();

				sheet.currentRoomCount++;
				sheet.addWindow(c, x, WINDOW_Y, (float) Math.ceil(wide), (float) Math.ceil(height));
				sheet.addWindow(c, x + wide + d, WINDOW_Y, (float) Math.ceil(wide), (float) Math.ceil(height));

				x += 2 * (wide + d);
			}

			WINDOW_Y += height + marginV;
		}
	}

	private void addKupchino13() {
		float s = getVectorScale();

		float WINDOW_Y = 138.4f * s;

		float wide = 3.5f * s;
		float height = 1.5f * s;
		float d = 1f * s;

		float marginV = 2.1f * s;

		for (int i = 0; i < 22; i++) {
			float x = 1190.8f * s;
			for (int j = 0; j < 6; j++) {
				int c = BlFactory.randomizeDistantWindowColor();

				sheet.currentRoomCount++;
				sheet.addWindow(c, x, WINDOW_Y, (float) Math.ceil(wide), (float) Math.ceil(height));

				if (j != (6 - 1))
					sheet.addWindow(c, x + wide + d, WINDOW_Y, (float) Math.ceil(wide), (float) Math.ceil(height));

				x += 2 * (wide + d);
			}

			WINDOW_Y += height + marginV;
		}
	}

	private void addKupchino14() {
		float s = getVectorScale();

		float WINDOW_Y = 149.7f * s;

		float wide = 3.5f * s;
		float height = 1.5f * s;
		float d = 1f * s;

		float marginV = 2.1f * s;

		for (int i = 0; i < 21; i++) {
			float x = 1245.15f * s;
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

}

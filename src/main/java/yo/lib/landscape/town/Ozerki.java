/*
 * Draws lit windows for a distant town landscape part. On attach it creates one BuildingLights
 * layer and adds it to the "body" child, or to the content root if there is no such child. It then
 * fills the layer's window sheet with twenty buildings' window grids, given in unscaled units and
 * multiplied by the vector scale. After that it completes the sheet and pushes the current moment,
 * location and color transforms. Stage model changes either refresh everything or only recolor,
 * and detach removes and disposes the layer.
 */
package yo.lib.landscape.town;

import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Stage;

import yo.lib.effects.building.lights.BlFactory;
import yo.lib.effects.building.lights.BuildingLights;
import yo.lib.effects.building.lights.BuildingWindowSheet;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class Ozerki extends LandscapePart {
    private float vectorScale;
    /**
     * Used both as the parallax distance and as the distance for every color transform lookup, so
     * the tint matches the depth the part scrolls at.
     */
    public static final float DISTANCE = 1200f;
    /**
     * Created in doAttach and set to null in doDetach, so the play, stage change and update paths
     * assume the part is attached.
     */
    private BuildingLights myLights;
    /**
     * The window sheet owned by myLights; every addBuilding method appends windows to it through
     * this field.
     */
    private BuildingWindowSheet mySheet;

    public Ozerki(String id) {
        super(id);

        setParallaxDistance(DISTANCE);
    }

	protected void doAttach() {
		myLights = new BuildingLights(467);
        mySheet = myLights.windowSheet;
        ((BuildingLights)myLights).name = "Ozerki";
        // Looks up "body", not the "body_mc" name that updateLight checks, and falls back to the
        // content root when the child is absent.
        DisplayObjectContainer con = (DisplayObjectContainer)getContentDob().getChildByName("body");
        if (con == null) {
            con = getContentDob();
        }

        con.addChild(myLights);

        // Must be read before the addBuilding calls, because each one multiplies all its
        // coordinates and sizes by this value.
        vectorScale = getVectorScale();

		addBuilding1();
		addBuilding2();
		addBuilding3();
		addBuilding4();
		addBuilding5();
		addBuilding6();
		addBuilding7();
		addBuilding8();
		addBuilding9();
		addBuilding10();
		addBuilding11();
		addBuilding12();
		addBuilding13();
		addBuilding14();
		addBuilding15();
		addBuilding16();
		addBuilding17();
		addBuilding18();
		addBuilding19();
		addBuilding20();

        // Runs once, after all twenty buildings have added their windows.
        mySheet.complete();

        // Applies moment, location and light colors right away, so the new lights match the stage
        // before any change event arrives.
        update();
	}

	protected void doDetach() {
		// Removes the layer from whichever container doAttach added it to, the "body" child or the
		// content root.
		myLights.parent.removeChild(myLights);
        myLights.dispose();
		myLights = null;
	}

	protected void doPlay(boolean play) {
		myLights.setPlay(play);
	}

	protected void doStageModelChange(YoStageModelDelta delta) {
		// A full change or a moment change needs new moment and location data as well as colors,
		// while a light-only change just recolors. A null momentModelDelta skips the moment check
		// without failing.
		if (delta.all || (delta.momentModelDelta != null && delta.momentModelDelta.moment)) {
			update();
		}
		else if (delta.light) {
			updateLight();
		}
	}

	private void update() {
		myLights.setMoment(stageModel.moment);
        myLights.setLocationInfo(stageModel.getLocation().getInfo());
        // Recoloring is shared with the light-only path, so both paths tint the scenery and the
        // windows the same way.
        updateLight();
	}

	private void updateLight() {
		DisplayObjectContainer con = getContentDob();
	    DisplayObject body = con.getChildByName("body_mc");
	    // With a "body_mc" child, the optional "snow_mc" sibling gets the "snow" variant and the
	    // body gets the plain transform. Without one, the whole content root is tinted as the
	    // body.
	    if (body != null) {
		    DisplayObject snow = con.getChildByName("snow_mc");
		    if (snow != null) {
		    	setDistanceColorTransform(snow, DISTANCE, "snow");
		    }
	    }
	    else {
	    	body = con;
	    }
		setDistanceColorTransform(body, DISTANCE);

		// A per-thread scratch array from Stage, filled in place with the "light" variant and
		// handed straight to the lights.
		float[] colorTransform = Stage.getThreadInstance().v;
		stageModel.findColorTransform(colorTransform, DISTANCE, "light");
		myLights.updateAirColorTransform(colorTransform);
	}

	// rooms:

	private void addBuilding1() {
		// The gaps come from absolute edges. Here roomHG = 31.2 - (16.35 + 10.55) = 4.3, so the
		// column step 10.55 + 4.3 = 14.85 puts column two at 31.2. Likewise roomVG = 42.25 -
		// (26.25 + 6.45) = 9.55 puts row two at 42.25. The grid is 4 rows of 3 windows.
		float startX = 16.35f;
		float startY = 26.25f;
		float roomW = 10.55f;
		float roomH = 6.45f;
		float roomHG = 31.2f - (startX + roomW);
		float roomVG = 42.25f - (startY + roomH);

		float x;
		float y = startY * vectorScale;
		for (int vi = 0; vi < 4; vi++) {
			x = startX * vectorScale;
			for (int hi = 0; hi < 3; hi++) {
				// Counts one room per window added, kept in step with the addWindow calls.
				mySheet.currentRoomCount++;
				int color = BlFactory.randomizeDistantWindowColor();
		        // Width and height are rounded up with ceil while x and y stay fractional, so a
		        // window is never drawn smaller than its scaled size.
		        mySheet.addWindow(color, x, y, (float)Math.ceil(roomW * vectorScale), (float)Math.ceil(roomH * vectorScale));
				x += (roomW + roomHG) * vectorScale;
			}
			y += (roomH + roomVG) * vectorScale;
		}
	}

	/**
	 * With roomHG 0 the three windows in a row touch, spanning about 3 × 8.77 = 26.3 units. roomVG
	 * = 61.8 - (52.25 + 4.6) = 4.95.
	 */
	private void addBuilding2() {
		float startX = 62f;
		float startY = 52.25f;
		float roomW = 8.766666f;
		float roomH = 4.6f;
		float roomHG = 0f;
		float roomVG = 61.8f - (startY + roomH);

		float x;
		float y = startY * vectorScale;
		for (int vi = 0; vi < 4; vi++) {
			x = startX * vectorScale;
			for (int hi = 0; hi < 3; hi++) {
				mySheet.currentRoomCount++;
				int color = BlFactory.randomizeDistantWindowColor();
		        mySheet.addWindow(color, x, y, (float)Math.ceil(roomW * vectorScale), (float)Math.ceil(roomH * vectorScale));
				x += (roomW + roomHG) * vectorScale;
			}
			y += (roomH + roomVG) * vectorScale;
		}
	}

	/**
	 * A 4 by 2 grid of touching windows, with roomVG = 71.55 - (64.3 + 3.95) = 3.3.
	 */
	private void addBuilding3() {
		float startX = 94.25f;
		float startY = 64.3f;
		float roomW = 7.4f;
		float roomH = 3.95f;
		float roomHG = 0f;
		float roomVG = 71.55f - (startY + roomH);

		float x;
		float y = startY * vectorScale;
		for (int vi = 0; vi < 4; vi++) {
			x = startX * vectorScale;
			for (int hi = 0; hi < 2; hi++) {
				mySheet.currentRoomCount++;
				int color = BlFactory.randomizeDistantWindowColor();
		        mySheet.addWindow(color, x, y, (float)Math.ceil(roomW * vectorScale), (float)Math.ceil(roomH * vectorScale));
				x += (roomW + roomHG) * vectorScale;
			}
			y += (roomH + roomVG) * vectorScale;
		}
	}

	/**
	 * roomHG = 143.75 - (131.4 + 8.75) = 3.6 and roomVG = 29.6 - (15.25 + 5.8) = 8.55, giving 6
	 * rows of 3.
	 */
	private void addBuilding4() {
		float startX = 131.4f;
		float startY = 15.25f;
		float roomW = 8.75f;
		float roomH = 5.8f;
		float roomHG = 143.75f - (startX + roomW);
		float roomVG = 29.6f - (startY + roomH);

		float x;
		float y = startY * vectorScale;
		for (int vi = 0; vi < 6; vi++) {
			x = startX * vectorScale;
			for (int hi = 0; hi < 3; hi++) {
				mySheet.currentRoomCount++;
				int color = BlFactory.randomizeDistantWindowColor();
		        mySheet.addWindow(color, x, y, (float)Math.ceil(roomW * vectorScale), (float)Math.ceil(roomH * vectorScale));
				x += (roomW + roomHG) * vectorScale;
			}
			y += (roomH + roomVG) * vectorScale;
		}
	}

	/**
	 * 5 rows of 3 touching windows, with roomVG = 52.4 - (42.85 + 4.6) = 4.95.
	 */
	private void addBuilding5() {
		float startX = 171.9f;
		float startY = 42.85f;
		float roomW = 8.783334f;
		float roomH = 4.6f;
		float roomHG = 0f;
		float roomVG = 52.4f - (startY + roomH);

		float x;
		float y = startY * vectorScale;
		for (int vi = 0; vi < 5; vi++) {
			x = startX * vectorScale;
			for (int hi = 0; hi < 3; hi++) {
				mySheet.currentRoomCount++;
				int color = BlFactory.randomizeDistantWindowColor();
		        mySheet.addWindow(color, x, y, (float)Math.ceil(roomW * vectorScale), (float)Math.ceil(roomH * vectorScale));
				x += (roomW + roomHG) * vectorScale;
			}
			y += (roomH + roomVG) * vectorScale;
		}
	}

	/**
	 * The largest grid, 16 rows of 5 = 80 windows. roomVG = 34.15 - (28.15 + 3.3) = 2.7.
	 */
	private void addBuilding6() {
		float startX = 292.35f;
		float startY = 28.15f;
		float roomW = 7.25f;
		float roomH = 3.3f;
		float roomHG = 0f;
		float roomVG = 34.15f - (startY + roomH);

		float x;
		float y = startY * vectorScale;
		for (int vi = 0; vi < 16; vi++) {
			x = startX * vectorScale;
			for (int hi = 0; hi < 5; hi++) {
				mySheet.currentRoomCount++;
				int color = BlFactory.randomizeDistantWindowColor();
		        mySheet.addWindow(color, x, y, (float)Math.ceil(roomW * vectorScale), (float)Math.ceil(roomH * vectorScale));
				x += (roomW + roomHG) * vectorScale;
			}
			y += (roomH + roomVG) * vectorScale;
		}
	}

	/**
	 * 7 rows of 3 touching windows, rows stepping 37.6 - 28.5 = 9.1 units.
	 */
	private void addBuilding7() {
		float startX = 432.9f;
		float startY = 28.5f;
		float roomW = 8.766666f;
		float roomH = 4.6f;
		float roomHG = 0f;
		float roomVG = 37.6f - (startY + roomH);

		float x;
		float y = startY * vectorScale;
		for (int vi = 0; vi < 7; vi++) {
			x = startX * vectorScale;
			for (int hi = 0; hi < 3; hi++) {
				mySheet.currentRoomCount++;
				int color = BlFactory.randomizeDistantWindowColor();
		        mySheet.addWindow(color, x, y, (float)Math.ceil(roomW * vectorScale), (float)Math.ceil(roomH * vectorScale));
				x += (roomW + roomHG) * vectorScale;
			}
			y += (roomH + roomVG) * vectorScale;
		}
	}

	/**
	 * 4 rows of 3, rows stepping 53.15 - 45.55 = 7.6 units.
	 */
	private void addBuilding8() {
		float startX = 472.95f;
		float startY = 45.55f;
		float roomW = 8.316667f;
		float roomH = 5.58f;
		float roomHG = 0f;
		float roomVG = 53.15f - (startY + roomH);

		float x;
		float y = startY * vectorScale;
		for (int vi = 0; vi < 4; vi++) {
			x = startX * vectorScale;
			for (int hi = 0; hi < 3; hi++) {
				mySheet.currentRoomCount++;
				int color = BlFactory.randomizeDistantWindowColor();
		        mySheet.addWindow(color, x, y, (float)Math.ceil(roomW * vectorScale), (float)Math.ceil(roomH * vectorScale));
				x += (roomW + roomHG) * vectorScale;
			}
			y += (roomH + roomVG) * vectorScale;
		}
	}

	/**
	 * Windows come in pairs. roomHG = 589.15 - (572.65 + 2 × 7.575) = 1.35, so a row sits at
	 * 572.65, 580.225, then 589.15 and 596.725.
	 */
	private void addBuilding9() {
		float startX = 572.65f;
		float startY = 48.9f;
		float roomW = 7.575f;
		float roomH = 4.55f;
		float roomHG = 589.15f - (startX + roomW * 2f);
		float roomVG = 58.4f - (startY + roomH);

		float x;
		float y = startY * vectorScale;
		for (int vi = 0; vi < 3; vi++) {
			x = startX * vectorScale;
			for (int hi = 0; hi < 4; hi++) {
				mySheet.currentRoomCount++;
				int color = BlFactory.randomizeDistantWindowColor();
		        mySheet.addWindow(color, x, y, (float)Math.ceil(roomW * vectorScale), (float)Math.ceil(roomH * vectorScale));
				x += roomW * vectorScale;

				// The gap is added only after the second window; after the fourth, x is reset by
				// the next row anyway.
				if ((hi == 1)) {
					x += roomHG * vectorScale;
				}
			}
			y += (roomH + roomVG) * vectorScale;
		}
	}

	/**
	 * The first section gives 3 rows of 6. With roomHG = 621.7 - (605.2 + 15.15) = 1.35, the pairs
	 * start at 605.2, 621.7 and 638.2, and those are the two later start columns.
	 */
	private void addBuilding10() {
		// first section: pairs of windows separated by a gap
		float startX = 605.2f;
		float startY = 53.35f;
		float roomW = 7.575f;
		float roomH = 4.6f;
		float roomHG = 621.7f - (startX + roomW * 2f);
		float roomVG = 62.9f - (startY + roomH);

		float x;
		float y = startY * vectorScale;
		for (int vi = 0; vi < 3; vi++) {
			x = startX * vectorScale;
			for (int hi = 0; hi < 6; hi++) {
				mySheet.currentRoomCount++;
				int color =  BlFactory.randomizeDistantWindowColor();
		        mySheet.addWindow(color, x, y, (float)Math.ceil(roomW * vectorScale), (float)Math.ceil(roomH * vectorScale));
				x += roomW * vectorScale;

				// Adds the gap after windows 1, 3 and 5 (hi + 1 even), separating the three pairs.
				if (((hi + 1) % 2) == 0) {
					x += roomHG * vectorScale;
				}
			}
			y += (roomH + roomVG) * vectorScale;
		}

		// second section: narrows to a single pair after the third row
		int nRooms = 4;
		// y is not reset, so the second section goes on below the first. After 3 steps of 4.6 +
		// 4.95 = 9.55, y is 53.35 + 28.65 = 82.0 units.
		startX = 621.7f;
		for (int vi = 0; vi < 7; vi++) {
			x = startX * vectorScale;
			for (int hi = 0; hi < nRooms; hi++) {
				mySheet.currentRoomCount++;
				int color = BlFactory.randomizeDistantWindowColor();
		        mySheet.addWindow(color, x, y, (float)Math.ceil(roomW * vectorScale), (float)Math.ceil(roomH * vectorScale));
				x += roomW * vectorScale;

				if (((hi + 1) % 2) == 0) {
					x += roomHG * vectorScale;
				}
			}

			// After the first row y jumps to the absolute 94.85 instead of stepping to 91.55,
			// leaving a taller gap; later rows step by 9.55 again.
			if (vi == 0) {
				y = 94.85f * vectorScale;
			}
			else {
				y += (roomH + roomVG) * vectorScale;
			}

			// From the fourth row on, only the rightmost pair at 638.2 is drawn. The section
			// yields 3 × 4 + 4 × 2 = 20 windows, 38 in total with the first section.
			if (vi == 2) {
				startX = 638.2f;
				nRooms = 2;
			}
		}
	}

	/**
	 * 8 rows of 5 touching windows, rows stepping 77.05 - 69.45 = 7.6 units.
	 */
	private void addBuilding11() {
		float startX = 665.05f;
		float startY = 69.45f;
		float roomW = 9.74f;
		float roomH = 5.58f;
		float roomHG = 0f;
		float roomVG = 77.05f - (startY + roomH);

		float x;
		float y = startY * vectorScale;
		for (int vi = 0; vi < 8; vi++) {
			x = startX * vectorScale;
			for (int hi = 0; hi < 5; hi++) {
				mySheet.currentRoomCount++;
				int color = BlFactory.randomizeDistantWindowColor();
		        mySheet.addWindow(color, x, y, (float)Math.ceil(roomW * vectorScale), (float)Math.ceil(roomH * vectorScale));
				x += (roomW + roomHG) * vectorScale;
			}
			y += (roomH + roomVG) * vectorScale;
		}
	}

	/**
	 * roomHG = 765.5 - (746.8 + 13.3) = 5.4 and roomVG = 40.95 - (29.5 + 4.6) = 6.85, giving 6
	 * rows of 3.
	 */
	private void addBuilding12() {
		float startX = 746.8f;
		float startY = 29.5f;
		float roomW = 13.3f;
		float roomH = 4.6f;
		float roomHG = 765.5f - (startX + roomW);
		float roomVG = 40.95f - (startY + roomH);

		float x;
		float y = startY * vectorScale;
		for (int vi = 0; vi < 6; vi++) {
			x = startX * vectorScale;
			for (int hi = 0; hi < 3; hi++) {
				mySheet.currentRoomCount++;
				int color = BlFactory.randomizeDistantWindowColor();
		        mySheet.addWindow(color, x, y, (float)Math.ceil(roomW * vectorScale), (float)Math.ceil(roomH * vectorScale));
				x += (roomW + roomHG) * vectorScale;
			}
			y += (roomH + roomVG) * vectorScale;
		}
	}

	/**
	 * 8 rows of 5 touching windows, rows stepping 56.1 - 48.5 = 7.6 units.
	 */
	private void addBuilding13() {
		float startX = 811.45f;
		float startY = 48.5f;
		float roomW = 11.96f;
		float roomH = 5.58f;
		float roomHG = 0f;
		float roomVG = 56.1f - (startY + roomH);

		float x;
		float y = startY * vectorScale;
		for (int vi = 0; vi < 8; vi++) {
			x = startX * vectorScale;
			for (int hi = 0; hi < 5; hi++) {
				mySheet.currentRoomCount++;
				int color = BlFactory.randomizeDistantWindowColor();
		        mySheet.addWindow(color, x, y, (float)Math.ceil(roomW * vectorScale), (float)Math.ceil(roomH * vectorScale));
				x += (roomW + roomHG) * vectorScale;
			}
			y += (roomH + roomVG) * vectorScale;
		}
	}

	/**
	 * 8 rows of 5, rows stepping 56.7 - 50.15 = 6.55 units.
	 */
	private void addBuilding14() {
		float startX = 906.95f;
		float startY = 50.15f;
		float roomW = 8.76f;
		float roomH = 3.15f;
		float roomHG = 0f;
		float roomVG = 56.7f - (startY + roomH);

		float x;
		float y = startY * vectorScale;
		for (int vi = 0; vi < 8; vi++) {
			x = startX * vectorScale;
			for (int hi = 0; hi < 5; hi++) {
				mySheet.currentRoomCount++;
				int color = BlFactory.randomizeDistantWindowColor();
		        mySheet.addWindow(color, x, y, (float)Math.ceil(roomW * vectorScale), (float)Math.ceil(roomH * vectorScale));
				x += (roomW + roomHG) * vectorScale;
			}
			y += (roomH + roomVG) * vectorScale;
		}
	}

	/**
	 * Matches addBuilding16 in every size and count, 6 rows of 4; only startX differs.
	 */
	private void addBuilding15() {
		float startX = 959.25f;
		float startY = 16.45f;
		float roomW = 8.6375f;
		float roomH = 5.45f;
		float roomHG = 0f;
		float roomVG = 27.8f - (startY + roomH);

		float x;
		float y = startY * vectorScale;
		for (int vi = 0; vi < 6; vi++) {
			x = startX * vectorScale;
			for (int hi = 0; hi < 4; hi++) {
				mySheet.currentRoomCount++;
				int color = BlFactory.randomizeDistantWindowColor();
		        mySheet.addWindow(color, x, y, (float)Math.ceil(roomW * vectorScale), (float)Math.ceil(roomH * vectorScale));
				x += (roomW + roomHG) * vectorScale;
			}
			y += (roomH + roomVG) * vectorScale;
		}
	}

	/**
	 * Same grid as addBuilding15, shifted right by 1002.8 - 959.25 = 43.55 units.
	 */
	private void addBuilding16() {
		float startX = 1002.8f;
		float startY = 16.45f;
		float roomW = 8.6375f;
		float roomH = 5.45f;
		float roomHG = 0f;
		float roomVG = 27.8f - (startY + roomH);

		float x;
		float y = startY * vectorScale;
		for (int vi = 0; vi < 6; vi++) {
			x = startX * vectorScale;
			for (int hi = 0; hi < 4; hi++) {
				mySheet.currentRoomCount++;
				int color = BlFactory.randomizeDistantWindowColor();
		        mySheet.addWindow(color, x, y, (float)Math.ceil(roomW * vectorScale), (float)Math.ceil(roomH * vectorScale));
				x += (roomW + roomHG) * vectorScale;
			}
			y += (roomH + roomVG) * vectorScale;
		}
	}

	/**
	 * Same window size and horizontal gap as addBuilding1: roomHG = 1058.55 - (1043.7 + 10.55) =
	 * 4.3. Rows step 73.7 - 57.7 = 16 units.
	 */
	private void addBuilding17() {
		float startX = 1043.7f;
		float startY = 57.7f;
		float roomW = 10.55f;
		float roomH = 6.45f;
		float roomHG = 1058.55f - (startX + roomW);
		float roomVG = 73.7f - (startY + roomH);

		float x;
		float y = startY * vectorScale;
		for (int vi = 0; vi < 4; vi++) {
			x = startX * vectorScale;
			for (int hi = 0; hi < 3; hi++) {
				mySheet.currentRoomCount++;
				int color = BlFactory.randomizeDistantWindowColor();
		        mySheet.addWindow(color, x, y, (float)Math.ceil(roomW * vectorScale), (float)Math.ceil(roomH * vectorScale));
				x += (roomW + roomHG) * vectorScale;
			}
			y += (roomH + roomVG) * vectorScale;
		}
	}

	/**
	 * roomHG = 1111.85 - (1102.55 + 6.65) = 2.65 and roomVG = 43.15 - (29.75 + 5.4) = 8, giving 6
	 * rows of 3.
	 */
	private void addBuilding18() {
		float startX = 1102.55f;
		float startY = 29.75f;
		float roomW = 6.65f;
		float roomH = 5.4f;
		float roomHG = 1111.85f - (startX + roomW);
		float roomVG = 43.15f - (startY + roomH);

		float x;
		float y = startY * vectorScale;
		for (int vi = 0; vi < 6; vi++) {
			x = startX * vectorScale;
			for (int hi = 0; hi < 3; hi++) {
				mySheet.currentRoomCount++;
				int color = BlFactory.randomizeDistantWindowColor();
		        mySheet.addWindow(color, x, y, (float)Math.ceil(roomW * vectorScale), (float)Math.ceil(roomH * vectorScale));
				x += (roomW + roomHG) * vectorScale;
			}
			y += (roomH + roomVG) * vectorScale;
		}
	}

	/**
	 * 4 rows of 2 touching windows, with roomVG = 64.5 - (55.55 + 4.3) = 4.65.
	 */
	private void addBuilding19() {
		float startX = 1133.2f;
		float startY = 55.55f;
		float roomW = 9.95f;
		float roomH = 4.3f;
		float roomHG = 0f;
		float roomVG = 64.5f - (startY + roomH);

		float x;
		float y = startY * vectorScale;
		for (int vi = 0; vi < 4; vi++) {
			x = startX * vectorScale;
			for (int hi = 0; hi < 2; hi++) {
				mySheet.currentRoomCount++;
				int color = BlFactory.randomizeDistantWindowColor();
		        mySheet.addWindow(color, x, y, (float)Math.ceil(roomW * vectorScale), (float)Math.ceil(roomH * vectorScale));
				x += (roomW + roomHG) * vectorScale;
			}
			y += (roomH + roomVG) * vectorScale;
		}
	}

	/**
	 * roomHG = 1178.25 - (1166.35 + 8.45) = 3.45, and rows step 40.9 - 29.45 = 11.45 units, giving
	 * 5 rows of 3.
	 */
	private void addBuilding20() {
		float startX = 1166.35f;
		float startY = 29.45f;
		float roomW = 8.45f;
		float roomH = 4.6f;
		float roomHG = 1178.25f - (startX + roomW);
		float roomVG = 40.9f - (startY + roomH);

		float x;
		float y = startY * vectorScale;
		for (int vi = 0; vi < 5; vi++) {
			x = startX * vectorScale;
			for (int hi = 0; hi < 3; hi++) {
				mySheet.currentRoomCount++;
				int color = BlFactory.randomizeDistantWindowColor();
		        mySheet.addWindow(color, x, y, (float)Math.ceil(roomW * vectorScale), (float)Math.ceil(roomH * vectorScale));
				x += (roomW + roomHG) * vectorScale;
			}
			y += (roomH + roomVG) * vectorScale;
		}
	}
}

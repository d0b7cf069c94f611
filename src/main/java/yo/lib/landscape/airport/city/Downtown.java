/*
 * Builds the lit downtown skyline from four building symbols, each wrapped in a Building whose
 * BuildingLights window sheet is laid out floor by floor on attach. Attach also collects the
 * buildings' lights, snow and neon child symbols into lists. Those lists and myBuildings are the
 * shared state that updateLight walks to tint each kind of object with its matching stage-model
 * color transform. update also passes the stage moment, location info and play flag to every
 * BuildingLights. Detach disposes every Building, removes the neon listener and empties the lists
 * so a later attach starts from scratch.
 */
package yo.lib.landscape.airport.city;

import java.util.ArrayList;

import rs.lib.color.CtvUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.RsMotionEvent;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Stage;
import rs.lib.util.RsAndroidUtil;

import yo.lib.effects.building.Building;
import yo.lib.effects.building.lights.BlFactory;
import yo.lib.effects.building.lights.BuildingLights;
import yo.lib.effects.building.lights.BuildingWindowSheet;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class Downtown extends LandscapePart {
    private static final int YOWINDOW = 0;
    private static final int FLYSTEIN = 1;
    /**
     * Depth used both for parallax and for the air color transform; updateLight takes the "light"
     * transform at a fifth of it, 200.
     */
    public static final float DISTANCE = 1000.0F;
    private static final int NEON_PROVIDER = FLYSTEIN;
    /**
     * lights_mc children of buildings 5, 4 and 7 (for 5 and 7 only when a body_mc exists); shown
     * only when dark.
     */
    private ArrayList<DisplayObject> myLights;
    /**
     * snow_mc children of buildings 5, 4, 6 and 7, collected only when that building has a
     * body_mc; tinted with the "snow" transform.
     */
    private ArrayList<DisplayObject> mySnows;
    /**
     * Neon containers, tinted with the "light" transform by day and night alike.
     */
    private ArrayList<DisplayObject> myNeons;
    /**
     * One Building per attached symbol, in attach order; a fresh list replaces it on detach.
     */
    private ArrayList<Building> myBuildings;

    /**
     * A release (isUp) that hits the neon opens a web page through RsAndroidUtil.openUrl. The same
     * instance is added in attachNeon and removed in detachNeon, so removal finds it.
     */
    private EventListener onNeonMotion = new EventListener() {
        @Override
        public void onEvent(Event e) {
            RsMotionEvent eventWrapper = (RsMotionEvent) e;
            if (eventWrapper.isUp() && eventWrapper.target.isHit()) {
                RsAndroidUtil.openUrl("http://www.neon-sponsor.example/?af=AFFILIATE_ID");
            } else {
                // let other events pass through the neon display object
                eventWrapper.transparent = true;
            }
        }
    };

    public Downtown() {
        super("downtown_mc");

        setParallaxDistance(DISTANCE);

        myBuildings = new ArrayList<Building>();

        myLights = new ArrayList<DisplayObject>();
        myNeons = new ArrayList<DisplayObject>();
        mySnows = new ArrayList<DisplayObject>();
    }

    @Override
    protected void doAttach() {
        // Attach order fixes the order of myBuildings and the collected lists. attachBuilding
        // already passed moment and location, so update's main effect here is the first tint, once
        // every list is filled.
        attachBuilding5();
        attachBuilding4();
        attachBuilding6();
        attachBuilding7();
        update();
    }

    @Override
    protected void doDetach() {
        // Building 4 is the only one given a neon, so its listener is the only one to remove.
        detachBuilding4();

        int n = myBuildings.size();
        for (int i = 0; i < n; i++) {
            Building building = myBuildings.get(i);
            building.dispose();
        }
        myBuildings = new ArrayList<Building>();
        myLights.clear();
        myNeons.clear();
        mySnows.clear();
    }

    @Override
    protected void doPlay(boolean value) {
        // Play state lives in each BuildingLights, so it is pushed to all of them.
        for (int i = 0; i < myBuildings.size(); i++) {
            Building building = myBuildings.get(i);
            building.lights.setPlay(value);
        }

    }

    @Override
    protected void doStageModelChange(YoStageModelDelta delta) {
        // Only a full change re-sends moment, location and play; a light-only change just
        // re-tints.
        if (delta.all) {
            update();
        } else if (delta.light) {
            updateLight();
        }
    }

    private void update() {
        for (int i = 0; i < myBuildings.size(); i++) {
            Building building = myBuildings.get(i);
            BuildingLights bl = building.lights;
            bl.setMoment(stageModel.moment);
            bl.setLocationInfo(stageModel.getLocation().getInfo());
            bl.setPlay(isPlay());
        }

        updateLight();
    }

    private void updateLight() {
        // cm is the air transform at DISTANCE and cm2 the "light" transform at DISTANCE / 5 = 200.
        // Both are buffers of the Stage thread instance, not arrays owned by this part.
        boolean isDark = stageModel.light.isDarkForHuman();
        float[] cm = Stage.getThreadInstance().v;
        stageModel.findColorTransform(cm, DISTANCE);
        float[] cm2 = Stage.getThreadInstance().v2;
        stageModel.findColorTransform(cm2, DISTANCE / 5, "light");

        for (int i = 0; i < myBuildings.size(); i++) {
            Building building = myBuildings.get(i);
            // The building body takes the air tint, while its window lights receive the nearer
            // "light" transform.
            CtvUtil.fill(building.dob, cm);
            BuildingLights bl = building.lights;
            bl.updateAirColorTransform(cm2);
        }

        for (int i = 0; i < myLights.size(); i++) {
            DisplayObject lights = myLights.get(i);
            // By day the lights are hidden and left unfilled; only visible lights are tinted.
            lights.setVisible(isDark);
            if (isDark) {
                CtvUtil.fill(lights, cm2);
            }
        }

        for (int i = 0; i < myNeons.size(); i++) {
            DisplayObject neon = myNeons.get(i);
            // Neon is tinted whether or not it is dark.
            CtvUtil.fill(neon, cm2);


        }

        // The snow transform overwrites the same buffer v as the air transform, so it must be
        // computed only after all buildings have been filled with cm.
        cm = Stage.getThreadInstance().v;
        stageModel.findColorTransform(cm, DISTANCE, "snow");
        for (int i = 0; i < mySnows.size(); i++) {
            DisplayObject snow = mySnows.get(i);
            CtvUtil.fill(snow, cm);
        }

    }

    /**
     * When b5_mc is a container, its body_mc becomes the building; if that lookup yields null,
     * null is what Building receives and no lights or snow are collected. When b5_mc is not a
     * container, the found object itself is used.
     */
    private void attachBuilding5() {
        DisplayObject buildingDob = getContentDob().getChildByName("b5_mc");
        if (buildingDob instanceof DisplayObjectContainer) {
            DisplayObjectContainer dobc = (DisplayObjectContainer) buildingDob;
            buildingDob = dobc.getChildByName("body_mc");
            if (buildingDob != null) {
                DisplayObject child = dobc.getChildByName("lights_mc");
                if (child != null) {
                    myLights.add(child);
                }
                child = dobc.getChildByName("snow_mc");
                if (child != null) {
                    mySnows.add(child);
                }
            }
        }

        float scale = getVectorScale();

        // The count is given to the BuildingLights constructor before any window is added.
        int windowCount = 283;
        BuildingLights bl = new BuildingLights(windowCount);
        BuildingWindowSheet ws = bl.windowSheet;
        bl.name = "Downtown 5";
        ws.name = bl.name;
        bl.type = 2;
        Building building = new Building(buildingDob, bl);

        float x = 1.9F * scale;
        float y = 43.7F * scale;
        float w = 7.25F * scale;
        float ww = 11.45F * scale;
        float h = 4.65F * scale;

        float dx = 8.95F * scale;

        // Each group of windows follows one currentRoomCount increment and shares one random
        // color. Floors 0–23 get rooms of 6, 2, 2 and 1 windows (11 in all); floors 24 and 25 get
        // only the first two rooms (8). That makes 24 × 11 + 2 × 8 = 280 windows.
        for (int floor = 0; floor < 26; floor++) {
            int color = BlFactory.randomizeBusinessWindowColor();
            ws.currentRoomCount++;
            float offset = 0.0F;
            for (int i = 0; i < 5; i++) {
                ws.addWindow(color, x + offset, y, w, h);
                offset += dx;
            }
            // The five narrow windows sit at x = 1.9, 10.85, 19.8, 28.75 and 37.7; this wider
            // sixth one is one more 8.95 step, at 46.65, in the same room.
            ws.addWindow(color, 46.649998F * scale, y, ww, h);

            color = BlFactory.randomizeBusinessWindowColor();
            ws.currentRoomCount++;
            // The wide windows from here on are 13.05 apart: 61.65, 74.7, 87.75, 100.8 and 113.85.
            ws.addWindow(color, 61.65F * scale, y, ww, h);
            ws.addWindow(color, 74.7F * scale, y, ww, h);

            if (floor < 24) {
                color = BlFactory.randomizeBusinessWindowColor();
                ws.currentRoomCount++;
                ws.addWindow(color, 87.75F * scale, y, ww, h);
                ws.addWindow(color, 100.8F * scale, y, ww, h);

                color = BlFactory.randomizeBusinessWindowColor();
                ws.currentRoomCount++;
                ws.addWindow(color, 113.85F * scale, y, ww, h);
            }
            y += 7.0 * scale;
        }
        attachBuilding(building);
    }

    private void attachBuilding4() {
        DisplayObject buildingDob = getContentDob().getChildByName("b4_mc");
        if (buildingDob instanceof DisplayObjectContainer) {
            DisplayObjectContainer dobc = (DisplayObjectContainer) buildingDob;
            // b4_mc must hold neon_mc as a container, since attachNeon dereferences it at once.
            // Unlike building 5, lights_mc is collected here even without a body_mc.
            DisplayObjectContainer neon = (DisplayObjectContainer) dobc.getChildByName("neon_mc");
            attachNeon(neon);
            DisplayObject child = dobc.getChildByName("lights_mc");
            if (child != null) {
                myLights.add(child);
            }
            buildingDob = dobc.getChildByName("body_mc");
            if (buildingDob != null) {
                child = dobc.getChildByName("snow_mc");
                if (child != null) {
                    mySnows.add(child);
                }
            }
        }

        float scale = getVectorScale();
        int windowCount = 438;
        BuildingLights bl = new BuildingLights(windowCount);
        BuildingWindowSheet ws = bl.windowSheet;
        bl.name = "Downtown 4";
        ws.name = bl.name;
        bl.type = 2;
        Building building = new Building(buildingDob, bl);

        float y = 20.45F * scale;
        float w = 4.45F * scale;
        float h = 4.65F * scale;

        float dx1 = 5.85F * scale;
        float dx2 = 5.15F * scale;
        float dy = 8.55F * scale;

        // Each of the 23 floors gets nine two-window rooms and one single window, 19 windows a
        // floor. The second window sits dx1 = 5.85 to the right in the first five rooms, and dx2 =
        // 5.15 in the next four.
        for (int floor = 0; floor < 23; floor++) {
            ws.currentRoomCount++;
            int color = BlFactory.randomizeBusinessWindowColor();
            ws.addWindow(color, 2.7F * scale, y, w, h);
            ws.addWindow(color, 2.7F * scale + dx1, y, w, h);

            ws.currentRoomCount++;
            color = BlFactory.randomizeBusinessWindowColor();
            ws.addWindow(color, 14.4F * scale, y, w, h);
            ws.addWindow(color, 14.4F * scale + dx1, y, w, h);

            ws.currentRoomCount++;
            color = BlFactory.randomizeBusinessWindowColor();
            ws.addWindow(color, 26.05F * scale, y, w, h);
            ws.addWindow(color, 26.05F * scale + dx1, y, w, h);

            ws.currentRoomCount++;
            color = BlFactory.randomizeBusinessWindowColor();
            ws.addWindow(color, 37.7F * scale, y, w, h);
            ws.addWindow(color, 37.7F * scale + dx1, y, w, h);

            ws.currentRoomCount++;
            color = BlFactory.randomizeBusinessWindowColor();
            ws.addWindow(color, 49.35F * scale, y, w, h);
            // The fifth room's second window is narrower, 2.65 wide instead of 4.45.
            ws.addWindow(color, 49.35F * scale + dx1, y, 2.65F * scale, h);

            ws.currentRoomCount++;
            color = BlFactory.randomizeBusinessWindowColor();
            ws.addWindow(color, 59.45F * scale, y, w, h);
            ws.addWindow(color, 59.45F * scale + dx2, y, w, h);

            ws.currentRoomCount++;
            color = BlFactory.randomizeBusinessWindowColor();
            ws.addWindow(color, 70.1F * scale, y, w, h);
            ws.addWindow(color, 70.1F * scale + dx2, y, w, h);

            ws.currentRoomCount++;
            color = BlFactory.randomizeBusinessWindowColor();
            ws.addWindow(color, 80.8F * scale, y, w, h);
            ws.addWindow(color, 80.8F * scale + dx2, y, w, h);

            ws.currentRoomCount++;
            color = BlFactory.randomizeBusinessWindowColor();
            ws.addWindow(color, 91.5F * scale, y, w, h);
            ws.addWindow(color, 91.5F * scale + dx2, y, w, h);

            ws.currentRoomCount++;
            ws.addWindow(BlFactory.randomizeBusinessWindowColor(), 102.15F * scale, y, w, h);

            // After floors 19 and 21, the step shrinks from 8.55 to 7.05. With y = 20.45 on floor
            // 0, floor 19 lands at 182.9, floor 20 at 189.95, floor 21 at 197.0 and floor 22 at
            // 204.05.
            if (floor == 19 || floor == 21) {
                y -= 1.5F * scale;
            }

            y += dy;
        }
        attachBuilding(building);
    }

    private void detachBuilding4() {
        // Looks b4_mc and neon_mc up again instead of keeping a field, so both must still be
        // present at detach.
        DisplayObjectContainer neon = (DisplayObjectContainer) ((DisplayObjectContainer) getContentDob().getChildByName("b4_mc")).getChildByName("neon_mc");
        detachNeon(neon);
    }

    private void attachNeon(DisplayObjectContainer neon) {
        myNeons.add(neon);
        // Made interactive so the container receives the motion events that onNeonMotion handles.
        neon.setInteractive(true);

        // Any "yowindow" child is removed, and a new symbol created for the neon key is added on
        // every attach.
        DisplayObject child = neon.getChildByName("yowindow");
        if (child != null) {
            neon.removeChild(child);
        }
        neon.addChild(createDobForKey("Flystein"));
        neon.onMotion.add(onNeonMotion);
    }

    private void detachNeon(DisplayObjectContainer neon) {
        neon.onMotion.remove(onNeonMotion);
    }

    private void attachBuilding6() {
        // No lights are collected for this building. Its body_mc replaces b6_mc only when present;
        // otherwise b6_mc itself is the building.
        DisplayObject buildingDob = getContentDob().getChildByName("b6_mc");
        if (buildingDob instanceof DisplayObjectContainer) {
            DisplayObjectContainer dobc = (DisplayObjectContainer) buildingDob;
            DisplayObject child = dobc.getChildByName("body_mc");
            if (child != null) {
                buildingDob = child;
                child = dobc.getChildByName("snow_mc");
                if (child != null) {
                    mySnows.add(child);
                }
            }
        }

        float scale = getVectorScale();
        int windowCount = 129;
        BuildingLights bl = new BuildingLights(windowCount);
        BuildingWindowSheet ws = bl.windowSheet;
        bl.name = "Downtown 6";
        ws.name = bl.name;
        bl.type = 2;
        Building building = new Building(buildingDob, bl);

        float y = 7.05F * scale;
        float w = 2.9F * scale;
        float wj = 4.05F * scale;
        // Floor 0 windows are 9.4 tall, and the rest are 4.65 tall; windows from x = 76.35 onward
        // are the wider wj = 4.05.
        float h = 9.4F * scale;
        float h1 = 4.65F * scale;

        float dy = 9.95F * scale;
        // Rooms mix living and duty colors. Floor 0 has 8 windows, and floors 1–10 add three more
        // rooms for 12 each, giving 8 + 10 × 12 = 128 windows.
        for (int floor = 0; floor < 11; floor++) {
            float hi = h1;
            if (floor == 0) {
                hi = h;
            }
            ws.currentRoomCount++;
            int color = BlFactory.randomizeLivingWindowColor();
            ws.addWindow(color, 4.45F * scale, y, w, hi);
            ws.addWindow(color, 11.1F * scale, y, w, hi);

            ws.currentRoomCount++;
            color = BlFactory.randomizeLivingWindowColor();
            ws.addWindow(color, 18.45F * scale, y, w, hi);

            ws.currentRoomCount++;
            color = BlFactory.randomizeDutyWindowColor();
            ws.addWindow(color, 31.05F * scale, y, w, hi);

            ws.currentRoomCount++;
            color = BlFactory.randomizeDutyWindowColor();
            ws.addWindow(color, 76.35F * scale, y, wj, hi);

            ws.currentRoomCount++;
            color = BlFactory.randomizeLivingWindowColor();
            ws.addWindow(color, 93.95F * scale, y, wj, hi);

            ws.currentRoomCount++;
            color = BlFactory.randomizeLivingWindowColor();
            ws.addWindow(color, 104.25F * scale, y, wj, hi);
            ws.addWindow(color, 113.55F * scale, y, wj, hi);

            // The three rightmost rooms, from x = 141.9 to 170.75, exist only above floor 0.
            if (floor != 0) {
                ws.currentRoomCount++;
                ws.addWindow(BlFactory.randomizeLivingWindowColor(), 141.9F * scale, y, wj, hi);

                ws.currentRoomCount++;
                color = BlFactory.randomizeLivingWindowColor();
                ws.addWindow(color, 151.0F * scale, y, wj, hi);
                ws.addWindow(color, 159.25F * scale, y, wj, hi);

                ws.currentRoomCount++;
                ws.addWindow(BlFactory.randomizeDutyWindowColor(), 170.75F * scale, y, wj, hi);
            }
            y += dy;
            // Overrides the step once: instead of 7.05 + 9.95 = 17.0, floor 1 starts at 21.65, and
            // floors 1–10 then run 9.95 apart up to 111.2 on floor 10.
            if (floor == 0) {
                y = 21.65F * scale;
            }
        }
        attachBuilding(building);
    }

    private void attachBuilding7() {
        DisplayObject buildingDob = getContentDob().getChildByName("b7_mc");
        if (buildingDob instanceof DisplayObjectContainer) {
            DisplayObjectContainer dobc = (DisplayObjectContainer) buildingDob;
            // body_mc must be a Sprite or absent, otherwise this cast throws ClassCastException.
            buildingDob = (Sprite) dobc.getChildByName("body_mc");
            if (buildingDob != null) {
                DisplayObject child = dobc.getChildByName("lights_mc");
                if (child != null) {
                    myLights.add(child);
                }
                child = dobc.getChildByName("snow_mc");
                if (child != null) {
                    mySnows.add(child);
                }
            } else {
                // Without a body_mc, the whole b7_mc container serves as the building.
                buildingDob = dobc;
            }
        }

        float scale = getVectorScale();
        int windowCount = 254;
        BuildingLights bl = new BuildingLights(windowCount);
        BuildingWindowSheet ws = bl.windowSheet;
        bl.name = "Downtown 7";
        ws.name = bl.name;
        bl.type = 2;
        Building building = new Building(buildingDob, bl);

        float x = 3.45F * scale;
        float y = 14.3F * scale;
        float h = 4.0F * scale;
        float w = 5.7F * scale;
        float ww = 6.05F * scale;
        float dx = 10.2F * scale;

        float dx1 = 10.849998F * scale;

        float x2 = 49.75F * scale;
        for (int floor = 0; floor < 23; floor++) {
            // x was advanced by the previous floor's loops, so it is reset to the left edge for
            // every floor.
            x = 3.45F * scale;
            // The left group holds four 5.7-wide windows at 3.45, 13.65, 23.85 and 34.05. The
            // right group holds seven 6.05-wide windows from 49.75 in steps of 10.85, up to
            // 114.85; every window is its own room.
            for (int i = 0; i < 4; i++) {
                ws.currentRoomCount++;
                int color = BlFactory.randomizeBusinessWindowColor();
                ws.addWindow(color, x, y, w, h);
                x += dx;
            }
            x = x2;
            for (int i = 0; i < 7; i++) {
                ws.currentRoomCount++;
                int color = BlFactory.randomizeBusinessWindowColor();
                ws.addWindow(color, x, y, ww, h);
                x += dx1;
            }
            y += 7 * scale;
        }
        attachBuilding(building);
    }

    private void attachBuilding(Building building) {
        myBuildings.add(building);
        BuildingLights buildingLights = building.lights;
        // The window sheet is completed only after the attach method has added all its windows;
        // the lights then get the current play state, moment and location.
        buildingLights.windowSheet.complete();
        buildingLights.setPlay(isPlay());
        buildingLights.setMoment(stageModel.moment);
        buildingLights.setLocationInfo(stageModel.getLocation().getInfo());
    }

}

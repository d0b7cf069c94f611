/*
 * Lays a row of cloud sprites along the bottom of the sky box, each randomly scaled, flipped and
 * tilted, and shows them only while the current or next cloud state is fair or partly cloudy.
 * Weather and full sky changes go through updateClouds, which sets visibility and a time-derived
 * seed, while light-only changes just invalidate. Validation rebuilds the row from mySeed with
 * randomize and then tints every sprite through updateLight. The sprites come from atlas once and
 * are reused on every later layout, so atlas has to be set before the box is first validated.
 */
package yo.lib.stage.sky.clouds;

import java.util.Date;

import rs.lib.D;
import rs.lib.RandomGenerator;
import rs.lib.RandomIndexPicker;
import rs.lib.color.CtvUtil;
import rs.lib.event.DeltaEvent;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Stage;
import rs.lib.pixi.Texture;
import rs.lib.texture.TextureAtlas;
import rs.lib.time.TimeUtil;
import rs.lib.util.RandomUtil;

import yo.lib.model.weather.model.Weather;
import yo.lib.model.weather.model.WeatherSky;
import yo.lib.stage.model.YoStageModelDelta;
import yo.lib.stage.sky.Sky;
import yo.lib.stage.sky.SkyPartBox;
import yo.lib.stage.sky.model.SkyModelDelta;

public class HorizonCloudsBox extends SkyPartBox {
    /**
     * Atlas names for the cloud sprites; the array length sets how many sprites exist and how many
     * one row can use.
     */
    private static String[] CLOUD_NAMES = new String[] { "a1", "b", "c", "c2", "j" };

    public TextureAtlas atlas;
    private DisplayObjectContainer myContent;
    private Sprite[] myClouds;
    /**
     * NaN marks a hidden box whose seed must be derived again from the clock when clouds return.
     * While it is not NaN, each validation reproduces the same layout.
     */
    private float mySeed = 0;
    private int myLightColor = 0xffffff;
    private int myCover = 0xffffff;

    public HorizonCloudsBox(Sky sky) {
        super(sky);
        myContent = new DisplayObjectContainer();
        addChild(myContent);
    }

    @Override
    protected void doSkyChange(DeltaEvent e) {
        SkyModelDelta dif = (SkyModelDelta)e.delta;
        YoStageModelDelta stageDelta = dif.stageDelta;
        if (stageDelta == null) return;
        // A weather change can toggle visibility, so it needs the full update; light alone only
        // changes the tint, which doValidate applies.
        if (stageDelta.all || stageDelta.weather) {
            updateClouds();
        }
        else
        if (stageDelta.light) {
            invalidate();
        }
    }

    @Override
    protected void doContentVisible(boolean visible) {
        if (visible) updateClouds();
    }

    @Override
    protected void doValidate() {
        randomize(mySeed);
        updateLight();
    }

    private void updateClouds() {
        Weather weather = getStageModel().momentModel.weather;
        WeatherSky sky = weather.sky;
        String clouds = sky.clouds.getValue();
        String cloudsNext = sky.cloudsNext.getValue();
        boolean visible = false;
        if (
            "fair".equals(clouds)
            ||
            "partlyCloudy".equals(clouds)
        ) {
            visible = true;
        }
        if (weather.sky.getOvercastTransitionPhase() != 1 &&
            "fair".equals(cloudsNext)
            ||
            "partlyCloudy".equals(cloudsNext))
        {
            visible = true;
        }

        myContent.setVisible(visible);
        if (!visible) {
            // Clearing the seed makes the next visible period pick a fresh layout for its own
            // time.
            mySeed = Float.NaN;
            return;
        }
        if (Float.isNaN(mySeed)) {
            Date date = getStageModel().momentModel.moment.requestGmt();
            // seed changes every 15 minutes and with the day
            float seedMinutes = RandomUtil.seedMinuteIntervalForTime(date, 15);
            long days = TimeUtil.getDayCount(date);
            // Mixes the 15-minute interval with the day number modulo 1000 before halving. For
            // example, day 19500 adds 0.5, so the same quarter-hour on different days gives
            // different rows.
            mySeed = (seedMinutes + (days % 1000) / 1000f) / 2;
            invalidate();
            return;
        }
        invalidate();
    }

    private void updateLight() {
        myLightColor = getStageModel().light.getCloudsLightColor();
        // Mist cover for distance 4500 is blended into every sprite's tint alongside the light
        // color.
        myCover = getStageModel().air.distanceMistCover(4500);
        int n = myContent.children.size();
        for(int i = 0; i < n; i++) {
            Sprite child = (Sprite)myContent.getChildAt(i);
            updateCloudColorTransform(child);
        }
    }

    /**
     * Each step takes a sprite through picker, scales it by 1 to 1.4, flips each axis with even
     * odds and tilts it by -10 to +10 degrees.
     */
    public void randomize(float seed) {
        myContent.removeChildren();
        RandomGenerator r = new RandomGenerator(seed);
        Sprite[] clouds = getClouds();
        int n = clouds.length;
        RandomIndexPicker picker = new RandomIndexPicker(n, n, n, seed);
        float x = 0;
        for(int i = 0; i < n; i++) {
            Sprite cloud = clouds[picker.getNextIndex()];
            float s = (float)(1 + r.random()*0.4);
            cloud.setScaleX(s);
            cloud.setScaleY(s);
            boolean flipx = r.random() > 0.5 ? true : false;
            boolean flipy = r.random() > 0.5 ? true : false;
            if (flipx) cloud.setScaleX(-cloud.getScaleX());
            if (flipy) cloud.setScaleY(-cloud.getScaleY());
            float a = 20*(float)r.random() - 10;
            cloud.setRotation((float)(a*Math.PI/180));
            // The gap before a sprite is between -0.2 and 0.8 of its width, so neighbours may
            // overlap. The loop ends once the running x passes myWidth, so a narrow box can hold
            // fewer than all sprites.
            x += (r.random() - 0.2)*cloud.getWidth();
            if (x > myWidth) break;
            // Pivots are centered in createClouds, so adding half the width puts the sprite's left
            // edge at x.
            cloud.setX(x + cloud.getWidth()/2);
            // The center sits half a height above the bottom edge, raised by a further 20 to 60
            // pixels.
            cloud.setY(-20 - 40*(float)r.random() + myHeight - cloud.getHeight()/2);
            myContent.addChild(cloud);
            x += cloud.getWidth();
            if (x > myWidth) break;
        }
    }

    private void updateCloudColorTransform(Sprite cloud) {
        int ind0, ind1, ind2, ind3;
        // On a vertically flipped sprite the vertex pairs 0,1 and 2,3 trade tints, so the flip
        // does not also turn the tint over.
        boolean flip = cloud.getScaleY() < 0;
        if (flip) {
            ind0 = 2;
            ind1 = 3;
            ind2 = 0;
            ind3 = 1;
        }
        else {
            ind0 = 0;
            ind1 = 1;
            ind2 = 2;
            ind3 = 3;
        }
        // Shared per-thread scratch vector; it is refilled with the second tint before the second
        // pair is set.
        float[] v = Stage.getThreadInstance().v;
        CtvUtil.fillVectorWithLightAndCover(v, myLightColor, myCover, 1);
        cloud.setVertexColorTransform(ind0, v);
        cloud.setVertexColorTransform(ind1, v);
        CtvUtil.fillVectorWithLightAndCover(v, myLightColor, myCover, 0);
        cloud.setVertexColorTransform(ind2, v);
        cloud.setVertexColorTransform(ind3, v);
    }

    private Sprite[] getClouds() {
        // Sprites are built only on first use and kept for every later layout.
        if (myClouds == null) myClouds = createClouds();
        return myClouds;
    }

    private Sprite[] createClouds() {
        if (atlas == null) {
            D.severe("HorizonCloudsBox, atlas missing");
            return null;
        }
        
        int n = CLOUD_NAMES.length;
        Sprite[] clouds = new Sprite[n];
        for(int i = 0; i < n; i++) {
            String name = CLOUD_NAMES[i];
            Texture texture = atlas.createTexture(name);
            Sprite cloud = new Sprite(texture);
            // Centered pivots make flips and rotation happen around each sprite's middle.
            cloud.setPivotX(cloud.getWidth()/2);
            cloud.setPivotY(cloud.getHeight()/2);
            clouds[i] = cloud;
        }

        return clouds;
    }
    
}

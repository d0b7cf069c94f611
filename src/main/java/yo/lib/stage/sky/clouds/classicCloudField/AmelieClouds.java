/*
 * Places figure clips from the "amelie" atlas set inside cumulus clouds of a host field, at most
 * one per cloud, tracked through each cloud's getAmelieCloud link. spawnInRandomCloud picks a free
 * cloud judged to be in view and otherwise falls back to the host's first cloud. spawnSurprise
 * schedules a few figures on consecutive clouds, staggered by 400 ms, through the host's thread
 * controller. atlas must be set before any spawn.
 */
package yo.lib.stage.sky.clouds.classicCloudField;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.RandomIndexPicker;
import rs.lib.pixi.MovieClip;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Texture;
import rs.lib.texture.TextureAtlas;
import rs.lib.util.RandomUtil;

public class AmelieClouds {
    private static final String CLOUD_SET_NAME = "amelie";
    private static final String[] CLOUD_IDS = new String[] {"cat_00", "dog_small", "sheep_00", "teddy_drunk", "zyxel"};

    public TextureAtlas atlas;
    private ClassicCloudField myHost;

    public AmelieClouds(ClassicCloudField host) {
        myHost = host;
    }

    public void dispose() {

    }

    public void spawnInRandomCloud() {
        ClassicCumulusCloud cloud = pickMorphCloud();
        if (cloud == null) {
            ArrayList<ClassicCumulusCloud> clouds = myHost.getClouds();
            if (clouds.size() == 0) return;
            cloud = clouds.get(0);
            // Used only when no free in-view cloud exists; if the first cloud is occupied, nothing
            // spawns.
            if (cloud.getAmelieCloud() != null) return;
        }
        spawnInCloud(cloud, -1);
    }

    public void spawnInCloud(ClassicCumulusCloud cloud, int frame) {
        if (cloud.getAmelieCloud() != null) return;
        // -1 asks for a random frame index from 0 to CLOUD_IDS.length - 1.
        if (frame == -1) frame = RandomUtil.rangeInt(0, CLOUD_IDS.length - 1);
        Texture[] textures = atlas.createTextures(CLOUD_SET_NAME);
        MovieClip clipSet = new MovieClip(textures);
        // The clip starts hidden and stopped on one frame; AmelieCloud shows it on its first tick.
        clipSet.setVisible(false);
        clipSet.gotoAndStop(frame);
        AmelieCloud amelieCloud = new AmelieCloud(cloud, clipSet);
        cloud.addChild(amelieCloud);
        Sprite image = cloud.image;
        Texture texture = amelieCloud.getClipSet().getTextures()[frame];
        if (texture == null) {
            D.severe("AmelieClouds.spawnInCloud(), currentTexture missing, skipped");
            return;
        }
        // Sizes the figure so the chosen frame covers the cloud image.
        float scaleX = image.getWidth() / texture.getFrame().width;
        float scaleY = image.getHeight() / texture.getFrame().height;
        amelieCloud.setScaleX(scaleX);
        amelieCloud.setScaleY(scaleY);
        if (Math.random() < 0.5) amelieCloud.setFlipX(true);
        cloud.setAmelieCloud(amelieCloud);
    }

    private ClassicCumulusCloud pickMorphCloud() {
        float stageWidth = myHost.getWidth();
        ArrayList<ClassicCumulusCloud> clouds = new ArrayList<ClassicCumulusCloud>();
        ArrayList<ClassicCumulusCloud> archive = myHost.getClouds();
        int n = archive.size();
        for(int i = 0; i < n; i++) {
            ClassicCumulusCloud cloud = archive.get(i);
            float speed = cloud.getSpeed();
            Sprite image = cloud.image;
            float x = cloud.getX();
            float y = cloud.getY();
            float cloudWidth = image.getWidth();
            float cloudHeight = image.getHeight();
            float rightEdge = x + cloudWidth;
            boolean infield = false;
            // Slow clouds, under 15 in magnitude, must lie within the stage, shifted one cloud
            // width right when moving left. Faster clouds qualify only in the half they are
            // leaving: with stage 1000 and width 200, x must be in (-200, 300) moving right or
            // (500, 1000) moving left.
            if (Math.abs(speed) < 15) {
                if (speed >= 0) {
                    infield = x > 0 && rightEdge < stageWidth;
                }
                else {
                    infield = x > cloudWidth && rightEdge < stageWidth + cloudWidth;
                }
            }
            else if (speed >= 0) {
                infield = x > -cloudWidth && rightEdge < stageWidth/2;
            }
            else {
                infield = x > stageWidth/2 && rightEdge < stageWidth + cloudWidth;
            }
            // Clouds positioned higher than a quarter of their height above y = 0 are excluded.
            if (y < -cloudHeight / 4) {
                infield = false;
            }
            if (infield) {
                if (cloud.getAmelieCloud() == null) clouds.add(cloud);

            }
        }
        ClassicCumulusCloud cloud = null;
        if (clouds.size() != 0) {
            cloud = clouds.get((int) Math.floor(Math.random() * clouds.size()));
        }
        return cloud;
    }

    // spawn random items in the first free cumulus clouds, one after another
    public void spawnSurprise() {
        ArrayList<ClassicCumulusCloud> clouds = myHost.getClouds();
        // The wanted count is 2 or 3, capped by the number of clouds, and each occupied cloud
        // raises it by one so occupied clouds do not use up the count. For example, counter 2 with
        // cloud 0 occupied becomes 3, spawning in clouds 1 and 2 after 400 and 800 ms.
        int counter = RandomUtil.rangeInt(2, 3);
        if (counter > clouds.size()) counter = clouds.size();
        RandomIndexPicker picker = new RandomIndexPicker(CLOUD_IDS.length, 3);
        int n = clouds.size();
        for(int i = 0; i < n; i++) {
            ClassicCumulusCloud cloud = clouds.get(i);
            if (cloud.getAmelieCloud() != null) {
                counter += 1;
                continue;
            }
            // can be spawned
            if (i == counter) break;
            int frame = picker.getNextIndex();
            // wait some time and spawn
            spawnIn(cloud, 400*i, frame);
        }
    }

    private void spawnIn(final ClassicCumulusCloud cloud, long waitTimeMs, final int index) {
        myHost.getThreadController().postDelayed(new Runnable() {
            @Override
            public void run() {
                // spawnInCloud checks occupancy again when the delay ends, so a cloud filled in
                // the meantime is skipped.
                spawnInCloud(cloud, index);
            }
        }, waitTimeMs);
    }

}

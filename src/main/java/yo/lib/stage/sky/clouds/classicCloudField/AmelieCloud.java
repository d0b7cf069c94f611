/*
 * A figure drawn from a movie clip sits inside a cumulus cloud, cross-fades with the cloud's
 * image, sways and bobs, then fades back and disposes itself. A 66 ms timer drives everything.
 * Each tick takes the time elapsed since construction, runs updateLight for the fade state,
 * rescales to the cloud image's current height and sets rotation and vertical offset. Disposal
 * stops the timer and frees the cloud for a new figure.
 */
package yo.lib.stage.sky.clouds.classicCloudField;

import rs.lib.color.CtvUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.MovieClip;
import rs.lib.util.MathUtil;
import rs.lib.util.Timer;

public class AmelieCloud extends DisplayObjectContainer {
    private float[] v = CtvUtil.createVector();
    /**
     * Time after which the fade-out begins; the figure is gone 2 s later, 17 s after start.
     */
    private float myLifeIntervalMs = 15*1000;
    ClassicCumulusCloud myCloud;
    private MovieClip myClipSet;

    boolean myFlipX = false;
    boolean myFlipY = false;
    long myStartMs = 0;
    /**
     * Stays -1 until the first tick sets the real elapsed time.
     */
    long myMs = -1;
    float myWidth;
    float myHeight;
    float myAngleAmplitude = 0;

    private Timer myPlayTimer = new Timer(66);

    public AmelieCloud(ClassicCumulusCloud cloud, MovieClip clipSet) {
        myPlayTimer.onTick.add(playTick);
        myCloud = cloud;
        myClipSet = clipSet;
        addChild(clipSet);
        // Dividing by the current scale gives the clip's unscaled size, which is used for the
        // pivot and the height fit.
        myWidth = clipSet.getWidth()/clipSet.getScaleX();
        myHeight = clipSet.getHeight()/clipSet.getScaleY();
        float speed = cloud.getSpeed();
        float minSpeed = 40;
        if (speed < minSpeed) speed = minSpeed;
        // Speed is raised to at least 40, so the sway is at least ±2 degrees; speed 100 gives ±5.
        myAngleAmplitude = speed / 20;
        myPlayTimer.start();
        myStartMs = System.currentTimeMillis();
    }

    @Override
    protected void doDispose() {
        myPlayTimer.stop();
        myPlayTimer.onTick.remove(playTick);
        // Clearing the link lets spawnInCloud accept this cloud again.
        myCloud.setAmelieCloud(null);
    }

    private EventListener playTick = new EventListener() {
        @Override
        public void onEvent(Event e) {
            long ms = System.currentTimeMillis();
            myMs = ms - myStartMs;
            // play
            updateLight();
            // flip
            float scaleX = myFlipX ? -1 : 1;
            float scaleY = myFlipY ? -1 : 1;
            // Scales so the figure's height matches the cloud image; a flip only changes the sign.
            float k = myCloud.image.getHeight()/myHeight;
            setScaleX(scaleX*k);
            setScaleY(scaleY*k);
            // angle movement
            setPivotX(myWidth/2);
            setPivotY(myHeight/2);
            float dx0 = myWidth / 2;
            float dy0 = myHeight / 2;
            float dx = dx0, dy = dy0;
            // The sway repeats every 2π seconds, and the bob below moves ±2 px at twice that rate.
            float angle = (float) (myAngleAmplitude * Math.sin(myMs / 1000f));
            setRotation((float)(angle*Math.PI/180));
            dy = dy0 + (float)(2 * Math.sin(2 * myMs / 1000f));
            setX(dx);
            setY(dy);
        }
    };

    public void updateLight() {
        // During the first 2 s the clip fades in while the cloud image fades out by the
        // complementary alpha.
        if (myMs < 2*1000) {
            myClipSet.setVisible(true);
            float alpha = MathUtil.linearReflection(myMs, 0, 2*1000, 0, 1);
            myClipSet.setAlpha(alpha);
            myCloud.image.setAlpha(1 - alpha);
        }
        else if (myMs > myLifeIntervalMs) {
            float u = myMs - myLifeIntervalMs;
            if (u < 2*1000) {
                float alpha = MathUtil.linearReflection(u, 0, 2*1000, 0, 1);
                myClipSet.setAlpha(1 - alpha);
                myCloud.image.setAlpha(alpha);
            }
            else {
                // Restores the cloud image before disposing, so the cloud is not left invisible.
                myCloud.image.setAlpha(1);
                dispose();
            }
        }
        else {
            myClipSet.setColorTransform(v);
            myCloud.image.setAlpha(0);
        }
    }

    public void setFlipX(boolean flip) {
        myFlipX = flip;
    }

    public void setFlipY(boolean flip) {
        myFlipY = flip;
    }

    public MovieClip getClipSet() {
        return myClipSet;
    }
}

/*
 * Keeps a band of drifting cloud sprites sized to the box and cross-fades between a current and a
 * next cloud count. The setters store density and height ratio for both states and clear dirty
 * flags. doValidate then either rebuilds everything, rebalances the counts, or just reapplies the
 * transition phase and the color vector. balanceClouds chooses a set of transition clouds whose
 * alpha follows the phase, and draws clouds from a cache whose order removeCloud and requestCloud
 * rely on. tick moves each active cloud sideways at a speed scaled by its pseudo-depth and wraps
 * it across the edges.
 */
package yo.lib.stage.sky.clouds.classicCloudField;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.RandomIndexPicker;
import rs.lib.Range;
import rs.lib.color.CtvUtil;
import rs.lib.display.RsBox;
import rs.lib.pixi.Texture;
import rs.lib.texture.TextureAtlas;
import rs.lib.util.RsUtil;
import rs.lib.util.StringUtil;

public class ClassicCloudField extends RsBox {
    private TextureAtlas myAtlas;
    private String myTextureNamePrefix;
    private RandomIndexPicker myCloudRandomIndexPicker;

    /**
     * Active clouds, each also a child of this box.
     */
    private ArrayList myClouds;
    /**
     * Every cloud created so far; the slots below myClouds.size() hold exactly the active clouds,
     * and later slots hold detached clouds ready for reuse.
     */
    private ArrayList myCloudCache;
    /**
     * Pseudo-depth interval from which each new cloud draws a uniform random z.
     */
    private Range myZRange;
    private boolean myB1;

    /**
     * Cross-fade progress from 0 to 1; it starts at 1, so a fresh field shows the fully
     * transitioned state.
     */
    private float myTransitionPhase;
    /**
     * Subset of myClouds whose alpha tracks the phase; its target size is the difference between
     * the two cloud counts.
     */
    private ArrayList myTransitionClouds;

    private float myDensity;
    private float myHeightRatio;
    private float myNextDensity;
    private float myNextHeightRatio;
    /**
     * Counts from the last balance; balanceClouds compares against them and does nothing when both
     * are unchanged.
     */
    private int myCount;
    private int myNextCount;

    /**
     * Horizontal drift per second before depth scaling; a negative value moves clouds left.
     */
    private float mySpeed;
    /**
     * Holds scale*z from coupleScaleAndZ, so that getScaleForZ returns that scale at that z.
     */
    private float myIdentityScaleZ;

    /**
     * Dirty flags read by doValidate; when myIsAllValid is false a full rebuild runs and the other
     * flags are not checked in that pass.
     */
    private boolean myIsAllValid;
    private boolean myIsTransitionValid;
    private boolean myIsCloudCountValid;
    private boolean myIsColorTransformValid;
    private float[] myColorTransformVector;

    public boolean debugLayout;

    private AmelieClouds myAmelieClouds;

    public ClassicCloudField(TextureAtlas atlas, String textureNamePrefix, int textureCount) {
        myB1 = false;

        myTransitionPhase = 1;
        myTransitionClouds = new ArrayList();

        myDensity = 0.5f;
        myHeightRatio = 0f;
        myNextDensity = 0.5f;
        myNextHeightRatio = 0f;
        myCount = 0;
        myNextCount = 0;
        mySpeed = -12;
        myIdentityScaleZ = 1;

        myIsAllValid = false;
        myIsTransitionValid = false;
        myIsCloudCountValid = false;
        myIsColorTransformValid = false;
        myColorTransformVector = CtvUtil.createVector();

        debugLayout = false;

        myAtlas = atlas;
        myTextureNamePrefix = textureNamePrefix;
        myCloudRandomIndexPicker = new RandomIndexPicker(textureCount, textureCount, textureCount);

        name = "ClassicCloudField";
        myClouds = new ArrayList();
        myCloudCache = new ArrayList();
        myZRange = new Range(1000, 20000);
        myAmelieClouds = new AmelieClouds(this);
    }

    @Override
    protected void doDispose() {
        myAmelieClouds.dispose();

        int cloudsLen = myClouds.size();
        for (int i = 0; i < cloudsLen; i++) {
            ClassicCumulusCloud cloud = (ClassicCumulusCloud)myClouds.get(i);
            cloud.dispose();
        }
        myCloudCache.clear();
        myCloudCache = null;
        myClouds.clear();
        myClouds = null;
        myTransitionClouds.clear();
        myTransitionClouds = null;
    }

    @Override
    public void setSize(float w, float h) {
        // Only a real size change forces a rebuild, because cloud counts and positions depend on
        // width and height.
        if(myWidth != w || myHeight != h) {
            super.setSize(w, h);

            myIsAllValid = false;
        }
    }

    @Override
    protected void doValidate() {
        if(!myIsAllValid) {
            myIsAllValid = true;
            totalUpdate();
        }
        else {
            // A count change also reapplies the phase, since the transition set may have changed,
            // and reapplies the color vector to the active clouds.
            if(!myIsCloudCountValid) {
                myIsCloudCountValid = true;
                balanceClouds();
                reflectTransitionPhase();
                updateLight();
            }
            else if(!myIsTransitionValid) {
                myIsTransitionValid = true;
                reflectTransitionPhase();
            }
            // The color flag is checked apart from the others, so it can be handled in the same
            // pass as a count or phase update.
            if(!myIsColorTransformValid) {
                myIsColorTransformValid = true;
                updateLight();
            }
        }
    }

    public void setTransitionPhase(float phase) {
        if(myTransitionPhase != phase) {
            myTransitionPhase = phase;
            myIsTransitionValid = false;

            invalidate();
        }
    }

    private void totalUpdate() {
        clear();
        // Both counts are reset to 0 so that balanceClouds sees a change and recreates the clouds
        // for the new size.
        myCount = 0;
        myNextCount = 0;
        balanceClouds();
        reflectTransitionPhase();
        updateLight();
    }

    private void clear() {
        int cloudsLen = myClouds.size();
        for (int i = 0; i < cloudsLen; i++) {
            // Index 0 is taken each time because removeCloud shrinks myClouds on every pass.
            ClassicCumulusCloud cloud = (ClassicCumulusCloud)myClouds.get(0);
            removeCloud(cloud);
        }

        myTransitionClouds.clear();
    }

    private void balanceClouds() {
        int density1 = computeCloudCount(myDensity, myHeightRatio);
        int density2 = computeCloudCount(myNextDensity, myNextHeightRatio);
        if(myCount != density1 || myNextCount != density2) {
            myCount = density1;
            myNextCount = density2;

            // The field holds the larger count, and the clouds above the smaller count are the
            // ones that fade; for example, counts 6 and 10 give density 10 and transitionDensity
            // 4.
            int density = Math.max(density1, density2);
            int minDensity = Math.min(density1, density2);
            int transitionDensity = density - minDensity;
            float cloudHeightRatio;

            // remove already transited clouds from transition clouds array
            int transitionCloudsLen = myTransitionClouds.size();
            for (int i = 0; i < transitionCloudsLen; i++) {
                ClassicCumulusCloud transitionCloud = (ClassicCumulusCloud)myTransitionClouds.get(i);
                if(!myClouds.contains(transitionCloud))
                    throw new RuntimeException("cloud is missing in myClouds");
                // Alpha 1 means the cloud is fully shown, so it leaves the transition set but
                // stays in myClouds; the index and length step back so that the next element is
                // not skipped.
                if(transitionCloud.getAlpha() == 1) {
                    myTransitionClouds.remove(i);
                    i--;
                    transitionCloudsLen--;
                }
            }

            // remove required clouds
            int cloudsToRemove = Math.max(0, myClouds.size() - density);
            transitionCloudsLen = myTransitionClouds.size();
            for (int i = 0; i < transitionCloudsLen; i++) {
                if(cloudsToRemove == 0)
                    break;

                // The surplus is taken from the end of the transition set first; whatever is still
                // left over is removed from the end of myClouds in the loop below.
                ClassicCumulusCloud transitionCloud = (ClassicCumulusCloud)myTransitionClouds.remove(myTransitionClouds.size() - 1);
                if(!myClouds.contains(transitionCloud))
                    throw new RuntimeException("cloud is missing in myClouds");

                removeCloud(transitionCloud);
                // reset alpha because cloud can be used in the future
                transitionCloud.setAlpha(1);
                cloudsToRemove--;
            }

            for (int i = 0; i < cloudsToRemove; i++) {
                ClassicCumulusCloud cloud = (ClassicCumulusCloud)myClouds.get(myClouds.size() - 1);
                removeCloud(cloud);
            }

            // generate new clouds if needed
            cloudHeightRatio = myCount > myNextCount ? myHeightRatio : myNextHeightRatio;
            if(density > myClouds.size()) {
                int cloudsToGenerate = density - myClouds.size();
                for (int i = 0; i < cloudsToGenerate; i++) {
                    // A null cloud means its texture was missing, so generation stops and the
                    // field keeps fewer clouds than the target.
                    ClassicCumulusCloud cloud = requestCloud();
                    if(cloud == null) {
                        D.severe("Cloud was not generated");
                        break;
                    }
                    addChild(cloud);
                    myClouds.add(cloud);
                    cloud.setPseudoZ(myZRange.getStart() + (float)Math.random() * (myZRange.getEnd() - myZRange.getStart()));
                    cloud.setAlpha(1);
                    cloud.setVisible(true);
                    cloud.setColorTransform(myColorTransformVector);
                    randomizeCloudLocation(cloud, cloudHeightRatio);

                    // New clouds fill the transition set first, up to transitionDensity.
                    if(myTransitionClouds.size() < transitionDensity)
                        myTransitionClouds.add(cloud);
                }
            }

            // add transition clouds from available clouds
            if(myTransitionClouds.size() < density - minDensity) {
                // Any shortfall is filled from existing clouds; each pick scans from a random
                // start index with wraparound and takes the first cloud not already in the set.
                int transitionCloudsToGenerate = density - minDensity - myTransitionClouds.size();
                for (int i = 0; i < transitionCloudsToGenerate; i++) {
                    int startCloudIndex = (int)(myClouds.size() * Math.random());
                    int cloudsLen = myClouds.size();
                    for (int j = 0; j < cloudsLen; j++) {
                        ClassicCumulusCloud cloud = (ClassicCumulusCloud)myClouds.get((startCloudIndex + j) % cloudsLen);
                        if(!myTransitionClouds.contains(cloud)) {
                            myTransitionClouds.add(cloud);
                            break;
                        }
                    }
                }
            }
        }
    }

    private void reflectTransitionPhase() {
        float transitionPhase = myTransitionPhase;
        // When the count is shrinking, the transition clouds fade out, so alpha runs from 1 down
        // to 0 as the phase goes from 0 to 1.
        if(myNextCount < myCount)
            transitionPhase = 1 - myTransitionPhase;

        int len = myTransitionClouds.size();
        for (int i = 0; i < len; i++) {
            ClassicCumulusCloud cloud = (ClassicCumulusCloud)myTransitionClouds.get(i);
            cloud.setAlpha(transitionPhase);
            // At alpha 0 visibility is left as it is; otherwise a hidden cloud is shown and given
            // the current color vector.
            if(transitionPhase != 0 && !cloud.isVisible()) {
                cloud.setVisible(true);
                cloud.setColorTransform(myColorTransformVector);
            }
        }
    }

    /**
     * The count is density times the number of 20000-square-pixel units in the covered band,
     * truncated toward zero: 800x600 with height ratio 0.5 and density 0.5 gives
     * 800*600*0.5/20000*0.5 = 6. A density of zero or NaN yields 0.
     */
    private int computeCloudCount(float density, float heightRatio) {
        int count = 0;
        if(density != 0) {
            if(Float.isNaN(density)) {
                D.severe("MaggieCloudField.createClouds(), density is NaN");
            }
            else {
                count = (int)(myWidth * myHeight * heightRatio / 20000f * density);
            }
        }
        return count;
    }

    /**
     * For example, with active clouds in cache slots 0..2, removing the one in slot 0 moves the
     * cloud from slot 2 into slot 0 and puts the removed cloud in slot 2.
     */
    private void removeCloud(ClassicCumulusCloud cloud) {
        int index = myClouds.indexOf(cloud);
        myClouds.remove(index);

        // keep the active clouds at the front of the cache, the removed one goes right after them
        index = myCloudCache.indexOf(cloud);
        int len = myClouds.size();
        myCloudCache.set(index, myCloudCache.get(len));
        myCloudCache.set(len, cloud);

        removeChild(cloud);
    }

    private void randomizeCloudLocation(ClassicCumulusCloud cloud, float heightRatio) {
        // x is uniform from minus the cloud width to myWidth plus the cloud width, so a cloud may
        // start off either edge. y starts at minus two thirds of the cloud height and spans
        // myHeight*heightRatio minus a third of the cloud height, clamped to a single point when
        // that span is negative. For example, cloud height 90, myHeight 600 and ratio 0.5 give y
        // in -60 to 210.
        float x = (float) (-cloud.getWidth() + (myWidth + cloud.getWidth() * 2f) * Math.random());
        float y =  (float) (-cloud.getHeight() * 2f/3 + Math.max(0, (myHeight * heightRatio + cloud.getHeight() * 2f/3 - cloud.getHeight() ) * Math.random()));
        cloud.setX(x);
        cloud.setY(y);
    }

    private ClassicCumulusCloud requestCloud() {
        int cloudsLen = myClouds.size();
        ClassicCumulusCloud cloud;
        // The first detached cloud sits at slot myClouds.size(); a new cloud is created and
        // appended only when the cache holds no detached cloud.
        if(myCloudCache.size() > cloudsLen) {
            cloud = (ClassicCumulusCloud)myCloudCache.get(cloudsLen);
            cloud.setVisible(true);
        }
        else {
            cloud = createCloud();
            if(cloud == null)
                return null;
            cloud.name = "cloud_" + (myCloudCache.size() + 1);
            myCloudCache.add(cloud);
        }

        cloud.setColorTransform(myColorTransformVector);
        return cloud;
    }

    private ClassicCumulusCloud createCloud() {
        int cloudIndex = myCloudRandomIndexPicker.getNextIndex();
        // The texture name is the prefix plus the zero-padded random index; a missing texture logs
        // an error and returns null, which requestCloud passes on.
        String textureName = myTextureNamePrefix + StringUtil.zeroPad(cloudIndex);
        Texture texture = myAtlas.createTexture(textureName);

        ClassicCumulusCloud cloud;
        if(texture == null) {
            D.severe("ClassicCloudField.createCloud(), texture is null, skipped");
            cloud = null;
        }
        else {
            cloud = new ClassicCumulusCloud(this, texture);
        }

        return cloud;
    }

    public AmelieClouds getAmelieClouds() {
        return myAmelieClouds;
    }

    /**
     * deltaTime is in milliseconds, since tickCloud divides it by 1000.
     */
    public void tick(float deltaTime) {
        int cloudsLen = myClouds.size();
        for (int i = 0; i < cloudsLen; i++) {
            ClassicCumulusCloud cloud = (ClassicCumulusCloud)myClouds.get(i);
            tickCloud(cloud, deltaTime);
        }
    }

    private void tickCloud(ClassicCumulusCloud cloud, float delta) {
        // For example, 16 ms at speed -12 gives a shift of -0.192, which is then scaled by the
        // cloud's depth factor.
        float shift = (delta / 1000) * mySpeed;
        float cloudShift = getScaleForZ(cloud.getPseudoZ()) * shift;
        float newX = cloud.getX() + cloudShift;
        // A cloud that moves fully past the left edge reappears at the right edge, and one that
        // passes the right edge reappears just off the left edge.
        if(cloud.getX() + cloud.getWidth() + cloudShift < 0)
            newX = myWidth;
        else if(cloudShift + cloud.getX() > myWidth)
            newX = -cloud.getWidth();

        if(newX != cloud.getX())
            cloud.setX(newX);
    }

    public float getScaleForZ(float z) {
        // Scale falls inversely with z: after coupleScaleAndZ(1, 1000), z 1000 gives 1 and z 20000
        // gives 0.05.
        return myIdentityScaleZ / z;
    }

    public void coupleScaleAndZ(float scale, float z) {
        myIdentityScaleZ = scale * z;
    }

    public ArrayList getClouds() {
        return myClouds;
    }

    public float getSpeed() {
        return mySpeed;
    }

    public void setSpeed(float speed) {
        // The new speed takes effect on the next tick; nothing is invalidated.
        if(mySpeed != speed) {
            mySpeed = speed;
        }
    }

    public void setHeightRatio(float value) {
        if(myHeightRatio != value) {
            myHeightRatio = value;
            myIsCloudCountValid = false;
            invalidate();
        }
    }

    public void setDensity(float value) {
        // An out-of-range density is logged and ignored, and the previous value is kept.
        if(value < 0 || value > 1)
            D.severe("Illegal argument value, density = " + value);
        else if(myDensity != value) {
            myDensity = value;
            myIsCloudCountValid = false;
            invalidate();
        }
    }

    public void setNextHeightRatio(float value) {
        if(myNextHeightRatio != value) {
            myNextHeightRatio = value;
            myIsCloudCountValid = false;
            invalidate();
        }
    }

    public void setNextDensity(float value) {
        if(value < 0 || value > 1)
            D.severe("Illegal argument value, density = " + value);
        else if(myNextDensity != value) {
            myNextDensity = value;
            myIsCloudCountValid = false;
            invalidate();
        }
    }

    public void setZRange(Range value) {
        // A new range affects only clouds generated later; existing clouds keep their z.
        if(!RsUtil.equal(myZRange, value)) {
            myZRange = value;
        }
    }

    private void updateLight() {
        // Hands the shared color vector to each active cloud; detached cached clouds receive it
        // again when requestCloud or reflectTransitionPhase brings them back.
        int cloudsLen = myClouds.size();
        for(int i = 0; i < cloudsLen; i++) {
            ClassicCumulusCloud cloud = (ClassicCumulusCloud)myClouds.get(i);
            cloud.setColorTransform(myColorTransformVector);
        }
    }

    public float[] getColorTransformVector() {
        // Returns the field's own array, the same reference that is passed to the clouds.
        return myColorTransformVector;
    }

    @Override
    public void invalidateColorTransform() {
        // The update is deferred to doValidate through the color flag.
        myIsColorTransformValid = false;
        invalidate();
    }

    public boolean getB1() {
        return myB1;
    }

    public void setB1(boolean value) {
        myB1 = value;
        // Reapplies the color vector to the active clouds.
        updateLight();
    }

    public TextureAtlas getAtlas() {
        return myAtlas;
    }
}

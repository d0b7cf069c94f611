/*
 * Three-slice image built from Scale3Textures. Along the texture's direction, the two end slices
 * keep their scaled texture length and the middle slice stretches to fill the rest; across that
 * direction all three slices stretch alike. The constructor positions the slices at native size
 * and then calls setSize, which runs layout.
 */
package rs.lib.display;

import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Rectangle;
import rs.lib.pixi.Sprite;
import rs.lib.texture.Scale3Textures;
import rs.lib.util.RsUtil;

public class Scale3Image extends SizeableImage {

    private float myTextureScale = 1;
    private Scale3Textures myTextures;
    private DisplayObjectContainer myFirst;
    private DisplayObjectContainer mySecond;
    private DisplayObjectContainer myCenter;
    /**
     * Unscaled length of the middle region along the direction: the texture length minus both end
     * regions.
     */
    private float myCenterSize;

    public Scale3Image(Scale3Textures textures) {
        this(textures, 1);
    }

	public Scale3Image(Scale3Textures textures, float textureScale) {
        myTextures = textures;
        myTextureScale = textureScale;
        myFirst = new Sprite(textures.getFirst());
        mySecond = new Sprite(textures.getSecond());
        myCenter = new Sprite(textures.getThird());
        addChild(myFirst);
        addChild(mySecond);
        addChild(myCenter);
        float firstRegionSize = textures.getFirstRegionSize();
        float secondRegionSize = textures.getSecondRegionSize();
        Rectangle textureRect = myTextures.getTexture().getFrame();
        // A direction that is neither horizontal nor vertical leaves myCenterSize at 0 and the
        // slices unplaced, and layout then changes nothing.
        if (RsUtil.equal(textures.getDirection(), Scale3Textures.DIRECTION_HORIZONTAL)) {
            // left and right parts are fixed size
            float centerWidth = textureRect.width - firstRegionSize - secondRegionSize;
            myCenterSize = centerWidth;
            mySecond.setX(centerWidth + firstRegionSize);
            myCenter.setX(firstRegionSize);
        } else
        if (RsUtil.equal(textures.getDirection(), Scale3Textures.DIRECTION_VERTICAL)) {
            // top and bottom parts are fixed size
            float centerHeight = textureRect.height - firstRegionSize - secondRegionSize;
            myCenterSize = centerHeight;
            mySecond.setY(centerHeight + firstRegionSize);
            myCenter.setY(firstRegionSize);
        }
        // All fields must be set before this call, because setSize invokes layout at once.
        setSize(textureRect.width * myTextureScale, textureRect.height * myTextureScale);
	}

	protected void layout() {
        Rectangle textureRect = myTextures.getTexture().getFrame();
        if (RsUtil.equal(myTextures.getDirection(), Scale3Textures.DIRECTION_HORIZONTAL)) {
            float firstRegionSize = myTextures.getFirstRegionSize() * myTextureScale;
            float secondRegionSize = myTextures.getSecondRegionSize() * myTextureScale;
            // For a box 40 high on a texture 20 high at scale 1, stretchY is 2.
            float stretchY = myHeight / (textureRect.height * myTextureScale);
            myFirst.setScaleX(myTextureScale * 1);
            myFirst.setScaleY(myTextureScale * stretchY);
            myCenter.setX(firstRegionSize);
            // This reduces to the remaining length divided by myCenterSize. For a width of 200 at
            // scale 1 with regions 20 and 30 and a center of 50, the scale is 150 / 50 = 3, and
            // the far end lands at 200 - 30 = 170.
            myCenter.setScaleX((myWidth - firstRegionSize - secondRegionSize) / (myCenterSize * myTextureScale) * myTextureScale);
            myCenter.setScaleY(myTextureScale * stretchY);
            mySecond.setX(myWidth - secondRegionSize);
            mySecond.setScaleX(myTextureScale * 1);
            mySecond.setScaleY(myTextureScale * stretchY);
        } else
        if (RsUtil.equal(myTextures.getDirection(), Scale3Textures.DIRECTION_VERTICAL)) {
            float firstRegionSize = myTextures.getFirstRegionSize() * myTextureScale;
            float secondRegionSize = myTextures.getSecondRegionSize() * myTextureScale;
            float stretchX = myWidth / (textureRect.width * myTextureScale);
            myFirst.setScaleX(myTextureScale * stretchX);
            myFirst.setScaleY(myTextureScale * 1);
            myCenter.setY(firstRegionSize);
            myCenter.setScaleX(myTextureScale * stretchX);
            // Same formula as the horizontal case, applied to the height.
            myCenter.setScaleY((myHeight - firstRegionSize - secondRegionSize) / (myCenterSize * myTextureScale) * myTextureScale);
            mySecond.setY(myHeight - secondRegionSize);
            mySecond.setScaleX(myTextureScale * stretchX);
            mySecond.setScaleY(myTextureScale * 1);
        }
	}

}

/*
 * Nine-slice image. Corners keep their scaled texture size, top and bottom edges stretch
 * horizontally, left and right edges stretch vertically, and the center stretches both ways to
 * fill the set width and height. The constructor scales the grid and texture size once; layout
 * runs only when setSize, setWidth or setHeight is called.
 */
package rs.lib.display;

import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Rectangle;
import rs.lib.pixi.Sprite;
import rs.lib.texture.Scale9Textures;

public class Scale9Image extends SizeableImage {

    private float myTextureScale = 1;
    private DisplayObjectContainer myTopLeft;
    private DisplayObjectContainer myTopCenter;
    private DisplayObjectContainer myTopRight;
    private DisplayObjectContainer myMiddleLeft;
    private DisplayObjectContainer myMiddleCenter;
    private DisplayObjectContainer myMiddleRight;
    private DisplayObjectContainer myBottomLeft;
    private DisplayObjectContainer myBottomCenter;
    private DisplayObjectContainer myBottomRight;
    private float myTextureWidth;
    private float myTextureHeight;
    /**
     * Scale9 grid premultiplied by textureScale: x and y are the left and top edge sizes, and
     * width and height are the stretchable middle.
     */
    private Rectangle myGrid;

    public Scale9Image(Scale9Textures textures) {
        this(textures, 1);
    }

	public Scale9Image(Scale9Textures textures, float textureScale) {
        myTextureScale = textureScale;

        myTopLeft = new Sprite(textures.getTopLeft());
        myTopCenter = new Sprite(textures.getTopCenter());
        myTopRight = new Sprite(textures.getTopRight());
        myMiddleLeft = new Sprite(textures.getMiddleLeft());
        myMiddleCenter = new Sprite(textures.getMiddleCenter());
        myMiddleCenter.name = "middleCenter";
        myMiddleRight = new Sprite(textures.getMiddleRight());
        myBottomLeft = new Sprite(textures.getBottomLeft());
        myBottomCenter = new Sprite(textures.getBottomCenter());
        myBottomRight = new Sprite(textures.getBottomRight());

        Rectangle textureRect = textures.getTexture().getFrame();
        myTextureWidth = textureRect.width * myTextureScale;
        myTextureHeight = textureRect.height * myTextureScale;

        addChild(myTopLeft);
        addChild(myTopCenter);
        addChild(myTopRight);
        addChild(myMiddleLeft);
        addChild(myMiddleCenter);
        addChild(myMiddleRight);
        addChild(myBottomLeft);
        addChild(myBottomCenter);
        addChild(myBottomRight);

        Rectangle grid = textures.getScale9Grid();
        myGrid = new Rectangle(grid.x * myTextureScale, grid.y * myTextureScale, grid.width * myTextureScale, grid.height * myTextureScale);
	}

	protected void layout() {
        Rectangle grid = myGrid;
        // Example at scale 1: a 100 by 100 texture with grid x 10, y 10, width 80, height 80, and
        // a box width of 200, gives centerWidth 200 - 20 = 180 and sx 2.25.
        float centerWidth = myWidth - (myTextureWidth - grid.width);
        float centerHeight = myHeight - (myTextureHeight - grid.height);
        // sx and sy are ratios of already scaled lengths, so they are multiplied by textureScale
        // again below to act on the unscaled slice textures.
        float sx = centerWidth / (grid.width);
        float sy = centerHeight / (grid.height);

        // Width of the right column; in the example it is 100 - 90 = 10, so the right column
        // starts at x 190.
        float rightShiftX = myTextureWidth - (grid.x + grid.width);

        // top
        myTopLeft.setScaleX(myTextureScale * 1);
        myTopLeft.setScaleY(myTextureScale * 1);

        // The top-left slice keeps its default position; only the pieces after it are moved.
        myTopCenter.setX(grid.x);
        myTopCenter.setScaleX(myTextureScale * sx);
        myTopCenter.setScaleY(myTextureScale * 1);

        myTopRight.setX(myWidth - rightShiftX);
        myTopRight.setScaleX(myTextureScale * 1);
        myTopRight.setScaleY(myTextureScale * 1);

        // middle
        myMiddleLeft.setY(grid.y);
        myMiddleLeft.setScaleX(myTextureScale * 1);
        myMiddleLeft.setScaleY(myTextureScale * sy);

        myMiddleCenter.setX(grid.x);
        myMiddleCenter.setY(grid.y);
        myMiddleCenter.setScaleX(myTextureScale * sx);
        myMiddleCenter.setScaleY(myTextureScale * sy);

        myMiddleRight.setX(myWidth - rightShiftX);
        myMiddleRight.setY(grid.y);
        myMiddleRight.setScaleX(myTextureScale * 1);
        myMiddleRight.setScaleY(myTextureScale * sy);

        // bottom
        float ypos = myHeight - (myTextureHeight - (grid.y + grid.height));
        // ypos is the box height minus the bottom row height; in the example, a height of 150
        // gives 140.
        myBottomLeft.setX(0);
        myBottomLeft.setY(ypos);
        myBottomLeft.setScaleX(myTextureScale * 1);
        myBottomLeft.setScaleY(myTextureScale * 1);

        myBottomCenter.setY(ypos);
        myBottomCenter.setX(grid.x);
        myBottomCenter.setScaleX(myTextureScale * sx);
        myBottomCenter.setScaleY(myTextureScale * 1);

        myBottomRight.setX(myWidth - rightShiftX);
        myBottomRight.setY(ypos);
        myBottomRight.setScaleX(myTextureScale * 1);
        myBottomRight.setScaleY(myTextureScale * 1);
	}

}

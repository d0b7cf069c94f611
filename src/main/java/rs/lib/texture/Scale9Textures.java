/*
 * Cuts one texture's frame into a 3x3 grid of textures on the same base texture, for drawing
 * resizable nine-slice images. The grid rectangle gives the left column width and top row height
 * as its x and y, and the center cell's size as its width and height. The right column and bottom
 * row take whatever space is left in the frame. All nine textures are built once in the
 * constructor, and the getters only return them.
 */
package rs.lib.texture;

import rs.lib.pixi.BaseTexture;
import rs.lib.pixi.Rectangle;
import rs.lib.pixi.Texture;

public class Scale9Textures {
	/**
	 * @see rs.lib.pixi.Texture
	 */
	private Texture myTexture;
	
	/**
	 * @see rs.lib.pixi.Rectangle
	 */
	private Rectangle myScale9Grid;
	
	/**
	 * @see rs.lib.pixi.Texture
	 */
	private Texture myTopLeft;
	
	/**
	 * @see rs.lib.pixi.Texture
	 */
	private Texture myTopCenter;
	
	/**
	 * @see rs.lib.pixi.Texture
	 */
	private Texture myTopRight;
	
	/**
	 * @see rs.lib.pixi.Texture
	 */
	private Texture myMiddleLeft;
	
	/**
	 * @see rs.lib.pixi.Texture
	 */
	private Texture myMiddleCenter;
	
	/**
	 * @see rs.lib.pixi.Texture
	 */
	private Texture myMiddleRight;
	
	/**
	 * @see rs.lib.pixi.Texture
	 */
	private Texture myBottomLeft;
	
	/**
	 * @see rs.lib.pixi.Texture
	 */
	private Texture myBottomCenter;
	
	/**
	 * @see rs.lib.pixi.Texture
	 */
	private Texture myBottomRight;
	
	public Scale9Textures(Texture texture, Rectangle scale9Grid) {
		myTexture = texture;
		myScale9Grid = scale9Grid;
		
		Rectangle r = texture.getFrame();
		float tx = r.x;
		float ty = r.y;
		float tw = r.width;
		float th = r.height;
		
		BaseTexture bt = texture.getBaseTexture();
		
		// p1 and p2 are the left column width and top row height, p3 and p4 are the center width
		// and height, and p5 and p6 are the leftover right column width and bottom row height. All
		// of them are measured from the frame's origin.
		float p1 = scale9Grid.x;
		float p2 = scale9Grid.y;
		float p3 = scale9Grid.width;
		float p4 = scale9Grid.height;
		// Worked example: a 100x60 frame with grid (10, 8, 80, 44) gives p5 = 100 - 90 = 10 and p6
		// = 60 - 52 = 8.
		float p5 = tw - (p1 + p3);
		float p6 = th - (p2 + p4);
		
		myTopLeft = new Texture(bt, new Rectangle(tx, ty, p1, p2));
		myTopCenter = new Texture(bt, new Rectangle(tx + p1, ty, p3, p2));
		// This width is the same value as p5, worked out inline.
		myTopRight = new Texture(bt, new Rectangle(tx + p1 + p3, ty, tw - (p1 + p3), p2));
		
		myMiddleLeft = new Texture(bt, new Rectangle(tx, ty + p2, p1, p4));
		myMiddleCenter = new Texture(bt, new Rectangle(tx + p1, ty + p2, p3, p4));
		myMiddleRight = new Texture(bt, new Rectangle(tx + p1 + p3, ty + p2, p5, p4));
		
		// The bottom row starts below the top row and the center row, at ty + p2 + p4.
		myBottomLeft = new Texture(bt, new Rectangle(tx, ty + p2 + p4, p1, p6));
		myBottomCenter = new Texture(bt, new Rectangle(tx + p1, ty + p2 + p4, p3, p6));
		myBottomRight = new Texture(bt, new Rectangle(tx + p1 + p3, ty + p2 + p4, p5, p6));
	}
	
	/**
	 * @return rs.lib.pixi.Texture
	 */
	public Texture getBottomCenter() {
		return myBottomCenter;
	}

	/**
	 * @return rs.lib.pixi.Texture
	 */
	public Texture getBottomLeft() {
		return myBottomLeft;
	}

	/**
	 * @return rs.lib.pixi.Texture
	 */
	public Texture getBottomRight() {
		return myBottomRight;
	}

	/**
	 * @return rs.lib.pixi.Texture
	 */
	public Texture getMiddleCenter() {
		return myMiddleCenter;
	}

	/**
	 * @return rs.lib.pixi.Texture
	 */
	public Texture getMiddleLeft() {
		return myMiddleLeft;
	}

	/**
	 * @return rs.lib.pixi.Texture
	 */
	public Texture getMiddleRight() {
		return myMiddleRight;
	}

	/**
	 * @see rs.lib.pixi.Rectangle
	 */
	public Rectangle getScale9Grid() {
		return myScale9Grid;
	}
	
	/**
	 * @see rs.lib.pixi.Texture
	 */
	public Texture getTexture() {
		return myTexture;
	}

	/**
	 * @return rs.lib.pixi.Texture
	 */
	public Texture getTopCenter() {
		return myTopCenter;
	}

	/**
	 * @return rs.lib.pixi.Texture
	 */
	public Texture getTopLeft() {
		return myTopLeft;
	}
	
	/**
	 * @return rs.lib.pixi.Texture
	 */
	public Texture getTopRight() {
		return myTopRight;
	}
}

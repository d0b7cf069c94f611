/*
 * Helpers for a tree of display objects that has no common size API, so size reads and writes
 * branch on the concrete type and pick the matching setter or getter. These helpers are used for
 * size measurement across a subtree, and alongside them are lookup of children by slash-separated
 * name paths, parent-chain checks and conditional adding or removing of a child. Every point,
 * rectangle and distance conversion reads the node's world transform and treats it as a 2x3 affine
 * matrix. Two of these conversions share static scratch points. Cloning rebuilds a tree of
 * MovieClips, containers and Sprites.
 */
package rs.lib.display;

import rs.lib.D;
import rs.lib.controls.RsControl;
import rs.lib.font.TextField;
import rs.lib.pixi.BitmapText;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.MovieClip;
import rs.lib.pixi.Point;
import rs.lib.pixi.Rectangle;
import rs.lib.pixi.Sprite;

public class DisplayUtil {
/**
 * Resolves a slash-separated path of child names starting at dob. It splits at the first slash,
 * looks that name up among dob's direct children and recurses on the rest, so "panel/button/icon"
 * finds "panel" and then resolves "button/icon" inside it. It returns null when dob is not a
 * container or when any step finds no child, because the recursive call then gets null and fails
 * the container test.
 */
public static DisplayObject findDisplayObject (DisplayObject dob, String qname)
    {
        DisplayObject result = null;
        String childName = qname;
        String nestedName = null;
        int sepIndex = qname.indexOf("/");
        if (sepIndex != -1) {
            childName = qname.substring(0, sepIndex);
            nestedName = qname.substring(sepIndex + 1);
        }
        if (dob instanceof DisplayObjectContainer) {
            DisplayObjectContainer container = (DisplayObjectContainer)dob;
            result = container.getChildByName(childName);
            if (nestedName != null) {
                result = DisplayUtil.findDisplayObject(result, nestedName);
            }
        }
        return result;
    }

/**
 * Same lookup as findDisplayObject, but gives null when the found object is missing or is not a
 * Sprite.
 */
public static Sprite findImage (DisplayObject dob, String qname)
{
        DisplayObject resultDob = DisplayUtil.findDisplayObject(dob, qname);
        Sprite result = null;
        if ((resultDob instanceof Sprite)) {
            result = (Sprite)resultDob;
        }
        return result;
    }

/**
 * Walks up the parent chain starting at child itself, so an object counts as part of itself. A
 * null child, or reaching the root without meeting parent, gives false.
 */
public static boolean isPartOf (DisplayObject parent, DisplayObject child)
        {
            boolean result = false;
            DisplayObject dob = child;
            while (true) {
                if (dob == null) {
                    break;
                }
                if (dob == parent) {
                    result = true;
                    break;
                }
                dob = dob.parent;
            }
            return result;
        }

        /**
         * Finds the largest single width and the largest single height among container and its
         * visible descendants. Each is taken separately and positions are ignored, so the result
         * is not a bounding box. result is zeroed first because deepFindSize only ever raises it.
         */
        public static void findSize (DisplayObject container, Point result)
        {
            result.x = (result.y = 0);
            DisplayUtil.deepFindSize(container, result);
        }

        private static void deepFindSize (DisplayObject child, Point result)
        {
            // Types that hackGetWidth and hackGetHeight do not recognise contribute 0.
            result.x = Math.max(result.x, DisplayUtil.hackGetWidth(child));
            result.y = Math.max(result.y, DisplayUtil.hackGetHeight(child));
            if ((child instanceof DisplayObjectContainer)) {
                DisplayObjectContainer container = (DisplayObjectContainer)child;
                int n = container.children.size();
                for (int i = 0; i < n; i++) {
                    DisplayObject subnode = (DisplayObject)container.children.get(i);
                    // An invisible child is skipped together with its whole subtree, while the
                    // node the walk starts from is measured whatever its visibility.
                    if (subnode.isVisible()) {
                        DisplayUtil.deepFindSize(subnode, result);
                    }
                }
            }
        }

        /**
         * Appends when including, by passing -1 as the index.
         */
        public static void nest (DisplayObjectContainer parent, DisplayObject child, boolean isInclude)
        {
            nest(parent, child, isInclude, -1);
        }
        /**
         * Makes the child's membership match isInclude and does nothing when it already matches. A
         * null child is ignored and a null parent is only logged.
         */
        public static void nest (DisplayObjectContainer parent, DisplayObject child, boolean isInclude, int index)
        {
            if (child != null) {
                if (parent == null) {
                    D.severe("UiUtil.nest(), parent instanceof null");
                }
                else {
                    // Any parent counts, so a child already held by a different container is
                    // treated as included and is neither moved nor added here.
                    boolean isNested = child.parent != null;
                    if (isInclude != isNested) {
                        if (isInclude) {
                            if (index == -1) {
                                parent.addChild(child);
                            }
                            else
                                parent.addChildAt(child, index);
                        }
                        else
                        {
                            parent.removeChild(child);
                        }
                    }
                }
            }
        }

        /**
         * Scratch points shared by rectLocalToGlobal and distanceLocalToGlobal. Each call of those
         * overwrites them, so their contents mean something only within one call.
         */
        private static Point ourTempPoint1 = new Point();
        private static Point ourTempPoint2 = new Point();

        public static Point localToGlobal (DisplayObject dob, Point pos)
        {
            return localToGlobal(dob, pos, null);
        }

        /**
         * Applies the world transform, read row by row: indices 0-2 form the first row and 3-5 the
         * second. With scale 2 and translation (10, 5) the array is [2, 0, 10, 0, 2, 5], and local
         * (3, 4) maps to (16, 13). A new Point is made only when result is null.
         */
        public static Point localToGlobal (DisplayObject dob, Point pos, Point result)
        {
            if (result == null) {
                result = new Point(0.0F, 0.0F);
            }

            float[] localToWorld = dob.getWorldTransform();
            float m00 = localToWorld[0];
            float m10 = localToWorld[3];
            float m01 = localToWorld[1];
            float m11 = localToWorld[4];
            float m02 = localToWorld[2];
            float m12 = localToWorld[5];
            // Both coordinates are read into locals before anything is written, so result may be
            // the same object as pos.
            float x = pos.x;
            float y = pos.y;
            result.x = (x * m00 + y * m01 + m02);
            result.y = (x * m10 + y * m11 + m12);

            return result;
        }

        public static Point globalToLocal (DisplayObject dob, Point pos)
        {
            return globalToLocal(dob, pos, null);
        }

        /**
         * Inverts the mapping of localToGlobal by solving the two row equations instead of
         * building an inverse matrix, and it reads its inputs first, so result may be pos. It
         * divides by m00 and by m11 - m10*m01/m00, so both must be non-zero for a finite result.
         */
        public static Point globalToLocal (DisplayObject dob, Point pos, Point result)
        {
            if (result == null) {
                result = new Point(0.0F, 0.0F);
            }
            float[] localToWorld = dob.getWorldTransform();
            float m00 = localToWorld[0];
            float m10 = localToWorld[3];
            float m01 = localToWorld[1];
            float m11 = localToWorld[4];
            float m02 = localToWorld[2];
            float m12 = localToWorld[5];
            float x1 = pos.x;
            float y1 = pos.y;

            // Solve the affine world transform for the local coordinates
            result.y = ((y1 - m10 / m00 * x1 + m10 / m00 * m02 - m12) / (m11 - m10 * m01 / m00));
            // Substitutes the solved y back into the first row. With the matrix [2, 0, 10, 0, 2,
            // 5], global (16, 13) gives y = (13 - 5) / 2 = 4 and then x = (16 - 0 - 10) / 2 = 3,
            // which recovers local (3, 4).
            result.x = ((x1 - result.y * m01 - m02) / m00);

            return result;
        }

        public static Rectangle rectLocalToGlobal (DisplayObject dob, Rectangle srcRect)
        {
            return rectLocalToGlobal(dob, srcRect, null);
        }

        /**
         * Maps only the top-left and bottom-right corners and rebuilds the rectangle from them.
         * Under rotation this is not the bounds of the turned rectangle, and a flipping transform
         * yields a negative width or height.
         */
        public static Rectangle rectLocalToGlobal (DisplayObject dob, Rectangle srcRect, Rectangle result)
        {
            ourTempPoint1.x = srcRect.x;
            ourTempPoint1.y = srcRect.y;
            ourTempPoint2.x = (srcRect.x + srcRect.width);
            ourTempPoint2.y = (srcRect.y + srcRect.height);

            // The scratch points serve as both input and output, which works because localToGlobal
            // reads its input before writing.
            Point p1 = localToGlobal(dob, ourTempPoint1, ourTempPoint1);
            Point p2 = localToGlobal(dob, ourTempPoint2, ourTempPoint2);

            if (result == null) {
                result = new Rectangle(p1.x, p1.y, p2.x - p1.x, p2.y - p1.y);
            } else {
                result.x = p1.x;
                result.y = p1.y;
                result.width = (p2.x - p1.x);
                result.height = (p2.y - p1.y);
            }

            return result;
        }

        public static Rectangle rectGlobalToLocal (DisplayObject dob, Rectangle srcRect)
        {
            return rectGlobalToLocal(dob, srcRect, null);
        }

        /**
         * Corner-based inverse of rectLocalToGlobal, with the same limits under rotation or flips.
         * It allocates its own corner points instead of using the shared scratch ones.
         */
        public static Rectangle rectGlobalToLocal (DisplayObject dob, Rectangle srcRect, Rectangle result)
        {
            Point p1 = new Point(srcRect.x, srcRect.y);
            Point p2 = new Point(srcRect.x + srcRect.width, srcRect.y + srcRect.height);

            p1 = globalToLocal(dob, p1, p1);
            p2 = globalToLocal(dob, p2, p2);

            if (result == null) {
                result = new Rectangle(p1.x, p1.y, p2.x - p1.x, p2.y - p1.y);
            } else {
                result.x = p1.x;
                result.y = p1.y;
                result.width = (p2.x - p1.x);
                result.height = (p2.y - p1.y);
            }

            return result;
        }

        /**
         * Converts a horizontal length by mapping (0, 0) and (distance, 0) and taking the
         * difference in x. With uniform scale 2, a distance of 5 becomes 10, and any y component
         * that a rotation introduces is dropped.
         */
        public static float distanceLocalToGlobal (DisplayObject dob, float distance)
        {
            Point p1 = ourTempPoint1;
            p1.x = 0.0F;
            p1.y = 0.0F;
            Point p2 = ourTempPoint2;
            p2.x = distance;
            p2.y = 0.0F;

            // The two-argument form allocates new result points, so the scratch points are only
            // read here.
            p1 = localToGlobal(dob, p1);
            p2 = localToGlobal(dob, p2);

            return p2.x - p1.x;
        }

        /**
         * Builds a new object of the first matching type, tested in the order MovieClip,
         * container, Sprite. Only the name, position and pivot are copied, and the container
         * branch copies the name and pivot but not the position. Other properties start at the new
         * object's defaults.
         */
        public static DisplayObject clone(DisplayObject src) { DisplayObject result = null;

            if ((src instanceof MovieClip)) {
                MovieClip mcSrc = (MovieClip)src;
                MovieClip mcResult = new MovieClip(mcSrc.getTextures());
                mcResult.name = mcSrc.name;
                mcResult.setX(mcSrc.getX());
                mcResult.setY(mcSrc.getY());
                mcResult.setPivotX(mcSrc.getPivotX());
                mcResult.setPivotY(mcSrc.getPivotY());
                result = mcResult;
            }
            else if ((src instanceof DisplayObjectContainer)) {
                DisplayObjectContainer ctSrc = (DisplayObjectContainer)src;
                DisplayObjectContainer ctResult = new DisplayObjectContainer();
                ctResult.name = ctSrc.name;
                ctResult.setPivotX(ctSrc.getPivotX());
                ctResult.setPivotY(ctSrc.getPivotY());
                int n = ctSrc.children.size();
                for (int i = 0; i < n; i++) {
                    DisplayObject dob = (DisplayObject)ctSrc.children.get(i);
                    // Each child is cloned recursively, so the copy reaches the whole subtree.
                    DisplayObject cloned = clone(dob);
                    ctResult.addChild(cloned);
                }
                result = ctResult;
            }
            else if ((src instanceof Sprite)) {
                Sprite spriteSrc = (Sprite)src;
                Sprite spriteResult = new Sprite(spriteSrc.getTexture());
                spriteResult.name = (spriteSrc.name);
                spriteResult.setX(spriteSrc.getX());
                spriteResult.setY(spriteSrc.getY());
                spriteResult.setPivotX(spriteSrc.getPivotX());
                spriteResult.setPivotY(spriteSrc.getPivotY());
                result = spriteResult;
            }
            else {
                // An unsupported type is only logged, and the method returns null.
                D.severe("DisplayUtil.clone() unexpected dob type");
            }

            return result;
        }

        /**
         * Sets the position first, then the size through hackSetSize.
         */
        public static void hackSetRect (DisplayObject dob, int left, int top, int width, int height)
        {
            dob.setX(left);
            dob.setY(top);
            hackSetSize(dob, width, height);
        }

        /**
         * The RsControl and Sprite branches exclude each other, but SizeableImage and RsBox are
         * both tested, so an object of both types gets setSize twice. Text types have no branch
         * here and keep their size.
         */
        public static void hackSetSize (DisplayObject dob, float width, float height)
        {
            if ((dob instanceof RsControl)) {
                RsControl control = (RsControl)dob;
                control.setSize(width, height);
            } else if ((dob instanceof Sprite)) {
                Sprite sprite = (Sprite)dob;
                sprite.setSize(width, height);
            } else {
                if ((dob instanceof SizeableImage)) {
                    SizeableImage image = (SizeableImage)dob;
                    image.setSize(width, height);
                }
                if ((dob instanceof RsBox)) {
                    RsBox box = (RsBox)dob;
                    box.setSize(width, height);
                }
            }
        }

        /**
         * Tested in the order RsControl, BitmapText, TextField, Sprite, and the first match wins.
         * Only when none of these matches are SizeableImage and RsBox each tried, and any other
         * type is left unchanged.
         */
        public static void hackSetWidth (DisplayObject dob, float width)
        {
            if ((dob instanceof RsControl))
                ((RsControl)dob).setWidth(width);
            else if ((dob instanceof BitmapText))
                ((BitmapText)dob).setWidth(width);
            else if ((dob instanceof TextField))
                ((TextField)dob).setWidth(width);
            else if ((dob instanceof Sprite))
                ((Sprite)dob).setWidth(width);
            else {
                if ((dob instanceof SizeableImage)) {
                    ((SizeableImage)dob).setWidth(width);
                }
                if ((dob instanceof RsBox))
                    ((RsBox)dob).setWidth(width);
            }
        }

        /**
         * Same type order as hackSetWidth, but RsBox has no branch, so an RsBox that is none of
         * the other types reads as width 0, as does any unknown type.
         */
        public static float hackGetWidth (DisplayObject dob)
        {
            float result;
            if ((dob instanceof RsControl))
                result = ((RsControl)dob).getWidth();
            else if ((dob instanceof BitmapText))
                result = ((BitmapText)dob).getWidth();
            else if ((dob instanceof TextField))
                result = ((TextField)dob).getWidth();
            else if ((dob instanceof Sprite))
                result = ((Sprite)dob).getWidth();
            else if ((dob instanceof SizeableImage))
                result = ((SizeableImage)dob).getWidth();
            else {
                result = 0.0F;
            }
            return result;
        }

        /**
         * Mirrors hackSetWidth for height, with the same type order and fallbacks.
         */
        public static void hackSetHeight (DisplayObject dob, float height)
        {
            if ((dob instanceof RsControl))
                ((RsControl)dob).setHeight(height);
            else if ((dob instanceof BitmapText))
                ((BitmapText)dob).setHeight(height);
            else if ((dob instanceof TextField))
                ((TextField)dob).setHeight(height);
            else if ((dob instanceof Sprite))
                ((Sprite)dob).setHeight(height);
            else {
                if ((dob instanceof SizeableImage)) {
                    ((SizeableImage)dob).setHeight(height);
                }
                if ((dob instanceof RsBox))
                    ((RsBox)dob).setHeight(height);
            }
        }

        /**
         * Mirrors hackGetWidth: unknown types and plain RsBox objects report 0.
         */
        public static float hackGetHeight (DisplayObject dob)
        {
            float result;
            if ((dob instanceof RsControl))
                result = ((RsControl)dob).getHeight();
            else if ((dob instanceof BitmapText))
                result = ((BitmapText)dob).getHeight();
            else if ((dob instanceof TextField))
                result = ((TextField)dob).getHeight();
            else if ((dob instanceof Sprite))
                result = ((Sprite)dob).getHeight();
            else if ((dob instanceof SizeableImage))
                result = ((SizeableImage)dob).getHeight();
            else {
                result = 0.0F;
            }
            return result;
        }

        /**
         * Only RsControl objects are validated; anything else is ignored.
         */
        public static void hackValidate (DisplayObject dob)
        {
            if ((dob instanceof RsControl))
                ((RsControl)dob).validate();
        }

        /**
         * As hackValidate, but invalidates instead.
         */
        public static void hackInvalidate (DisplayObject dob)
        {
            if ((dob instanceof RsControl))
                ((RsControl)dob).invalidate();
        }
}

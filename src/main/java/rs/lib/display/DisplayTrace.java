/*
 * Builds a multi-line text dump of a display object tree. `format` returns null for null and
 * otherwise starts `deepFormat` at the root. `deepFormat` writes one line per object: a label, the
 * coordinates, and only the size, pivot, frame, alpha and scale values that are present or
 * non-default. It then appends each container child below it with deeper indentation.
 */
package rs.lib.display;

import java.math.BigDecimal;
import java.util.Iterator;

import rs.lib.D;
import rs.lib.font.TextField;
import rs.lib.pixi.BitmapText;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.MovieClip;
import rs.lib.pixi.Sprite;

public class DisplayTrace {

    public static String format(DisplayObject o) {
        if (o == null) return null;
        return DisplayTrace.deepFormat(o, "", 1f);
    }

	/**
	 Returns a description of the specified display object and all
	 nested children, one line per object, children indented below
	 their container.
	 */
	private static String deepFormat(DisplayObject o, String indent, float depth)
	{
		String str = ""+indent;
		if (!o.isVisible())
		{
			str += "[INVISIBLE]";
		}
		String nameStr = o.name;
		
		if (o instanceof MovieClip)
		{
			str += "[MovieClip] ";
		}
		
		// Unnamed text objects are labelled by their text; an explicit name always wins.
		if (o instanceof BitmapText && nameStr == null)
		{
			BitmapText bt = (BitmapText) o;
			nameStr = "[txt] \"" + bt.getText() + "\"";
		}
		
		if (o instanceof TextField && nameStr == null)
		{
			TextField tf = (TextField) o;
			nameStr = "[txt] \"" + tf.getText() + "\"";
		}
		
		if (nameStr == null) nameStr = o.getClass().getName();
		// `BigDecimal` prints the float's exact binary value. If the conversion throws, for
		// example on NaN or infinity, the error is logged and this line lacks coordinates.
		try {
			str += nameStr 
			+", x="+new BigDecimal(o.getX()).toString()
			+", y="+new BigDecimal(o.getY()).toString();
		} catch (RuntimeException e) { D.severe(e.toString() + "\n o.x="+o.getX()+", o.y="+o.getY() + ", name="+nameStr);}
	
	
		if (o instanceof Sprite) {
			Sprite srf = (Sprite) o;
			str += ", width="+srf.getWidth()+", height="+srf.getHeight();
		}
		
		if (o.getPivotX() != 0.0 || o.getPivotY() != 0.0)
		{
			str += ", pivotX="+o.getPivotX()+", pivotY="+o.getPivotY();
		}
	
		if (o instanceof Sprite) {
		}
		
		if (o instanceof RsBox)
		{
			RsBox pBox = (RsBox) o;
			String sizeStr = ", size: "+pBox.getWidth()+", "+pBox.getHeight();
			str += sizeStr;
		}
		
		if (o instanceof MovieClip)
		{
			MovieClip mc = (MovieClip) o;
			str += ", currentFrame="+mc.getCurrentFrame()+", numFrames="+mc.getNumFrames();
		}
		if (o.getAlpha() != 1.0) {
			str += ", alpha="+o.getAlpha();
		}
		
		float sx = o.getScaleX();
		float sy = o.getScaleY();
		if (sx != 1.0 || sy != 1.0) {
			// Scale goes on its own line at the object's indent.
			str += "\n" +indent+ "scaleX="+sx+", scaleY="+sy;
		}


		str += "\n";
		
		if (o instanceof DisplayObjectContainer)
		{
			DisplayObjectContainer container = (DisplayObjectContainer) o;
			DisplayObject child;
			for (Iterator<DisplayObject> iter = container.children.iterator(); iter.hasNext(); )
			{
				child = (DisplayObject) iter.next();
				// Each level adds two spaces, so nesting shows only through indentation.
				str += deepFormat(child, indent+"  ", depth+1);
			}
		}
		return str;
	}
}

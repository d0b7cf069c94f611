/*
 * Bundles the Android Context, target Bitmap, Canvas and Paint used for drawing, and reads the
 * display density into dpiScale.
 */
package rs.lib.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class CaContext {
	
	public float dpiScale = 1;
	
	public Context context;
	
	public Bitmap bitmap;
	
	public Canvas canvas;
	
	public Paint paint;
	

	public CaContext(Context context, Bitmap bitmap, Canvas canvas, Paint paint) {
		this.context = context;
		this.bitmap = bitmap;
		this.canvas = canvas;
		this.paint = paint;
		// This replaces the default of 1, so context must be non-null.
		dpiScale = context.getResources().getDisplayMetrics().density;
	}

}

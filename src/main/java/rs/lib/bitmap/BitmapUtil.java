/*
 * Opens an asset by path and decodes it into a Bitmap; it returns null when an IOException occurs
 * or the data cannot be decoded.
 */
package rs.lib.bitmap;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {
	
	public static Bitmap loadBitmapFromAssets(AssetManager mgr, String path) {
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = mgr.open(path);
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			Log.e("yo", "Failed loading Bitmap, path: " + path, e);
		} finally {
			// is stays null when open throws, so only a stream that was actually opened gets
			// closed.
			if(is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

}

/*
 * Per-key entry in BitmapManager's map that holds the load in flight, the loaded pixels and the
 * count of outstanding requests.
 */
package rs.lib.bitmap;

class BitmapItem {
	public BitmapItem() {
		task = null;
		bitmap = null;
		requestCount = 0;
	}

	public BitmapLoadTask task;
	public PixelBuffer bitmap;
	public int requestCount;
}

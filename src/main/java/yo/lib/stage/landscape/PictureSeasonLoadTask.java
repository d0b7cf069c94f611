/*
 * Loads a picture file, and optionally a mask file, into bitmaps in doInit, then in doFinish turns
 * the picture into a texture wrapped in a single-image sprite tree. The two bitmaps pass from
 * doInit to doFinish through fields, so doInit must run first, and each bitmap is recycled once it
 * has been used. When a mask is present, its opaque areas are cut out of the picture and the cut
 * edges are softened by applyBlur. A memory check runs before the texture is created.
 */
package yo.lib.stage.landscape;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.pixi.BaseTexture;
import rs.lib.pixi.PixiRenderer;
import rs.lib.task.TaskEvent;
import rs.lib.texture.SpriteTree;
import rs.lib.texture.SpriteTreeLoadTask;
import rs.lib.util.RsAndroidUtil;

public class PictureSeasonLoadTask extends SpriteTreeLoadTask {
	private static final int DUMMY_BLUR_FACTOR = 2;
	private Bitmap myPictureBitmap;
	private Bitmap myMaskBitmap;
	private String myPictureUrl;
	private String myMaskUrl;

	public PictureSeasonLoadTask(PixiRenderer renderer, String pictureUrl) {
		this(renderer, pictureUrl, null);
	}
	public PictureSeasonLoadTask(PixiRenderer renderer, String pictureUrl, String maskUrl) {
		super(renderer);
		myPictureUrl = pictureUrl;
		myMaskUrl = maskUrl;
	}

	@Override
	protected void doInit() {
		// A null path or a failed decode leaves the picture null, and the task then finishes with
		// an error.
		if (myPictureUrl != null) myPictureBitmap = BitmapFactory.decodeFile(myPictureUrl);
		if (myPictureBitmap == null) {
			errorFinish(new Exception("picture bitmap not found"));
		}
		
		// A mask that fails to decode stays null, and the picture is then used without masking.
		if (myMaskUrl != null) myMaskBitmap = BitmapFactory.decodeFile(myMaskUrl);
	}
	
	@TargetApi(12)
	@Override
	public void doFinish(TaskEvent event) {
		super.doFinish(event);
		// This also covers the missing-picture error raised in doInit, so the later code can
		// assume a decoded picture.
		if (isCancelled() || myError != null) return;
		
		if (Build.VERSION.SDK_INT < 12) throw new RuntimeException("Transparent bitmap loading is not supported on Android 3.1 and less");
		
		// The copy is mutable and ARGB_8888, so a canvas can draw into it and it can hold
		// per-pixel alpha.
		Bitmap bitmap = myPictureBitmap.copy(Bitmap.Config.ARGB_8888, true);
		myPictureBitmap.recycle();
		bitmap.setHasAlpha(true);
		boolean useMask = myMaskBitmap != null;
		if (useMask) {
			Canvas canvas = new Canvas();
			canvas.setBitmap(bitmap);
			Paint m_Paint = new Paint();
			// DST_OUT removes picture alpha in proportion to the mask's alpha, so fully opaque
			// mask pixels become fully transparent in the picture.
			m_Paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			canvas.drawBitmap(myMaskBitmap, 0, 0, m_Paint);
			applyBlur(bitmap, DUMMY_BLUR_FACTOR);
			myMaskBitmap.recycle();
			myMaskBitmap = null;
		}
		final long width = bitmap.getWidth();
		final long height = bitmap.getHeight();
		// The size is counted at 4 bytes per pixel, using longs so the product cannot overflow
		// int; for example, 2048x1024 gives 8 MB.
		double megabytes = (width * height * 4) / (1024.0 * 1024);
		double availableMegabytes = RsAndroidUtil.getAvailableMemoryMb();
		D.p("availableMemoryMb=" + availableMegabytes + ", pixelBufferMb=" + megabytes);
		// One MB of headroom is required, so an 8 MB buffer needs at least 9 MB available.
		if (megabytes + 1 > availableMegabytes) {
			bitmap.recycle();
			myError = new Exception("Not enough memory\navailableMb=" + availableMegabytes + ", maxMb=" + RsAndroidUtil.getMaxMemoryMb() + ", requiredMb=" + megabytes + "\nbitmap size: " + bitmap.getWidth() + "x" + bitmap.getHeight());
			throw new RuntimeException(myError);
		}
		BaseTexture texture = myRenderer.createTexture(bitmap);
		bitmap.recycle();
		JSONObject jo;
		try {
			// Describes one image named picture at the origin, whose region spans the whole
			// texture.
			jo = new JSONObject("{\"name\":\"picture\",\"type\":\"image\",\"x\":\"0\",\"y\":\"0\",\"width\":\"" + texture.getWidth() + "\",\"height\":\"" + texture.getHeight() + "\",\"region\": {\"x\":\"0\",\"y\":\"0\",\"width\":\"" + texture.getWidth() + "\",\"height\":\"" + texture.getHeight() + "\"}}");
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		mySpriteTree = new SpriteTree(texture, jo);
	}
	/**
	 * Blurs bmp by shrinking it by factor and scaling it back up, then drawing the result over
	 * bmp. The unblurred copy is then drawn SRC_ATOP, which takes colour from the sharp copy but
	 * keeps the blurred layer's alpha, so only the edges soften. Integer division drops
	 * remainders: a 1001 px width becomes 500 and then 1000.
	 */
	private void applyBlur(Bitmap bmp, int factor) {
		Bitmap m_Bitmap;
		Bitmap smallBitmap;
		Bitmap posterBitmap;
		m_Bitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);

		smallBitmap = Bitmap.createScaledBitmap(bmp, bmp.getWidth()
				/ factor, bmp.getHeight() / factor, true);
		posterBitmap = Bitmap.createScaledBitmap(smallBitmap, smallBitmap
				.getWidth()
				* factor, smallBitmap.getHeight() * factor, true);
		smallBitmap.recycle();
		Canvas m_Canvas = new Canvas();
		Paint m_Paint = new Paint();

		m_Canvas.setBitmap(bmp);
		m_Canvas.drawBitmap(posterBitmap, 0, 0, m_Paint);
		posterBitmap.recycle();

		m_Paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		m_Canvas.drawBitmap(m_Bitmap, 0, 0, m_Paint);
		m_Bitmap.recycle();
	}

}

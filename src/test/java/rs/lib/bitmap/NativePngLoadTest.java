/*
 * Writes a 2x2 ARGB image as a PNG into a temporary package, opens it as the asset source of a
 * BitmapManager, and decodes it with a BitmapLoadTask on a TestEngineThread. The test waits on the
 * task's finish signal, reads the four pixels from the bitmap the manager holds, and checks that
 * IntBufferUtil's memory count rises by 16 while the bitmap is held and falls back after
 * releaseBitmap. Every BitmapManager call runs on the engine thread through engine.call.
 */
package rs.lib.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.content.res.AssetManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.IntBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rs.lib.thread.TestEngineThread;
import rs.lib.util.IntBufferUtil;

@RunWith(RobolectricTestRunner.class)
public class NativePngLoadTest {
	private static final String PATH = "tex/pixels.png";

	@Rule
	public TemporaryFolder myTemp = new TemporaryFolder();

	@Test
	public void pngAssetIsDecodedIntoANativeBuffer() throws Exception {
		// a 2x2 PNG asset: opaque red, green, blue, and half-transparent white
		BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, 0xFFFF0000);
		image.setRGB(1, 0, 0xFF00FF00);
		image.setRGB(0, 1, 0xFF0000FF);
		image.setRGB(1, 1, 0x80FFFFFF);
		final AssetManager assets = assetsWith(image);

		TestEngineThread engine = new TestEngineThread();
		final CountDownLatch finished = new CountDownLatch(1);
		// The used memory is read after requestBitmap but before the task starts, so the later
		// comparison counts only what the decode adds.
		final long usedBefore = engine.call(() -> {
			BitmapManager.instantiate(new ContextWrapper(RuntimeEnvironment.getApplication()) {
				@Override
				public AssetManager getAssets() {
					return assets;
				}
			});
			BitmapManager.geti().requestBitmap(PATH, true);
			// (BitmapLoadTask loads the library)
			BitmapLoadTask task = new BitmapLoadTask(PATH, true);
			long used = IntBufferUtil.getUsedMemory();
			task.onFinishSignal.add(e -> finished.countDown());
			task.start();
			return used;
		});
		assertTrue(finished.await(10, TimeUnit.SECONDS));

		int[] rgba = engine.call(() -> {
			IntBuffer pixels = BitmapManager.geti().getBitmap(PATH, true).getPixels();
			int[] result = new int[4];
			// Each int holds one pixel, so four ints cover the 2x2 image row by row: (0,0), (1,0),
			// (0,1), (1,1).
			for (int i = 0; i < 4; i++) result[i] = pixels.get(i);
			return result;
		});
		// R, G, B, A bytes in memory order, alpha not premultiplied
		assertEquals(0xFF0000FF, rgba[0]);
		assertEquals(0x00FF00FF, rgba[1]);
		assertEquals(0x0000FFFF, rgba[2]);
		assertEquals(0xFFFFFF80, rgba[3]);
		// Four pixels at 4 bytes each: 16 bytes of native memory held for the bitmap until it is
		// released.
		assertEquals(usedBefore + 16, IntBufferUtil.getUsedMemory());

		engine.call(() -> {
			BitmapManager.geti().releaseBitmap(PATH, true);
			return null;
		});
		assertEquals(usedBefore, IntBufferUtil.getUsedMemory());
		engine.stop();
	}

	/**
	 * An AssetManager over a package holding only the image as an asset.
	 */
	private AssetManager assetsWith(BufferedImage image) throws Exception {
		// The PNG goes into a zip under assets/ plus PATH, where an AssetManager looks up the
		// asset PATH.
		File apk = myTemp.newFile("pixels.apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/" + PATH));
			ImageIO.write(image, "png", zip);
			zip.closeEntry();
		}
		// ApkAssets and AssetManager.Builder are looked up by name and called reflectively, giving
		// an AssetManager over this one package.
		Class<?> apkAssetsClass = Class.forName("android.content.res.ApkAssets");
		Object apkAssets = apkAssetsClass.getMethod("loadFromPath", String.class).invoke(null, apk.getPath());
		Class<?> builderClass = Class.forName("android.content.res.AssetManager$Builder");
		Object builder = builderClass.getConstructor().newInstance();
		builderClass.getMethod("addApkAssets", apkAssetsClass).invoke(builder, apkAssets);
		return (AssetManager) builderClass.getMethod("build").invoke(builder);
	}
}

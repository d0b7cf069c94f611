/*
 * Prepares a landscape made from one picture file. On init it finds or registers a LandscapeInfo
 * for the path, then creates a PictureLandscape and adds that landscape's preload task to this
 * task.
 */
package yo.lib.stage.landscape;

import android.os.Environment;

import java.io.File;

import yo.lib.YoLibrary;
import yo.lib.stage.YoStage;

public class PictureFileLoadTask extends LandscapeLoadTask {

	private String myPath;

	public PictureFileLoadTask(YoStage stage, String landscapePath) {
		super(stage, landscapePath);
		myPath = landscapePath;
		myName = "PictureFileLoadTask, picture path:" + landscapePath;
	}

	@Override
	protected void doInit() {
		super.doInit();
		LandscapeInfoCollection landscapeCollection = LandscapeInfoCollection.geti();
		LandscapeInfo info = LandscapeInfoCollection.geti().get(myPath);
		// Info is built only on the first load of a path; later tasks reuse the entry put into the
		// collection below.
		if (info == null) {
			info = new LandscapeInfo();
			info.setId(myPath);
			info.setUrl(myPath);
			String path = myPath;
			String landscapePath = Environment.getExternalStorageDirectory() + "/"
					+ YoLibrary.landscapePictureCacheExternalStoragePath;
			String landscape = "picture.";
			// The path must start with "picture."; for example "picture.a/b.jpg" maps to the
			// external storage cache directory plus "/a/b.jpg".
			if (!path.startsWith(landscape)) {
				throw new RuntimeException("Unexpected picture path");
			}
			String maskPath = landscapePath;
			maskPath = maskPath + "/" + path.substring(landscape.length());
			String filePath = maskPath;
			// Splits at the last separator, so ".../cache/a/b.jpg" gives dirUrl ".../cache/a" and
			// photoPath "b.jpg".
			int i = filePath.lastIndexOf(File.separator);
			if (i == -1) {
				throw new RuntimeException("File separator missing");
			}
			String dirUrl = filePath.substring(0, i);
			String photoPath = filePath.substring(i + 1);
			info.setDirUrl(dirUrl);
			info.setPhotoPath(photoPath);
			// Picture landscapes registered here are shown without a sky.
			info.setWantSky(false);
			landscapeCollection.put(info);
		}
		landscape = new PictureLandscape();
		landscape.init(myYoStage, info);
		add(landscape.createPreloadTask(myYoStage), true);
	}

}

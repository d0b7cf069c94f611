/*
 * Builds the texture load task for a season of a PictureLandscape; every season id gets the same
 * photo and mask urls.
 */
package yo.lib.stage.landscape;

import rs.lib.D;
import rs.lib.pixi.PixiRenderer;
import rs.lib.texture.SpriteTreeLoadTask;

import yo.lib.stage.landscape.parts.SeasonBook;

class PictureLandscapeSeasonToLoadTask implements SeasonBook.SeasonToLoadTask {

	final PictureLandscape landscape;

	PictureLandscapeSeasonToLoadTask(PictureLandscape pictureLandscape) {
		landscape = pictureLandscape;
	}

	@Override
	public SpriteTreeLoadTask create(PixiRenderer renderer, String seasonId) {
		// Null means no task: it is returned after disposal, when info is missing, or when the
		// info has no photo url.
		if (landscape.myIsDisposed) {
			return null;
		}
		SpriteTreeLoadTask result = null;
		LandscapeInfo info = landscape.info;
		if (info == null) {
			D.severeStackTrace("info is null");
			return null;
		}
		String url = info.getPhotoUrl();
		if (url != null) {
			String mask = info.getMaskUrl();
			return new PictureSeasonLoadTask(renderer, url, mask);
		}
		return result;
	}

}

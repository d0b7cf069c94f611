/*
 * Maps every season id, which it ignores, to the single photo url of the landscape info.
 */
package yo.lib.stage.landscape;

import yo.lib.stage.landscape.parts.SeasonBook;

class PictureLandscapeSeasonToUrl implements SeasonBook.SeasonToUrl {

	final PictureLandscape landscape;

	PictureLandscapeSeasonToUrl(PictureLandscape pictureLandscape) {
		landscape = pictureLandscape;
	}

	@Override
	public String get(String seasonId) {
		return landscape.info.getPhotoUrl();
	}

}

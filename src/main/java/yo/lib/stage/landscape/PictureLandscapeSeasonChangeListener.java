/*
 * On each season book change, passes the book's current season load error, which may be null, to
 * the landscape as its content error.
 */
package yo.lib.stage.landscape;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class PictureLandscapeSeasonChangeListener implements EventListener {

	final PictureLandscape landscape;

	PictureLandscapeSeasonChangeListener(PictureLandscape pictureLandscape) {
		landscape = pictureLandscape;
	}

	@Override
	public void onEvent(Event event) {
		Exception exception = landscape.mySeasonBook.getSeasonLoadError();
		landscape.setContentError(exception);
	}
}

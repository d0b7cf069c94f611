/*
 * Handles the end of the preload task. Unless cancelled, it records the season id and error and
 * takes the sprite tree only when there is no error, setting its base texture filtering. Loading
 * state is cleared either way, and onChange fires only when the stored error reference changed.
 */
package yo.lib.stage.landscape.parts;

import rs.lib.task.Task;
import rs.lib.task.TaskEvent;

class SeasonPreloadListener implements Task.OnFinishListener {
	final SeasonBook book;
	
	SeasonPreloadListener(SeasonBook book) {
		this.book = book;
	}

	public void onFinish(TaskEvent e) {
		boolean errorChange = false;

		if (!book.mySeasonLoadTask.isCancelled()) {
			book.mySeasonId = book.myLoadingSeasonId;

			Exception error = book.mySeasonLoadTask.getError();
			// Compared by reference, so a new error object counts as a change.
			if (book.mySeasonLoadError != error) {
				book.mySeasonLoadError = error;
				errorChange = true;
			}

			if (book.mySeasonLoadError == null) {
				book.mySeasonSpriteTree = book.mySeasonLoadTask.getSpriteTree();
				book.mySeasonSpriteTree.getBaseTexture().filtering = 2;
			}

		}

		book.myLoadingSeasonId = null;
		book.mySeasonLoadTask = null;

		if (errorChange) {
			book.onChange.dispatch(null);
		}
	}
}

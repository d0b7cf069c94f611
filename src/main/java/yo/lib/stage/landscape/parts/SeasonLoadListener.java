/*
 * Handles the end of a runtime season load. In-flight state is cleared first, so a cancelled task
 * leaves the book idle and the old season in place. On completion it records the loaded id and
 * URL, disposes the previous tree, installs the new one and, if the book is attached, swaps the
 * displayed content.
 */
package yo.lib.stage.landscape.parts;

import rs.lib.D;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;
import rs.lib.texture.SpriteTreeLoadTask;

class SeasonLoadListener implements Task.OnFinishListener {
	final SeasonBook book;
	
	SeasonLoadListener(SeasonBook book) {
		this.book = book;
	}

	public void onFinish(TaskEvent e) {
		SpriteTreeLoadTask task = (SpriteTreeLoadTask)e.getTask();
        String loadingSeasonId = book.myLoadingSeasonId;
        String loadingSeasonUrl = book.myLoadingSeasonUrl;
        book.myLoadingSeasonId = null;
        book.myLoadingSeasonUrl = null;
        book.mySeasonLoadTask = null;

		// check if load was canceled
		if (task.isCancelled()) {
			return;
		}
		
		book.mySeasonId = loadingSeasonId;
		book.mySeasonUrl = loadingSeasonUrl;
		
		// remove old season if any
		if (book.mySeasonSpriteTree != null) {
			book.mySeasonSpriteTree.dispose();
		}

		// The tree is taken even when the task reports an error; the error is only logged below.
		book.mySeasonSpriteTree = task.getSpriteTree();

        if (book.mySeasonSpriteTree == null)
        {
            throw new RuntimeException("spriteTree is null, loadedSeasonId=" + book.mySeasonId);
        }

		if (task.getError() != null) {
            D.severe("SeasonBook.onSeasonLoad(), error=" + task.getError());
        }

        if (book.mySeasonId == null) {
            D.severe("SeasonBook, mySeasonId is null, skipped, this=" + this);
            return;
        }

        // A detached book keeps the new tree, which doAttach shows on the next attach.
        if (!book.myIsAttached) return;
        book.detachSeason();
        book.attachSeason();
	}
}

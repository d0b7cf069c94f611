/*
 * Turns a season id into a sprite tree load task using the book's URL delegate. For example
 * "assets:land/summer" becomes url "land/summer" with isRoot true; other URLs pass unchanged with
 * isRoot false.
 */
package yo.lib.stage.landscape.parts;

import rs.lib.pixi.PixiRenderer;
import rs.lib.texture.SimpleSpriteTreeLoadTask;
import rs.lib.texture.SpriteTreeLoadTask;

class SeasonLoadTaskFactory implements SeasonBook.SeasonToLoadTask {
	final SeasonBook book;
	
	SeasonLoadTaskFactory(SeasonBook book) {
		this.book = book;
	}

	@Override
	public SpriteTreeLoadTask create(PixiRenderer renderer, String seasonId) {
		String url = book.getSeasonUrlForId(seasonId);
		// A delegate may return null, and no task can be built without a URL.
		if (url == null) {
			throw new RuntimeException("createSeasonLoadTask(), url is null, seasonId=" + seasonId);
		}
		
		boolean isRoot = false;
		if (url != null && url.startsWith("assets:")) {
			isRoot = true;
			url = url.substring("assets:".length());
		}
		
		return new SimpleSpriteTreeLoadTask(renderer, url, isRoot);
	}
	
}

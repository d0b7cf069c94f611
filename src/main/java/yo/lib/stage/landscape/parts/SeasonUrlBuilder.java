/*
 * Builds "assets:<dir>/<season>", where debugSeasonId replaces any requested season. A set
 * book.dir replaces the landscape texture dir and has textureDpiDir appended directly, e.g. "d"
 * plus "x" with "s" gives "assets:dx/s".
 */
package yo.lib.stage.landscape.parts;

class SeasonUrlBuilder implements SeasonBook.SeasonToUrl {
	final SeasonBook book;
	
	SeasonUrlBuilder(SeasonBook book) {
		this.book = book;
	}

	public String get(String seasonId) {
		if (book.debugSeasonId != null) {
			seasonId = book.debugSeasonId;
		}
		String dir = book.getLandscape().getTextureDir();
		if (book.dir != null) {
			dir = book.dir;
			if (book.getLandscape().textureDpiDir != null) dir += book.getLandscape().textureDpiDir;
		}
		
		String path = dir + "/" + seasonId;
		return "assets:" + path;
	}
}

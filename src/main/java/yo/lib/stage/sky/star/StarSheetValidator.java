/*
 * Runs a sheet's vertex rebuild, and only while the sheet is enabled and visible.
 */
package yo.lib.stage.sky.star;

class StarSheetValidator implements Runnable {

	final StarSheet sheet;

	StarSheetValidator(StarSheet stars) {
		this.sheet = stars;
	}

	@Override
	public void run() {
		if (!sheet.myIsEnabled) return;
		if (!sheet.isVisible()) return;
		sheet.totalUpdateVertices();
	}

}

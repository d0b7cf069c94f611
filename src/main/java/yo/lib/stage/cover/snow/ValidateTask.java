/*
 * Deferred rebuild step: regenerates the sheet's buffers only while it is enabled and visible.
 */
package yo.lib.stage.cover.snow;

class ValidateTask implements Runnable {

	final SnowSheet sheet;
	
	ValidateTask(SnowSheet sheet) {
		this.sheet = sheet;
	}
	@Override
	public void run() {
		if (sheet.myIsEnabled && sheet.isVisible()) {
			sheet.totalUpdateVertices();
		}
	}

}

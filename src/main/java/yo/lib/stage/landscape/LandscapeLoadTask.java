/*
 * Composite task base holding the stage, the id or path being loaded, and the landscape that
 * subclasses fill in.
 */
package yo.lib.stage.landscape;

import rs.lib.task.CompositeTask;

import yo.lib.stage.YoStage;

public class LandscapeLoadTask extends CompositeTask {

	public Landscape landscape;
	protected YoStage myYoStage;
	public String landscapeString;
	
	public LandscapeLoadTask(YoStage yoStage, String landscapeString) {
		myYoStage = yoStage;
		this.landscapeString = landscapeString;
	}
	

}

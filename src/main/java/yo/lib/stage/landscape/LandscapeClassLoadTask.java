/*
 * Loads a landscape by id: it looks up the info in the shared collection, creates the landscape
 * class reflectively, initialises it and runs its preload task as a child of this composite task.
 * An unknown id ends the task with an error.
 */
package yo.lib.stage.landscape;

import yo.lib.stage.YoStage;

public class LandscapeClassLoadTask extends LandscapeLoadTask {
	
	private String myLandscapeId;

	public LandscapeClassLoadTask(YoStage yoStage, String landscapeId) {
		super(yoStage, landscapeId);
		myLandscapeId = landscapeId;
		myName = "LandscapeClassLoadTask, landscapeId=" + landscapeId;
	}

	@Override
	protected void doInit() {
		super.doInit();
		
		LandscapeInfoCollection infoCollection = LandscapeInfoCollection.geti();
		
		LandscapeInfo info = infoCollection.get(myLandscapeId);
		if (info == null) {
			errorFinish(new Exception("Not found, id=" + myLandscapeId));
			return;
		}
		
		Class landscapeClass = info.getLandscapeClass();
		// A stub class ends init with landscape still null and no child task added.
		if (landscapeClass == StubLandscape.class) return;
		
		try {
			// Needs an accessible no-argument constructor; either failure calls errorFinish and
			// then rethrows as an unchecked exception.
			landscape = (Landscape) landscapeClass.newInstance();
		} catch (InstantiationException e) {
			errorFinish(e);
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			errorFinish(e);
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		landscape.init(myYoStage, info);
		add(landscape.createPreloadTask(myYoStage), true);
	}
}

/*
 * Landscape part that shows the tree only while the new-year monitor reports garlands shown.
 * updateContent compares that flag with myHaveContent and removes or requests content. The first
 * request starts one sprite-tree load whose finish listener adds content; later requests add it
 * directly once that load has ended without error. addContent builds the tree and syncs scale,
 * distance and play state; removeContent detaches and disposes it.
 */
package yo.lib.effects.newyearTree;

import rs.lib.D;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.task.Task;
import rs.lib.texture.SimpleSpriteTreeLoadTask;
import rs.lib.texture.SpriteTree;
import rs.lib.texture.SpriteTreeLoadTask;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class NewyearTreePart extends LandscapePart {
	private DisplayObjectContainer myContent;
	SpriteTreeLoadTask myPreloadTask;
	private NewyearTree myTree;
	private EventListener onGarlandsVisibleChange = new NewyearTreePartGarlandsListener(this);
	private Task.OnFinishListener onPreloadFinish = new NewyearTreePartPreloadListener(this);
	public float scale = 1;
	private float myDistance = Float.NaN;
	/**
	 * Records whether content is wanted, not whether it exists; myContent tracks the built tree.
	 */
	boolean myHaveContent = false;

	public NewyearTreePart (float distance, String id, String name) {
		super(id, name);
		myDistance = distance;
	}

	@Override
	protected void doAttach () {
		updateContent();
		stageModel.newYearMonitor.onGarlandsVisibleChange.add(onGarlandsVisibleChange);
	}

	@Override
	protected void doDetach () {
		if (myHaveContent) {
			// Reset so that a later attach requests the content again.
			myHaveContent = false;
			removeContent();
		}
		stageModel.newYearMonitor.onGarlandsVisibleChange.remove(onGarlandsVisibleChange);
	}

	@Override
	protected void doStageModelChange (YoStageModelDelta delta) {
		if (delta.all || delta.day) updateContent();
	}

	@Override
	protected void doPlay (boolean play) {
		if (myTree != null) {
			myTree.setPlay(play);
		}
	}

	final void updateContent () {
		boolean haveContent = getLandscape().getStageModel().newYearMonitor.getShowGarlands();
		if (myHaveContent != haveContent) {
			myHaveContent = haveContent;
			if (!haveContent)
				removeContent();
			else
				requestContent();
		}
	}

	private void requestContent () {
		if (myPreloadTask == null) {
			preload();
		}
		else {
			// While the load runs, nothing happens here because the finish listener adds the
			// content; after a failed load, content is never added.
			if (!myPreloadTask.isRunning() && myPreloadTask.getError() == null) addContent();
		}
	}

	final void addContent () {
		if (myContent != null) return;
		SpriteTree spriteTree = (SpriteTree)myPreloadTask.getSpriteTree();
		spriteTree.getBaseTexture().filtering = 2;
		DisplayObjectContainer c = (DisplayObjectContainer)spriteTree.buildDobForKey("NewyearTreeSymbol");
		// If the symbol is missing, myHaveContent stays true and nothing retries until the flag
		// changes.
		if (c == null) return;
		myContent = c;
		myTree = new NewyearTree(getLandscape(), c);
		c.setScaleX(scale);
		c.setScaleY(scale);
		myTree.distance = myDistance;
		getContentDob().addChild(c);
		myTree.setPlay(isPlay());
	}

	private void removeContent () {
		if (myContent == null) return;
		myContent.parent.removeChild(myContent);
		myContent = null;
		myTree.dispose();
		myTree = null;
	}

	private void preload () {
		D.p("preload()");
		if (myPreloadTask == null) {
			String url = stageModel.clipDir + "/" + "stage" + "/" + "newyearTree";
			myPreloadTask = new SimpleSpriteTreeLoadTask(getLandscape().getYoStage().getRenderer(), url);
			myPreloadTask.onFinishCallback = onPreloadFinish;
			myPreloadTask.start();
		}
	}
}

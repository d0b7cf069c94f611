/*
 * Loads a sprite tree for the day's season and shows its root as this landscape part's content,
 * swapping it when the season changes. During preload, doContributePreloadTask adds a load task
 * whose end is handled by SeasonPreloadListener. Later day changes go through
 * onPossibleSeasonChange and requestSeasonLoad, which start a task handled by SeasonLoadListener.
 * Both listeners write the shared package-private fields (loading id, task, current id, sprite
 * tree), and a non-null myLoadingSeasonId marks a load in flight. Season ids become URLs and tasks
 * through two public, replaceable delegates, and a climate id can reflect the season id before the
 * task is made.
 */
package yo.lib.stage.landscape.parts;

import rs.lib.D;
import rs.lib.event.Signal;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.PixiRenderer;
import rs.lib.task.CompositeTask;
import rs.lib.task.Task;
import rs.lib.texture.SpriteTree;
import rs.lib.texture.SpriteTreeLoadTask;
import rs.lib.util.RsUtil;

import yo.lib.model.location.climate.ClimateUtil;
import yo.lib.stage.IHitPointChecker;
import yo.lib.stage.YoStage;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class SeasonBook extends LandscapePart implements IHitPointChecker {
	
	public String debugSeasonId;

	/**
	 * URL of the load in flight; SeasonLoadListener copies it into mySeasonUrl when that load
	 * succeeds.
	 */
	String myLoadingSeasonUrl;
	/**
	 * Written only by SeasonPreloadListener, which dispatches onChange when it changes.
	 */
	Exception mySeasonLoadError;
	
	SpriteTreeLoadTask mySeasonLoadTask;
	protected SpriteTree mySeasonSpriteTree;
	String mySeasonUrl;
	private Task.OnFinishListener onSeasonPreload = new SeasonPreloadListener(this);
	private Task.OnFinishListener onSeasonLoad = new SeasonLoadListener(this);
	public SeasonToUrl delegateSeasonToUrl = new SeasonUrlBuilder(this);
	public SeasonToLoadTask delegateSeasonToLoadTask = new SeasonLoadTaskFactory(this);
	
	public String dir = null;
	public Signal onChange = new Signal();
	String mySeasonId = null;
	String myLoadingSeasonId = null;
	private String myClimateId = null;

	public SeasonBook(String ownerLandapePartName) {
		this(ownerLandapePartName, null);
	}
	
	public SeasonBook(String partName, String contentDobName) {
		super(partName, contentDobName);
		myIsAutoContentDob = false;
	}

	@Override
	protected void doDispose() {
		// The pending task is cancelled before the tree is disposed, so a late finish does not
		// install a tree into a disposed book.
		if (mySeasonLoadTask != null) {
			mySeasonLoadTask.cancel();
			mySeasonLoadTask = null;
		}
		
		if (mySeasonSpriteTree != null) {
			mySeasonSpriteTree.dispose();
			mySeasonSpriteTree = null;
		}


	}

    @Override
    protected void doContributePreloadTask(CompositeTask preloadTask, YoStage stage) {
		String seasonId = stage.getModel().momentModel.day.getSeasonId();
        // Preload cannot pick a season without an id, so it fails loudly instead of queuing a
        // task.
        if (seasonId == null) throw  new RuntimeException("seasonId is null, momentModel...\n" + stage.getModel().momentModel);
		
		mySeasonLoadTask = createSeasonLoadTask(stage, seasonId);
		mySeasonLoadTask.onFinishCallback = onSeasonPreload;
		myLoadingSeasonId = seasonId;
		// The URL is built from the raw season id, while createSeasonLoadTask reflects the id
		// through the climate first.
		myLoadingSeasonUrl = getSeasonUrlForId(seasonId);
		preloadTask.add(mySeasonLoadTask, true);
    }
	
	@Override
	protected void doInit() {

	}
	
	@Override
	protected void doStart() {
		
	}

	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {
		if (!myIsAttached) {
            D.severe("SeasonBook, model change event when not attached");
            return;
        }
		
		// Only a full change or a day change can move the season.
		if (delta.all || delta.day) {
			onPossibleSeasonChange();
		}
	}

	@Override
	protected void doAttach() {
		// With no preloaded tree, for example after a preload error, nothing is attached and no
		// season check runs.
		if (mySeasonSpriteTree != null) {

            if (mySeasonSpriteTree.requestRoot() == null)
            {
                throw new RuntimeException("SeasonBook.doAttach(), spriteTree.getRoot() is null, skipped, mySeasonId=" + mySeasonId + ", path=" + myPath);
            }

			attachSeason();
			// The day may have moved to another season while preload ran, so it is checked right
			// after attaching.
			onPossibleSeasonChange();
		}
	}
	
	@Override
	protected void doDetach() {
		detachSeason();
	}
	
	/**
	 * Puts the current tree's root under this part's display object, makes it the content, runs
	 * the hook, then invalidates and applies the landscape so the new content is laid out.
	 */
	final void attachSeason() {
		DisplayObjectContainer sprite = mySeasonSpriteTree.requestRoot();
		((DisplayObjectContainer)getDob()).addChild(sprite);
		setContentDob(sprite);
		doAfterAttachSeason();
		getLandscape().invalidate();
		getLandscape().apply();
	}
	
	final void detachSeason() {
		// The hook runs before removal so subclasses still see the outgoing content.
		doBeforeDetachSeason();
		
		if (myContentDob != null) {
			((DisplayObjectContainer)getDob()).removeChild(myContentDob);
			setContentDob(null);
		}
	}
	
	protected void doAfterAttachSeason() {
	}
	
	protected void doBeforeDetachSeason() {
	}
	
	@Override
	public DisplayObject createDobForKey(String key) {
		if (!myIsAttached) {
			throw new RuntimeException("SeasonBook is not attached");
		}

		// Dobs are built from the current season's tree, so both attachment and a loaded tree are
		// required.
		if (mySeasonSpriteTree == null) {
			throw new RuntimeException("myCurrentSpriteTree is null, name=" + key + ", seasonBook is attached");
		}
		return mySeasonSpriteTree.buildDobForKey(key);
	}
	
	public boolean hitTestPoint(float x, float y) {
        return false;
    }
	
	/**
	 * Example: a load for "summer" is in flight and the day says "summer", so nothing happens;
	 * with no load, a current id equal to the day's id also returns. The URL check catches
	 * different ids that map to one URL, such as when debugSeasonId overrides every id.
	 */
	private void onPossibleSeasonChange() {
		String seasonId = stageModel.momentModel.day.getSeasonId();
		// check if we are currently loading appropriate season
		if (myLoadingSeasonId != null) {
			// compare with the loading season
			if (RsUtil.equal(myLoadingSeasonId, seasonId)) {
				return;
			}
		}
		else {
			// we are not loading season, compare with the current one
			if (RsUtil.equal(mySeasonId, seasonId)) {
				return;
			}
		}
		
		String newUrl = getSeasonUrlForId(seasonId);
		// now check for url match with the current season
		if (RsUtil.equal(mySeasonUrl, newUrl)) {
			return;
		}
		
		// load performed here
		myLoadingSeasonUrl = newUrl;
		requestSeasonLoad(seasonId);
	}
	
	private void requestSeasonLoad(String seasonId) {
		
		// A load for another season is cancelled and replaced; a load for the same season is left
		// running.
		if (myLoadingSeasonId != null) {
			if (RsUtil.equal(myLoadingSeasonId, seasonId)) {
				return;
			}

            if (!RsUtil.equal(myLoadingSeasonId, seasonId)) {
				mySeasonLoadTask.cancel();
				D.p("Season loading cancelled, myLoadingSeasonId=" + myLoadingSeasonId + ", seasonId=" + seasonId);
			}

		}
		
		myLoadingSeasonId = seasonId;
		// Runtime loads use onSeasonLoad rather than the preload listener and start at once
		// instead of joining a composite task.
		mySeasonLoadTask = createSeasonLoadTask(myLandscape.getYoStage(), seasonId);
		mySeasonLoadTask.onFinishCallback = onSeasonLoad;
		mySeasonLoadTask.start();
	}
	
	final String getSeasonUrlForId (String id) {
		return delegateSeasonToUrl.get(id);
	}
	
	/**
	 * Maps the id from the default climate to myClimateId; with no climate set, or when no
	 * reflected id is returned, the id passes through unchanged.
	 */
	private String adjustSeasonIdToClimate(String seasonId) {
		if (myClimateId != null) {
			String reflectedSeasonId = ClimateUtil.reflectSeasonId(ClimateUtil.DEFAULT, myClimateId, seasonId);
			if (reflectedSeasonId != null) seasonId = reflectedSeasonId;
		}
		return seasonId;
	}
	
	private SpriteTreeLoadTask createSeasonLoadTask(YoStage stage, String seasonId) {
		seasonId = adjustSeasonIdToClimate(seasonId);
		return delegateSeasonToLoadTask.create(stage.getRenderer(), seasonId);
	}
	
	/**
	 * Affects only tasks created after this call.
	 */
	public void setClimateId(String climateId) {
		myClimateId = climateId;
	}

	public Exception getSeasonLoadError() {
		return mySeasonLoadError;
	}
	
	public SpriteTree getSeasonSpriteTree() {
		return mySeasonSpriteTree;
	}

	public interface SeasonToUrl {
		public String get(String seasonId);
	}

	public interface SeasonToLoadTask {
		public SpriteTreeLoadTask create(PixiRenderer glRenderer, String seasonId);
	}

}

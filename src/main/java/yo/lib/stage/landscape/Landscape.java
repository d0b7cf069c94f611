/*
 * A display box that fits a landscape's land part into a viewport, tracks horizontal scroll and
 * device-tilt parallax, and loads horse and cow animation atlases on demand. init must come before
 * attach, requestHorseSource and disposal, because it sets the stage and creates the atlas task
 * arrays they use. attach subscribes to stage model changes, and to info and option changes when
 * an info is given; detach removes those listeners. doLayout scales and places the land, sizes the
 * sky model, then recomputes the scroll shift and pushes parallax down the part tree. Subclasses
 * customise behaviour through the empty do* hooks.
 */
package yo.lib.stage.landscape;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.Range;
import rs.lib.display.DisplayUtil;
import rs.lib.display.MovieClipSetSource;
import rs.lib.display.RsBox;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.pixi.MovieClip;
import rs.lib.pixi.Point;
import rs.lib.pixi.Texture;
import rs.lib.task.CompositeTask;
import rs.lib.task.Task;
import rs.lib.texture.TextureAtlas;
import rs.lib.texture.TextureAtlasLoadTask;
import rs.lib.util.StringUtil;

import yo.lib.animals.horse.Horse;
import yo.lib.stage.YoStage;
import yo.lib.stage.model.ILandscapeModel;
import yo.lib.stage.model.YoStageModel;
import yo.lib.stage.model.YoStageModelDelta;
import yo.lib.stage.sky.model.SkyModel;

public class Landscape extends RsBox implements ILandscapeModel {
	/**
	 * Initial value of myFlashScale, which getVectorScale multiplies with the dpi scale.
	 */
	public static final float DEFAULT_FLASH_SCALE = 1.3333334f;
	
	public LandscapeInfo info;
	public String dir;
	public String textureDpiDir;
	
	/**
	 * Each listener is created once per instance, so detach can remove the same objects that
	 * attach added.
	 */
	private EventListener onStageModelChange = new StageModelChangeListener(this);
	private EventListener onInfoChange = new InfoChangeListener(this);
	private EventListener onOptionsChange = new OptionsChangeListener(this);
	
	public Signal onContentErrorChange = new Signal();
	public SkyLine skyLine = null;
	public float pixelsPerMeter = 1;
	private float myFlashScale = DEFAULT_FLASH_SCALE;
	protected ILandscapeHost myHost;
	protected float myDpiScale = 1;
	protected float myLandScale = 1;
	protected LandscapeRootPart myRootPart;
	protected LandPart myLandPart;
	protected YoStage myYoStage;

	/**
	 * Largest land shift that full tilt produces in setParallaxRotation; when parallax is enabled,
	 * layout and scroll also reserve twice these amounts as side and top margins.
	 */
	private Point myParallaxRotationLandMaxShiftVector = new Point(40, 10);
	/**
	 * Current tilt shift; it is scaled by depth in projectParallax.
	 */
	private Point myParallaxRotationLandShiftVector = new Point(0, 0);
	
	/**
	 * Share of the scroll shift that is applied as parallax.
	 * 
	 * <p>Value must be in range [0..1].
	 * 0 - no parallaxing.
	 * 1 - full parallaxing.
	 */
	private float myParallaxPercentOfScroll = 0;
	/**
	 * Focal length and land distance form the depth ratio in projectParallax; their setters only
	 * store the value and trigger no update.
	 */
	private float myParallaxFocalLength = 1;
	private float myParallaxDistanceToLand = 500;
	/**
	 * Scroll offset in unscaled land units, set by updateScrollShift.
	 */
	private float myScrollX = 0;
	/**
	 * The part of the scroll shift that projectParallax scales by depth, also in unscaled land
	 * units.
	 */
	private float myParallaxScrollLandShiftX = 0;
	private float myScrollXRatio = 0;

	/**
	 * The same instance is returned by every projectParallax call, so callers must copy it before
	 * calling again.
	 */
	private Point myParallaxProjectResult = new Point(); 
	private Point myTempPoint = new Point(); 

	private float myViewportWidth;
	private float myViewportHeight;

	private Exception myContentError;

	/**
	 * The viewport starts at 200 by 200 until setViewport is called; the root part and land child
	 * are built here, so getLand works before init.
	 */
	public Landscape() {
		myIsPlay = false;
		myViewportWidth = 200;
		myViewportHeight = 200;
		
		myRootPart = new LandscapeRootPart(this);
		myLandPart = new LandPart("land");
		myRootPart.add(myLandPart);
	}

	public final void init (YoStage stage, LandscapeInfo info) {
		myYoStage = stage;
		this.info = info;
		dir = info.getDirUrl();
		myDpiScale = 1;
		myLandScale = 1;
		
		int dpiIdTry;
		int uiDpiId = DeviceProfile.uiDpiId;
		// UI dpi ids 2, 3 and 4 load the atlases at dpi id 3; every other id passes -1 to the load
		// tasks.
		if (uiDpiId == 4 || uiDpiId == 3 || uiDpiId == 2) dpiIdTry = 3;
		else dpiIdTry = -1;

		// Index 0 is the horse and index 1 the cow; createHorseSource and doDispose rely on the
		// same indexes.
		int n = 2;
		myHorseAtlasTasks = new TextureAtlasLoadTask[2];
		myHorseSources = new MovieClipSetSource[n];
		
		// The tasks are only created here; requestHorseSource starts them when first needed.
		TextureAtlasLoadTask t = new TextureAtlasLoadTask(stage.getRenderer(), "horse");
		t.dpiId = dpiIdTry;
		t.filtering = 1;
		myHorseAtlasTasks[0] = t;

		t = new TextureAtlasLoadTask(stage.getRenderer(), "cow");
		t.dpiId = dpiIdTry;
		t.filtering = 1;
		myHorseAtlasTasks[1] = t;

		// The root part is initialised before the doInit hook, so subclasses see ready parts.
		myRootPart.init();
		
		doInit();
	}
	
	protected void doInit() {
	}
	
	public final Task createPreloadTask (YoStage stage) {
		CompositeTask tasks = new CompositeTask();
		tasks.setName(tasks.getName() + "Landscape, " + name);
		
		// The root part adds its preload tasks before the subclass hook adds its own.
		myRootPart.contributePreloadTask(tasks, stage);

		doContributePreloadTask(tasks, stage);
		
		return tasks;
	}
	
	@Override
	protected void doDispose() {
		// Releases both atlases and any clip sets that were built; the null checks cover ones that
		// were never produced.
		TextureAtlas a;
		a = myHorseAtlasTasks[0].getAtlas();
		if (a != null) a.dispose();
		a = myHorseAtlasTasks[1].getAtlas();
		if (a != null) a.dispose();
		myHorseAtlasTasks = null;

		MovieClipSetSource s;
		s = myHorseSources[0];
		if (s != null) s.dispose();
		s = myHorseSources[1];
		if (s != null) s.dispose();
		myHorseSources = null;
		
		super.doDispose();
	}
	
	@Override
	protected void doContentPlay (boolean isPlay) {
		myRootPart.setPlay(isPlay);
	}

	public final void attach(ILandscapeHost host) {
		attach(host, null);
	}

	public final void attach (ILandscapeHost host, LandscapeInfo info) {
		myHost = host;
		// Invalidates first so a layout pass follows attaching. The stage model listener is added
		// in every case, but info listeners only when an info is passed, which the one-argument
		// overload never does.
		invalidate();
		doAttach();
 		myRootPart.attach();

		// listen changes
		if (info != null) {
			this.info = info;
			info.onChange.add(onInfoChange);
			info.getOptions().onChange.add(onOptionsChange);
		}
		YoStageModel model = getStageModel();
		model.onChange.add(onStageModelChange);
	}

	public final void detach() {
		// Listeners are removed first so no change event reaches parts that are being detached.
		YoStageModel model = getStageModel();
		model.onChange.remove(onStageModelChange);
		
		// don't listen changes anymore
		if (info != null) {
			info.onChange.remove(onInfoChange);
			info.getOptions().onChange.remove(onOptionsChange);
		}

		myRootPart.detach();
		myHost = null;
		
		doDetach();
	}

	@Override
	protected void doBeforeChildrenDispose () {
		myRootPart.dispose();
	}

	protected void doContributePreloadTask (CompositeTask tasks, YoStage stage) {
	}

	protected void doAttach() {
	}
	
	protected void doDetach() {
	}
	
	protected void doStageModelChange (YoStageModelDelta delta) {
	}

	public final void setViewport(float viewportWidth, float viewportHeight) {
		if(myViewportWidth != viewportWidth || myViewportHeight != viewportHeight) {
			// A NaN size is logged and ignored, and the previous viewport stays in effect.
			if(Float.isNaN(viewportWidth) || Float.isNaN(viewportHeight)) {
				// TODO: PLATFORM: check how value can become NaN sometimes
				D.severe("Landscape.setViewWidth(), unexpected input, viewportWidth=" + viewportWidth + ", viewportHeight=" + viewportHeight);
			} else {
				myViewportWidth = viewportWidth;
				myViewportHeight = viewportHeight;
				invalidate();
			}
		}
	}

	public float getViewportWidth() {
		return myViewportWidth;
	}
	
	public float getViewportHeight() {
		return myViewportHeight;
	}
	
	@Override
	protected void doLayout() {
	    // Layout only runs once the content is visible, a host is set and the land is attached.
	    if(isContentVisible() && getHost() != null && getLand().isAttached()) {
    		boolean isViewportPortrait = myViewportWidth < myViewportHeight;

    		int newW, newH;
    		int newX = 0, newY;
    		// The land size is treated as unknown for a stub landscape or when either land
    		// dimension is -1.
    		boolean isLandDimentionsUnknown = this instanceof StubLandscape || getLand().getWidth() == -1 || getLand().getHeight() == -1;
    		SkyModel skyBmp = getHost().getStageModel().getSkyModel();

    		if(isLandDimentionsUnknown) { // not loaded yet, let's math some dimentions
       			if(skyBmp != null) {
       				// The sky is scaled so the larger viewport side spans SkyModel.DEFAULT_WIDTH,
       				// and a horizon level other than -1 from info overrides its height.
       				float scale = Math.max(myViewportWidth, myViewportHeight) / SkyModel.DEFAULT_WIDTH;
       				skyBmp.setScale(scale);
       				skyBmp.setLocation(0, 0); // without parallax, vibration when parallax enabled 
       				float skyWidth = myViewportWidth / scale;
       				float skyHeight = myViewportHeight / scale;
       				int horzLevel = info.getHorizonLevel();
       				if(horzLevel != -1)
       					skyHeight = horzLevel;
      				skyBmp.setSize(skyWidth, skyHeight);
    			}
       			
    			// Until the land loads, the box simply takes the viewport size.
    			boolean isWDirty = myWidth != myViewportWidth || myHeight != myViewportHeight;
    			if(isWDirty) {
    				myWidth = myViewportWidth;
    				myHeight = myViewportHeight;

    				onResize.dispatch(null);
    			}
			} else { // loaded, ready to fit
				myLandScale = 1;
    			if(wantSky()) { // if false, that this is the underground part with fixed size
    				float parallaxSide = 0;
    				if(myYoStage.isParallaxEnabled())
    					parallaxSide = this.myParallaxRotationLandMaxShiftVector.x;
    				// The land is scaled so its width, less the parallax margins in landscape
    				// orientation, fills the stage width range end. Example: land 1000, margin 40,
    				// dpi scale 1, range end 1840 gives 1840 / 920 = 2.
    				float newLandWidth = myLandPart.getWidth();
    				if(!isViewportPortrait)
    					newLandWidth -= parallaxSide * 2;
					newLandWidth *= myDpiScale;
					// calculate our land scale
					myLandScale = getYoStage().getWidthRange().getEnd() / newLandWidth;
    				// In portrait, a portrait x range replaces that scale by fitting the range to
    				// the viewport width. Example: range 200..600 with a viewport 400 wide gives a
    				// scale of 1.
    				if(isViewportPortrait) {
						Range r = info.getPortraitXRange();
						if(r != null) {
							float rangeWidth = r.getEnd() - r.getStart();
							myLandScale = myViewportWidth / rangeWidth;
						}
    				}
					newLandWidth = myLandPart.getWidth() * myLandScale;
					newW = (int)newLandWidth;
					int newLandHeight = (int) (myLandPart.getHeight() * myLandScale);
						
					// sky
					int horzLevel = (int)myViewportHeight;
					int skyLineLevelY = horzLevel;
					int lHorzLevel = myLandPart.getSkyHorizonLevel();
					if(lHorzLevel != -1) {
						lHorzLevel = (int) (lHorzLevel * myLandScale);
						skyLineLevelY = horzLevel - newLandHeight + lHorzLevel;
						// correction
						if(myLandPart.getSkyLevelRange() != null) {
							int mMinSkyLevelY = (int) (lHorzLevel + myLandPart.getSkyLevelRange().getStart() * myLandScale);
							int mMaxSkyLevelY = (int)(   lHorzLevel + myLandPart.getSkyLevelRange().getEnd() * myLandScale);
		    				if(skyLineLevelY < mMinSkyLevelY) skyLineLevelY = mMinSkyLevelY;
		    				if (skyLineLevelY > mMaxSkyLevelY) 
		    				    skyLineLevelY = mMaxSkyLevelY;
						}
						// The box height is the land below the horizon plus the sky line level.
						// Example: 800 - 300 + 100 = 600.
						newH = newLandHeight - lHorzLevel + skyLineLevelY;
					} else { // fixed horizon level
						newH = newLandHeight;
					}

					// With parallax enabled, the land is lowered by the scaled vertical maximum
					// shift, and the sky grows by twice that amount.
					float dif = 0;
					if(myYoStage.isParallaxEnabled())
						dif = myParallaxRotationLandMaxShiftVector.y * myDpiScale * myLandScale;
					
					newY = (int) (myViewportHeight - newLandHeight + dif);

					// sky height is limited by the land horizon
					int skyHeight = (int) (skyLineLevelY + dif * 2);
					// The sky never extends below the land horizon's screen y.
					if(skyHeight > lHorzLevel + newY)
						skyHeight = lHorzLevel + newY;

					if(skyBmp != null) {
						// The sky scale maps DEFAULT_WIDTH to the box width, and the sun azimuth
						// width is the width range start in sky units.
						float scale = newW / SkyModel.DEFAULT_WIDTH;
						skyBmp.setScale(scale);
		   				skyBmp.setSize(newW / scale, skyHeight / scale);
		   				
		   				float wRatio = getYoStage().getWidthRange().getStart() / scale;
		   				skyBmp.setSunAzimuthWidth(wRatio);
					}
    			} else { // if false, that this is the underground part with fixed size
					// For a landscape without sky, the land covers the viewport plus margins: the
					// larger of the two ratios wins. Example: target 880x620 and land 440x400
					// gives max(2, 1.55) = 2, so the result is 880x800.
					float parallaxSide = 0;
					float parallaxTop = 0;
    				if(myYoStage.isParallaxEnabled()) {
    					parallaxSide = myParallaxRotationLandMaxShiftVector.x * myDpiScale;
						parallaxTop = myParallaxRotationLandMaxShiftVector.y * myDpiScale * myLandScale;
    				}
    				float newLandWidth = myViewportWidth;
    				float newLandHeight = myViewportHeight + parallaxTop * 2;
    				
					if(!isViewportPortrait)
						newLandWidth += parallaxSide * 2;
					myLandScale = Math.max(newLandWidth / myLandPart.getWidth(), newLandHeight / myLandPart.getHeight());
					newW = (int)(myLandPart.getWidth() * myLandScale);
					newH = (int)(myLandPart.getHeight() * myLandScale);
						
					newY = (int) (myViewportHeight - newH + parallaxTop);
    			}
    				    		
				// transform
				myLandPart.getDob().setX(newX);
				myLandPart.getDob().setY(newY);
				myLandPart.getDob().setScaleX(myLandScale);
				myLandPart.getDob().setScaleY(myLandScale);

				// The size is stored before the root part lays out, and resize is dispatched
				// afterwards, so listeners see both the final size and laid-out parts.
				boolean isWDirty = myWidth != newW || myHeight != newH;
				if(isWDirty) {
					myWidth = newW;
					myHeight = newH;
				}
				
				if (myRootPart.isStarted())
					myRootPart.layout();

				if(isWDirty) {
 					Event ev = new Event("resize");
 					onResize.dispatch(ev);
				}

				// The scroll shift depends on the new land scale, so it is recomputed before
				// parallax is pushed to the parts.
				updateScrollShift();
				onParallaxChange();
			}
		} 
	}
	
	protected void doInfoChange(LandscapeInfoDelta delta) {
	}
	
	protected void doOptionsChange() {
	}

	@Override
	public boolean wantSky() {
		return true;
	}

	/** Should return true is ILandscape is to be covered with a wall of rain. */
	@Override
	public boolean wantSkyMist() {
		return true;
	}

	@Override
	public boolean wantMist() {
		return false;
	}
	
	/**
	 * Should return from 0 to 1, 0 means that sun is completely covered, 1 means that he is shining bright.
	 * 
	 * @param x center x in global space.
	 * @param y center y in global space.
	 * @param radius in pixels. 
	 * 
	 * @return value from 0 to 1.
	 */
	@Override
	public float getSunShineThroughLevel(float x, float y,	float radius) {
		return doGetSunShineThroughLevel(x, y, radius);
	}
	
	protected float doGetSunShineThroughLevel(float x, float y, float radius) {
		{
			myTempPoint.x = 0;
			myTempPoint.y = myLandPart.getSkyHorizonLevel();
			Point localToGlobal = DisplayUtil.localToGlobal(myLandPart.getDob(), myTempPoint);
			float horizonLevel = (float) (localToGlobal.y);
			int numFailedSlices = 0;
			// Eight points on the circle are sampled. A point not above the horizon counts as
			// covered. A point above it is moved to land space, offset by the parallax projection
			// at sky distance, shrunk by 0.75 and tested against skyLine; a null skyLine leaves it
			// uncovered. Example: 3 covered points give 1 - 3/8 = 0.625.
			int numSlices = 8;
			for(int i = 0; i < numSlices; i++) {
				float angle = (float) (Math.PI * 2 * i / numSlices);
				localToGlobal.x = (float) (x + radius * Math.sin(angle));
				localToGlobal.y = (float) (y + radius * Math.cos(angle));
				boolean isSlicePointCovered = true;
				if(Math.ceil(localToGlobal.y) <= horizonLevel - 1) {
					localToGlobal = DisplayUtil.globalToLocal(myLandPart.getDob(), localToGlobal);
					Point wherePlaneWouldBeProjectedIfItWereInSkyPlane = projectParallax(getHost().getStageModel().getSkyModel().getDistance());
					localToGlobal.x -= wherePlaneWouldBeProjectedIfItWereInSkyPlane.x;
					localToGlobal.y -= wherePlaneWouldBeProjectedIfItWereInSkyPlane.y;
					
					final float shrinkFactor = 0.75f;
					localToGlobal.x *= shrinkFactor;
					localToGlobal.y *= shrinkFactor;
					isSlicePointCovered = skyLine != null ? skyLine.isCovered(localToGlobal) : false;
				}
				if(isSlicePointCovered)
					numFailedSlices += 1;
			}
			float pathAvailability = 1 - numFailedSlices / (float)numSlices; 
			return pathAvailability;
		}
	}

	public void setParallaxFocalLength(float focalLength) {
		if(myParallaxFocalLength != focalLength) {
			myParallaxFocalLength = focalLength;
		}
	}

	public void setParallaxDistanceToLand(float distance) {
		if(myParallaxDistanceToLand != distance) {
			myParallaxDistanceToLand = distance;
		}
	}

	public void setParallaxRotation(float atTiltZRad, float atTiltXRad) {
		// The shift is the sine of the tilt times the maximum. Example: a Z tilt of PI/6 with
		// maximum 40 gives 20.
		float shiftX = (float) (Math.sin(atTiltZRad) * myParallaxRotationLandMaxShiftVector.x);
		float shiftY = (float) (Math.sin(atTiltXRad) * myParallaxRotationLandMaxShiftVector.y);
		
		if (myParallaxRotationLandShiftVector.x != shiftX || myParallaxRotationLandShiftVector.y != shiftY) {
			myParallaxRotationLandShiftVector.x = shiftX;
			myParallaxRotationLandShiftVector.y = shiftY;
			
			// Parallax is pushed to the parts only when the shift actually changed.
			onParallaxChange();
		} 
	}
	
	/**
	 * Nothing is recomputed here; the new margins take effect on the next layout or scroll update.
	 */
	public void setParallaxRotationLandMaxShift(float x, float y) {
		myParallaxRotationLandMaxShiftVector.x = x; 
		myParallaxRotationLandMaxShiftVector.y = y;
	}

	/**
	 * Value from 0 to 1.
	 */
	public void setScrollXRatio(float scrollXRatio) {
		if(this.myScrollXRatio != scrollXRatio) {
			this.myScrollXRatio = scrollXRatio;
			updateScrollShift();
			onParallaxChange();
		}
	}
	
	/**
	 * Value from 0 to 1
	 */
	public float getScrollXRatio() {
		return myScrollXRatio;
	}
	
	/**
	 * Value from 0 to 1.
	 */
	public void setParallaxPercentOfScroll(float percent) {
		// This only stores the value; it is used on the next updateScrollShift.
		myParallaxPercentOfScroll = percent;
	}
	
	public float getParallaxXRatio() {
		// Returns the scroll ratio, the same value as getScrollXRatio.
		return myScrollXRatio;
	}
	
	protected void onParallaxChange() {
		deepProcessParallaxChange(myRootPart);
	}

	private void deepProcessParallaxChange(LandscapePart landscapePart) {
		if(landscapePart != null) {
			// Parts whose descendants handle parallax, or that have no display object, are
			// descended into. Any other part reflects parallax itself, and its subtree is not
			// visited.
			boolean isDeepProcess = landscapePart.isParallaxSetInDescendant() || landscapePart.getDob() == null;
			if(!isDeepProcess) {
				landscapePart.reflectParallax();
			} else
				for (LandscapePart mChild : (ArrayList<LandscapePart>) landscapePart.myChildren)
					deepProcessParallaxChange(mChild);
		}
	}
	
	public Point projectParallax() {
		return projectParallax(Float.NaN);
	}
	
	public Point projectParallax(float distance) {
		Point result = myParallaxProjectResult;
		// Without a distance the result is just the negative scroll. With one, d = (land distance
		// + focal) / (focal + distance) scales the tilt and scroll parallax shifts. Example: with
		// the defaults and distance 1000, d = 501 / 1001, about 0.5.
		result.x = -myScrollX;
		result.y = 0;
		if(!Float.isNaN(distance)) {
			float d = (myParallaxDistanceToLand + myParallaxFocalLength) / (myParallaxFocalLength + distance);
			result.x -= myParallaxRotationLandShiftVector.x * myDpiScale * d;
			result.y -= myParallaxRotationLandShiftVector.y * myDpiScale * d;
			result.x -= d * myParallaxScrollLandShiftX;
		}
    	return result;
	}
	
	protected void updateScrollShift() {
		// This needs a display stage and a land display object; a land width of -1 resets both
		// shifts to zero.
		if(stage != null) {
			if(this.myLandPart == null || this.myLandPart.getDob() == null)
				return;
			float landWidth = myLandPart.getWidth();
			if(landWidth == -1) { // land drawables are not loaded yet
				myParallaxScrollLandShiftX = 0;
				myScrollX = 0;
				
				return;
			}
			
			// recalculate stage gore
			landWidth *= myDpiScale * myLandScale;
			// The spare width is the scaled land width beyond the viewport, minus the parallax
			// margins, and never below zero.
			float absoluteStageGore = landWidth - myViewportWidth;
			if(absoluteStageGore < 0) // little hack
				absoluteStageGore = 0;
			float parallaxX = 0;
			if(myYoStage.isParallaxEnabled()) {
				parallaxX = myParallaxRotationLandMaxShiftVector.x * myDpiScale * myLandScale;
			}
			absoluteStageGore -= parallaxX * 2;
			if(absoluteStageGore < 0)
				absoluteStageGore = 0;
			// The shift runs from minus half the spare width at ratio 0 to plus half at ratio 1.
			float shift = absoluteStageGore * (myScrollXRatio - 0.5f);
				
			myParallaxScrollLandShiftX = myParallaxPercentOfScroll * shift / myLandScale;
			// The non-parallax share of the shift plus the centering offset becomes myScrollX, in
			// land units. Example: land 1000 at scale 1, viewport 600, percent 0 and ratio 1 give
			// (200 + 200) / 1 = 400.
			myScrollX = (shift * (1 - myParallaxPercentOfScroll) + (landWidth / 2 - myViewportWidth / 2)) / myLandScale;
		}
	}
	
	/**
	 * Clip sets cached per animal index; a cached one is returned to callers at once.
	 */
	MovieClipSetSource[] myHorseSources;
	private TextureAtlasLoadTask[] myHorseAtlasTasks;
	
	public MovieClipSetSource getHorseSource(int id) {
		return myHorseSources[id];
	}

	/**
	 * A cached source is returned through the callback at once. If the atlas task is finished, the
	 * atlas is requested directly; otherwise a finish listener is added per request, and the task
	 * is started only if it is not already running.
	 */
	public void requestHorseSource(int id, final MovieClipSetSource.Callback callback) {
		final MovieClipSetSource source = myHorseSources[id];
		if(source != null) {
			callback.onReady(source);
			return;
		}
		
		final TextureAtlasLoadTask t = myHorseAtlasTasks[id];
		if(t.isFinished()) {
			requestHorseSource(id, t, callback);
		} else { 
			t.onFinishSignal.add(new HorseAtlasTaskFinishListener(this, t, id, callback));
			// start task
			if(!t.isRunning())
				t.start();
		}
	}
	
	// TODO make synchronized?
	final void requestHorseSource(final int id, TextureAtlasLoadTask t, final MovieClipSetSource.Callback callback) {
		t.requestAtlas(new HorseAtlasReadyCallback(this, callback, id));
	}
	
	/**
	 * A null atlas yields null. id must be 0 or 1, and each track's frames are named track name,
	 * underscore, zero-padded index.
	 */
	final MovieClipSetSource createHorseSource(int id, TextureAtlas a) {
		MovieClipSetSource source = null;
		if(a != null) {
			ArrayList<MovieClip> list = new ArrayList<MovieClip>();
			
			Horse.TrackInfo[] tracksInfo = null;
			if(id == 0) tracksInfo = Horse.HORSE_TRACKS_INFO;
			else if(id == 1) tracksInfo = Horse.COW_TRACKS_INFO;
			for (int i = 0; i < tracksInfo.length; i++) {
				Horse.TrackInfo info = tracksInfo[i];

				Texture[] arr = new Texture[info.nframes];
				for (int j = 0; j < info.nframes; j++) {
					arr[j] = a.createTexture(info.name + "_" + StringUtil.zeroPad(j));
				}
				
				MovieClip mc = new MovieClip(arr);
				mc.name = info.name;
				
				float s = 1;
				// Scale is the first frame's dpi scale relative to dpi id 1; -1 keeps 1. Horse
				// pivots use half of it and cow pivots a quarter, and the turn track gets an extra
				// pivot offset.
				int dpiId = arr[0].getBaseTexture().dpiId;
				if(dpiId != -1) {
					float ds = DeviceProfile.getScaleForDpiId(dpiId);
					float def = DeviceProfile.getScaleForDpiId(1);
					s = ds / def;
				}
				
				if(id == 0) {
					s *= 0.5f;
					mc.setPivotX(28.5f * s);
					mc.setPivotY(56 * s);
					if(info.name == "turn")
						mc.setPivotX(mc.getPivotX() + 11 * s);
				} else if(id == 1) {
					s *= 0.25f;
					mc.setPivotX(59 * s);
					mc.setPivotY(80 * s);
					if(info.name == "turn") {
						mc.setPivotX(mc.getPivotX() + 32 * s);
						mc.setPivotY(mc.getPivotY() - 2 * s);
					}
				}
				
				list.add(mc);
			}
			source = new MovieClipSetSource(list.toArray(new MovieClip[list.size()]));			
		}
		
		return source;
	}
	
	public void specialEvent(String specialEventName) {
		myRootPart.specialEvent(specialEventName);
	}

	/////////////////////////////////////////////////////////////////////////////////
	// ACCESS
	/////////////////////////////////////////////////////////////////////////////////
	public final ILandscapeHost getHost() {
		return myHost;
	}
	
	public final LandscapeRootPart getRootPart() {
		return myRootPart;
	}

	public final LandPart getLand() {
		return myLandPart;
	}
	
	public final YoStageModel getStageModel() {
		return myYoStage.getModel();
	}
	
	public void setFlashScale(float scale) {
		myFlashScale = scale;
	}
	
	public void setDpiScale(float scale) {
		myDpiScale = scale;
	}
	
	public float getDpiScale() {
		return myDpiScale;
	}
	
	public float getVectorScale() {
		// Combines the dpi scale with the flash scale.
		return myDpiScale * myFlashScale;
	}
	
	public String getTextureDir() {
		String r = dir;
		// The dpi subfolder is appended only when textureDpiDir is set.
		if(textureDpiDir != null)
			r += "/" + textureDpiDir;
		
		return r;
	}

	public float getLandScale() {
		return myLandScale;
	}
	
	protected void setContentError(Exception error) {
		// The signal fires only when the error object changes by reference, including a change to
		// or from null.
		if(myContentError != error) {
			myContentError = error;
			onContentErrorChange.dispatch(null);
		}
	}
	
	public Exception getContentError() {
		return myContentError;
	}

	
	public YoStage getYoStage() {
		return myYoStage;
	}

	@Override
	public String toString() {
		return super.toString() + ", info...\n" + info;
	}
}

/*
 * Root display box of a stage. It owns the stage model, core textures, an optional sound pool, the
 * sun glow and cover boxes, a lazily built sky and one attached landscape. selectLandscape swaps
 * landscapes, falling back to a stub on null or a failed attach. doLayout fits the landscape to
 * the viewport, centres it vertically when shorter, and clips the stage and cover box to their
 * overlap. Scroll ratio and parallax rotation are pushed to the landscape, and the sun glow
 * follows the sky model's position.
 */
package yo.lib.stage;

import rs.lib.D;
import rs.lib.Range;
import rs.lib.display.RsBox;
import rs.lib.event.Signal;
import rs.lib.font.FontStyle;
import rs.lib.pixi.PixiRenderer;
import rs.lib.pixi.Point;
import rs.lib.pixi.Rectangle;
import rs.lib.sound.RsSoundManager;
import rs.lib.sound.RsSoundPool;
import rs.lib.util.RsUtil;

import yo.lib.model.location.moment.MomentModel;
import yo.lib.stage.cover.CoverBox;
import yo.lib.stage.landscape.ILandscapeHost;
import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.StubLandscape;
import yo.lib.stage.model.YoStageModel;
import yo.lib.stage.sky.ClassicSky;
import yo.lib.stage.sky.model.SkyModel;
import yo.lib.stage.sky.space.SunGlowBox;

public final class YoStage extends RsBox implements ILandscapeHost {
	
	// advanced settings
	public FontStyle mediumFontStyle;
	public FontStyle smallFontStyle;

	public Signal onLandscapeChange = new Signal();
	
	
	private YoStageModel myModel;
	private PixiRenderer myRenderer;
	private ClassicSky myClassicSky;
	private SunGlowBox mySunGlowBox;
	private RsBox myLandscapeContainer;
	private YoStageCoreTextures myCoreTextures;
	private StubLandscape myStubLandscape;
	private CoverBox myCoverBox;
	private boolean myIsParallaxEnabled = false;
	private Point myParallaxRotation = new Point(0, 0);
	private float myScrollXRatio = .5f;
	private Landscape myLandscape;
	/**
	 * Stored only for getWidthRange; it may be null.
	 */
	private Range myWidthRange = null;
	private Exception myLandscapeError;
	private RsSoundPool mySoundPool;

	/**
	 * The landscape container is added first, so the sun glow box follows it in child order. The
	 * sound pool exists only when a sound manager is given.
	 */
	public YoStage(MomentModel momentModel, PixiRenderer renderer, Range widthRange, RsSoundManager soundManager) {
		myModel = new YoStageModel(momentModel, soundManager);
		myRenderer = renderer;
		myCoreTextures = new YoStageCoreTextures(renderer);
		
		myWidthRange = widthRange;
		
		myLandscapeContainer = new RsBox();
		addChild(myLandscapeContainer);
		mySunGlowBox = new SunGlowBox(this);
		addChild(mySunGlowBox);
		
		if(soundManager != null) mySoundPool = new RsSoundPool(soundManager);
	}
	
	/**
	 * Must run after construction: the cover box becomes the last child, then the sky and sun glow
	 * are initialised.
	 */
	public void init() {
		myCoverBox = new CoverBox(this);
		addChild(myCoverBox);
		
		getClassicSky().init();
		
		getSunGlowBox().init();
	}
	
	@Override
	public final void doDispose() {
		if(myLandscape != null) myLandscape.detach();
		myLandscape = null;
		
		mySunGlowBox = null;

		myCoverBox = null;
		
		myModel.dispose();
		myModel = null;
		
		myCoreTextures.dispose();
		myCoreTextures = null;
		
		myRenderer = null;
		
		if(mySoundPool != null) {
			mySoundPool.dispose();
			mySoundPool = null;
		}
	}
	
	@Override
	protected void doContentPlay(boolean value) {
		myModel.setPlay(value);
		if(myLandscape != null) myLandscape.setPlay(value);
	}
	
	@Override
	protected void doContentVisible(boolean value) {
		// Becoming visible invalidates, so the next layout uses the current size; hiding needs no
		// work.
		if (value) {
			invalidate();
		}
	}
	
	@Override
	protected void doLayout() {
		// With no landscape only an error is logged. A hidden stage skips layout, and
		// doContentVisible invalidates again once it is shown.
		if(myLandscape == null) D.severe("LandscapeHost.doLayout(), landscape missing");
		else if(!isContentVisible()) return;
		else {
			myLandscape.setViewport((float)myWidth, (float)myHeight);
			myLandscape.apply();
			
			// For example, viewport height 800 and landscape height 600 give y = 400 - 300 = 100,
			// centring it; a taller landscape is pinned to the top.
			if(myLandscape.getHeight() < (float)myHeight) {
				myLandscape.setY((float)myHeight / 2 - (float)myLandscape.getHeight() / 2);
			}
			else {
				myLandscape.setY(0);
			}
	
			// Runs after apply, so the landscape's width is set and
			// reflectScrollAndParallaxToLandscape does not return early.
			reflectScrollAndParallaxToLandscape();
			Rectangle bounds = new Rectangle(0, 0, myWidth, myHeight);
			Rectangle landscapeBounds = new Rectangle(myLandscape.getX(), myLandscape.getY(), myLandscape.getWidth(), myLandscape.getHeight());
			// The visible stage is the overlap of viewport and landscape; with no overlap, the
			// cover box keeps its previous bounds.
			Rectangle stageBounds = bounds.intersection(landscapeBounds);
			
			if(myCoverBox != null && stageBounds != null) {
				myCoverBox.setBounds2(stageBounds);
			}
	
			setClipRect(stageBounds);
		}
	}	
	
	public void selectLandscape(Landscape value) {
		// Null selects the stub landscape.
		if(value == null) value = getStubLandscape();
		
		// Reselecting the current landscape does nothing.
		if(myLandscape == value) return;
		
		if(myLandscape != null) {
			myLandscapeContainer.removeChild(myLandscape);
			try {
				// The stub is kept for reuse, so it is only detached; any other landscape is
				// detached and disposed. Errors are logged so the switch still proceeds.
				if(myLandscape == getStubLandscape())getStubLandscape().detach();
				else {
					myLandscape.detach();
					myLandscape.dispose();
				}
			}
			catch(Exception e) {
				D.severe("YoStage, landscape.detach(), error..." + e + ", stack trace...\n" + RsUtil.formatStackTrace(e));
			}
		}
		try {
			 // If attaching fails, the error is logged and the stub is attached instead with the
			 // one-argument attach.
			 value.attach(this, value.info);
		}
		catch(Exception e) {
			D.severe("YoStage, landscape.attach(), error..." +  e + ", stack trace...\n" + RsUtil.formatStackTrace(e));
			value = getStubLandscape();
			value.attach(this);
		}
		// The chosen landscape is registered with the model, given the current play state, added
		// to the container and announced through onLandscapeChange.
		myLandscape = value;
		myModel.setLandscapeModel(myLandscape);
		myLandscape.setPlay(myIsContentPlay);
		myLandscapeContainer.addChild(myLandscape);
		onLandscapeChange.dispatch(null);
		
		// A visible stage lays out again at once, so the new landscape gets its viewport and clip.
		if(isContentVisible()) {
			invalidate();
			apply();
		}
	}
	
	public void setLandscapeError(Exception e) {
		// onLandscapeChange fires only when the error differs by RsUtil.equal, so repeated reports
		// of the same error notify once.
		if (RsUtil.equal(myLandscapeError, e)) return;
		myLandscapeError = e;
		onLandscapeChange.dispatch(null);
	}
	
	public Exception getLandscapeError() {
		return myLandscapeError;
	}
	
	@Override
	public YoStageModel getStageModel() {
		return myModel;
	}
	
	@Override
	public ClassicSky getClassicSky() {
		// Built on first request from the model's sky model; init triggers this.
		if(myClassicSky == null) {
			myClassicSky = new ClassicSky(this, myModel.getSkyModel());
		}
		return myClassicSky;
	}

	public SunGlowBox getSunGlowBox() {
		return mySunGlowBox;
	}
	
	public Landscape getLandscape() {
		return myLandscape;
	}
	
	public void setParallaxEnabled(boolean value) {
		if(myIsParallaxEnabled == value) return;
		myIsParallaxEnabled = value;
	}
	
	public boolean isParallaxEnabled() {
		return myIsParallaxEnabled;
	}
	
	public void setParallaxRotation(float v1, float v2) {
		// An unchanged rotation is ignored; otherwise it is pushed to the landscape at once.
		if(myParallaxRotation.x == v1 && myParallaxRotation.y == v2) return;
		myParallaxRotation.x = v1;
		myParallaxRotation.y = v2;
		reflectScrollAndParallaxToLandscape();
	}
	
	public void setScrollXRatio(float value) {
		if(myScrollXRatio == value) return;
		myScrollXRatio = value;
		reflectScrollAndParallaxToLandscape();
	}
	
	public float getScrollXRatio() {
		return myScrollXRatio;
	}
	
	private void reflectScrollAndParallaxToLandscape() {
		// Skipped until a landscape with a non-zero width exists; doLayout calls this again after
		// apply.
		if(myLandscape == null || myLandscape.getWidth() == 0) return;
		
		myLandscape.setParallaxRotation(myParallaxRotation.x, myParallaxRotation.y);
		myLandscape.setScrollXRatio(myScrollXRatio);
		
		// The sun glow box is moved to the sky model's coordinates after the landscape's scroll
		// and parallax are set.
		SkyModel sm = myModel.getSkyModel();
		mySunGlowBox.setX(sm.getX());
		mySunGlowBox.setY(sm.getY());
	}

	public StubLandscape getStubLandscape() {
		// Built once on demand and reused for every fallback.
		if(myStubLandscape == null) {
			myStubLandscape = new StubLandscape(this);
		}
		return myStubLandscape;
	}
	
	public CoverBox getCoverBox() {
		return myCoverBox;
	}
	
	public PixiRenderer getRenderer() {
		return myRenderer;
	}
	
	public YoStageCoreTextures getCoreTextures() {
		return myCoreTextures;
	}
	
	public YoStageModel getModel() {
		return myModel;
	}
	
	public Range getWidthRange() {
		return myWidthRange;
	}
	
	public RsSoundPool getSoundPool() {
		return mySoundPool;
	}

}

/*
 * Stage is the root of a display tree and is bound to the thread that constructs it. It registers
 * itself in a static thread-to-stage map so getThreadInstance, called on that thread, finds it.
 * The constructor creates the stage's own services (interaction, ticker, fonts, UI, boxes), and
 * doDispose releases them and removes the map entry. Touch input goes to the interaction manager.
 * Key input goes first to onKey listeners and then to the focus manager. Size changes fire
 * onResize.
 */
package rs.lib.pixi;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.HashMap;

import rs.lib.color.CtvUtil;
import rs.lib.controls.UiManager;
import rs.lib.display.FontManager;
import rs.lib.display.RsBoxManager;
import rs.lib.event.Signal;
import rs.lib.font.FontAtlas;
import rs.lib.thread.IThreadController;
import rs.lib.time.Ticker;

public class Stage extends DisplayObjectContainer {

	private InteractionManager myInteractionManager;
	private Ticker myTicker;
	private int myWidth;
	private int myHeight;
	private FontManager myFontManager;
	private FontAtlas myFontAtlas;
	private UiManager myUiManager;
	public PixiRenderer renderer;
	private RsBoxManager myBoxManager;
	private boolean myIsPortraitOrientation;
	public IThreadController threadController;
	
	public float[] v = CtvUtil.createVector();
	public float[] v1 = CtvUtil.createVector();
	public float[] v2 = CtvUtil.createVector();
	
	public Signal onResize = new Signal();
	public Signal onKey = new Signal();
	
	public Stage(PixiRenderer renderer) {
		this.renderer = renderer;
		// The constructing thread is stored so doDispose removes the right map entry even when it
		// runs on another thread.
		thread = Thread.currentThread();
		// Locks Stage.class, the same monitor as the static synchronized getThreadInstance, so
		// registration and lookup never interleave.
		synchronized (Stage.class) {
			ourThreadToInstance.put(Thread.currentThread(), this);
		}
		
		this.myInteractive = true;
		myInteractionManager = new InteractionManager(this);
		myTicker = new Ticker();
		
	
		myFontManager = new FontManager();
		myFontAtlas = new FontAtlas();
		myUiManager = new UiManager(this);
		myBoxManager = new RsBoxManager();
	}
	
	protected void doDispose() {
		synchronized (Stage.class) {
			ourThreadToInstance.remove(thread);
		}
		thread = null;
		this.renderer = null;
		myFontManager.dispose();
		myFontManager = null;
		myTicker.dispose();
		myTicker = null;
		myUiManager.dispose();
		myUiManager = null;
		myBoxManager.dispose();
		myBoxManager = null;
		myInteractionManager = null;
	}

	/**
	 * RGB components from 0 to 1, white by default. The final array is updated in place.
	 */
	protected final float[] myBackgroundColor = new float[] { 1f, 1f, 1f };
	
	public void onTouchEvent(final MotionEvent motionEvent, long time) {
		myInteractionManager.onTouchEvent(motionEvent, time);
	}
	
	public boolean onKeyEvent(final KeyEvent event, long time) {
		// onKey listeners run first, and if any of them marks the event consumed, the focus
		// manager never sees it. The return value tells whether the key was handled.
		RsKeyEvent keyEvent = new RsKeyEvent(event, time);
		onKey.dispatch(keyEvent);
		
		if (keyEvent.consumed)
			return true;
		
		return myUiManager.getFocusManager().onKeyEvent(keyEvent);
	}

	public void setBackgroundColor(int backgroundColor) {
		// Reads 0xRRGGBB and ignores any alpha byte.
		myBackgroundColor[0] = (((backgroundColor >> 16) & 0xFF) / 255f);
		myBackgroundColor[1] = (((backgroundColor >> 8) & 0xFF) / 255f);
		myBackgroundColor[2] = (((backgroundColor) & 0xFF) / 255f);
	}
	
	/**
	 * Only direct children are updated here; each child handles its own subtree.
	 */
	protected void updateTransform() {
		int len = children.size();
		for (int i = 0; i < len; i++) {
			DisplayObject child = (DisplayObject) children.get(i);
			child.updateTransform();
		}
	}

	public void setSize(int width, int height) {
		// onResize fires only when the size actually changes. A square size counts as landscape
		// because width < height is false.
		if (myWidth != width || myHeight != height) {
			myWidth = width;
			myHeight = height;
			myIsPortraitOrientation = myWidth < myHeight;
			
			onResize.dispatch(null);
		}
	}
	
	public int getWidth() {
		return myWidth;
	}
	
	public int getHeight() {
		return myHeight;
	}
	
	/**
	 * Children added or removed directly get their stage reference set or cleared here.
	 */
	public void addChild(DisplayObject object) {
		super.addChild(object);
		object.setStage(this);
	}

	public void addChildAt(DisplayObject object, int i) {
		super.addChildAt(object, i);
		object.setStage(this);
	}
	
	public void removeChild(DisplayObject object) {
		super.removeChild(object);
		object.setStage(null);
	}
	
	public UiManager getUiManager() {
		return myUiManager;
	}
	
	public RsBoxManager getBoxManager() {
		return myBoxManager;
	}
	
	/**
	 * Autoboxed from a primitive field, so it is never null.
	 */
	public Boolean isPortraitOrientation() {
		return myIsPortraitOrientation;
	}

	public FontManager getFontManager() {
		return myFontManager;
	}
	
	public FontAtlas getFontAtlas() {
		return myFontAtlas;
	}
	
	public Ticker getTicker() {
		return myTicker;
	}
	
	
	/**
	 * Raw map from Thread to Stage. A second stage built on the same thread replaces the first
	 * stage's entry.
	 */
	private static HashMap ourThreadToInstance = new HashMap();
	
	public static synchronized Stage getThreadInstance() {
		return (Stage) ourThreadToInstance.get(Thread.currentThread());
	}
}

/*
 * Base node of a display tree that holds local position, scale, pivot, rotation, alpha,
 * visibility, clip rect and color transform, and derives world values from them lazily. Setters
 * change a local value and set an out-of-date flag. The world getters (getWorldTransform,
 * getWorldAlpha, isWorldVisible, getWorldClipRect) recompute on demand, reading the parent's world
 * value first, so results flow from the root downward. Each object binds to the thread controller
 * of the thread that created it, and several methods log a severe stack trace when called from the
 * wrong thread. Stage attach and detach go through setStage, which runs the subclass hooks and the
 * optional signals; dispose detaches from the parent before subclass cleanup.
 */
package rs.lib.pixi;

import android.os.Looper;

import rs.lib.D;
import rs.lib.color.CtvUtil;
import rs.lib.display.DisplayTrace;
import rs.lib.display.DisplayUtil;
import rs.lib.event.Signal;
import rs.lib.thread.IThreadController;
import rs.lib.thread.RsThreadManager;

public class DisplayObject {
	/**
	 * Static, so the wrong-thread report in updateTransform is logged at most once across all
	 * instances.
	 */
	private static boolean ourReported = false;
	/**
	 * Tolerance used by the float setters: a new value closer than this to the current one is
	 * ignored and invalidates nothing.
	 */
	protected static final float EPS = 1e-8f;

	public String name;
	public float pseudoZ = Float.NaN;

	/**
	 * Clip in local space, held by reference. Null means the world clip is just the parent's world
	 * clip.
	 */
	public Rectangle myClipRect = null;
	public boolean myIsDisposed = false;

	public DisplayObjectContainer parent = null;
	public Stage stage = null;

	public Rectangle hitArea = null;
	
	public boolean buttonMode = false;
	
	private float myX;
	private float myY;

	private float myScaleX = 1;
	private float myScaleY = 1;

	private float myPivotX;
	private float myPivotY;

	private float myRotation = 0;

	protected float myAlpha = 1f;
	
	protected int myColor = 0x00000000; // Color.TRANSPARENT
	
	protected float[] myColorTransform; // custom color transform and local color effects // null if no color transform
	protected float[] myCompositeColorTransform; // parent and local color transforms combined // null if no color transform
	
	private boolean myIsVisible = true;

	protected boolean myRenderable = false;

	private boolean myWorldVisible = true;

	protected boolean myWorldVisibleOutOfDate = true;

	/**
	 * One instance is mutated in place and returned by getWorldClipRect, so callers share it. An
	 * area of zero means descendants treat this node as having no clip region.
	 */
	private Rectangle myWorldClipRect = new Rectangle(0, 0, 0, 0);

	protected boolean myWorldClipRectOutOfDate = true;

	private float[] myCustomTransform = null;

	/**
	 * Row-major 3x3 matrix: elements 0 to 2 are the first row, with x translation at index 2, and
	 * elements 3 to 5 are the second row, with y translation at index 5. getWorldTransform returns
	 * this same array, not a copy.
	 */
	private final float[] myWorldTransform = Util.createMat3x3();

	protected boolean myWorldTransformOutOfDate = true;

	private float myWorldAlpha = 1f;

	protected boolean myWorldAlphaOutOfDate = true;
	
	/**
	 * Gates the doUpdateTransform hook, which stays skipped until a subclass sets this to true.
	 */
	protected boolean myUpdateIsEnable = false;

	private Signal onAddedToStage; 
	private Signal onRemovedFromStage; 
	
	/**
	 * Set by invalidateColorTransform; the container's getCompositeColorTransform recomputes while
	 * it is true.
	 */
	protected boolean myColorTransformInvalid = false;
	
	
	/**
	 * The creating thread, checked by the thread guards here and in containers. It is cleared to
	 * null on dispose.
	 */
	public Thread thread = Thread.currentThread();
	
	
	private IThreadController myThreadController;
	
	/**
	 * Must run on a thread registered with RsThreadManager, or a RuntimeException is thrown. When
	 * D.beta is set, creating one on the Android main thread also throws.
	 */
	public DisplayObject() {
		myThreadController = RsThreadManager.getThreadController(Thread.currentThread()); 
		if (myThreadController == null)
			throw new RuntimeException("ThreadController not found for current thread=" + Thread.currentThread());

		if (D.beta) {
			if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
				throw new RuntimeException("PIXI.DisplayObject created on main thread");
			}
		}

	}
	
	/**
	 * Runs once, guarded by myIsDisposed. The node leaves its parent's child list before doDispose
	 * runs, so subclass cleanup sees a detached node.
	 */
	public void dispose() {
		if (!myIsDisposed) {
			myIsDisposed = true;
			if (parent != null) {
				parent.removeChild(this);
			}
			doDispose();
			
			thread = null;
		}
	}

	protected void doDispose() {

	}

	/**
	 * Called for each node during a tree-wide pass, since the container override recurses. A
	 * thread mismatch is reported unless the controller is disposing. The subclass hook runs only
	 * when myUpdateIsEnable is set.
	 */
	protected void updateTransform() {
		if (!ourReported && thread != Thread.currentThread() && !getThreadController().isDisposing()) {
			ourReported = true;
			D.severeStackTrace("DisplayObject.updateTransform() bad thread=" + Thread.currentThread() + ", myThread=" + thread + ", this...\n" +
					DisplayTrace.format(this));
		}
		
		if (myUpdateIsEnable) {
			doUpdateTransform();
		}
	}

	/**
	 * The point is tested against hitArea as given, with no transform applied, so it must be in
	 * the same space as hitArea. Without a hitArea nothing hits.
	 */
	public boolean hitTest(float x, float y) {
		if (hitArea == null)
			return false;
		return hitArea.containsCoords(x, y);
	}

	/**
	 * Only a real change invalidates. The container override spreads the invalidation to the whole
	 * subtree.
	 */
	public void setVisible(boolean v) {
		if (myIsVisible != v) {
			myIsVisible = v;
			invalidateWorldVisible();
		}
	}

	public boolean isVisible() {
		return this.myIsVisible;
	}

	/**
	 * True only if this node and every ancestor have the visible flag set.
	 */
	public boolean isWorldVisible() {
		if (myWorldVisibleOutOfDate)
			updateWorldVisible();
		return this.myWorldVisible;

	}

	public float[] getWorldTransform() {
		if (this.myWorldTransformOutOfDate)
			updateWorldTransform();

		return this.myWorldTransform;
	}

	public float getWorldAlpha() {
		if (myWorldAlphaOutOfDate)
			updateWorldAlpha();
		return myWorldAlpha;
	}

	protected void doStageAdded() {

	}

	protected void doStageRemoved() {

	}

	/**
	 * Logs when called on the main thread. On attach the stage is assigned before the hook and
	 * signal, so handlers can read it. On detach the signal and hook run while the old stage is
	 * still set, and it is cleared last. Moving straight from one non-null stage to another takes
	 * the attach branch only, with no removal callbacks.
	 */
	protected void setStage(Stage pStage) {
		
		if (Looper.getMainLooper().getThread() == Thread.currentThread() && !getThreadController().isDisposing()) {
			D.severeStackTrace("DisplayObject.setStage() bad thread=" + Thread.currentThread() + ", myThread=" + thread);
		}
		
		if (stage == pStage)
			return;
		if (pStage != null) {
			this.stage = pStage;
			doStageAdded();
			if (this.onAddedToStage != null)
				this.onAddedToStage.dispatch(null);
		} else {
			if (this.onRemovedFromStage != null)
				this.onRemovedFromStage.dispatch(null);
			doStageRemoved();
			this.stage = null;
		}
	}

	// ----------------------------------------------------------
	public IThreadController getThreadController() {
		return myThreadController;
	}

	/**
	 * Equal or near-equal values (within EPS) return early, so repeated per-frame sets of the same
	 * x cost no invalidation.
	 */
	public void setX(float v) {
		if (Math.abs(v - myX) < EPS)
			return;

		this.myX = v;
		this.invalidateWorldTransform();
	}

	public float getX() {
		return myX;
	}

	public void setY(float v) {
		if (Math.abs(v - myY) < EPS)
			return;
		this.myY = v;
		this.invalidateWorldTransform();
	}

	public float getY() {
		return myY;
	}

	public void setScaleX(float sx) {
		if (Math.abs(sx - myScaleX) < EPS)
			return;
		this.myScaleX = sx;
		this.invalidateWorldTransform();
	}

	public float getScaleX() {
		return myScaleX;
	}

	public void setScaleY(float sy) {
		if (Math.abs(sy - myScaleY) < EPS)
			return;
		this.myScaleY = sy;
		this.invalidateWorldTransform();
	}

	public float getScaleY() {
		return myScaleY;
	}

	public void setPivotX(float v) {
		if (Math.abs(v - myPivotX) < EPS)
			return;
		this.myPivotX = v;
		invalidateWorldTransform();
	}

	public float getPivotX() {
		return myPivotX;
	}

	public void setPivotY(float v) {
		if (Math.abs(v - myPivotY) < EPS)
			return;
		this.myPivotY = v;
		invalidateWorldTransform();
	}

	public float getPivotY() {
		return myPivotY;
	}

	public void setRotation(float r) {
		if (Math.abs(r - myRotation) < EPS)
			return;
		this.myRotation = r;
		invalidateWorldTransform();
	}

	public float getRotation() {
		return this.myRotation;
	}

	/**
	 * Stored without copying and without an equality check. Only the clip is invalidated, because
	 * the clip does not affect the transform.
	 */
	public void setClipRect(Rectangle pValue) {
		this.myClipRect = pValue;
		invalidateWorldClipRect();
	}

	public Rectangle getWorldClipRect() {
		if (this.myWorldClipRectOutOfDate)
			updateWorldClipRect();
		return myWorldClipRect;
	}

	/**
	 * Also marks the clip stale, because the world clip is mapped through the world transform by
	 * rectLocalToGlobal.
	 */
	protected void invalidateWorldTransform() {
		this.myWorldTransformOutOfDate = true;
		this.myWorldClipRectOutOfDate = true;
	}

	protected void invalidateWorldAlpha() {
		this.myWorldAlphaOutOfDate = true;
	}

	protected void invalidateWorldClipRect() {
		this.myWorldClipRectOutOfDate = true;
	}

	protected void invalidateWorldVisible() {
		this.myWorldVisibleOutOfDate = true;
	}

	/**
	 * Multiplies down the chain; for example, local alpha 0.5 under a parent world alpha of 0.8
	 * gives 0.4.
	 */
	protected void updateWorldAlpha() {
		if (!myWorldAlphaOutOfDate)
			return;
		
		if (parent != null) {
			myWorldAlpha = myAlpha * parent.getWorldAlpha();
		} else {
			myWorldAlpha = myAlpha;
		}
		
		myWorldAlphaOutOfDate = false;
	}

	protected void updateWorldTransform() {
		if (!myWorldTransformOutOfDate)
			return;

		// A root gets the identity. The out-of-date flag is not cleared on this branch, so the
		// matrix is rewritten on every call.
		if (parent == null) {
			myWorldTransform[0] = 1;
			myWorldTransform[1] = 0;
			myWorldTransform[2] = 0;

			myWorldTransform[3] = 0;
			myWorldTransform[4] = 1;
			myWorldTransform[5] = 0;

			myWorldTransform[6] = 0;
			myWorldTransform[7] = 0;
			myWorldTransform[8] = 1;
		} else {
			float[] parentWorldTransform = parent.getWorldTransform();
			final float pwt0 = parentWorldTransform[0];
			final float pwt1 = parentWorldTransform[1];
			final float pwt2 = parentWorldTransform[2];
			final float pwt3 = parentWorldTransform[3];
			final float pwt4 = parentWorldTransform[4];
			final float pwt5 = parentWorldTransform[5];
			  
			float lt0, lt1, lt2, lt3, lt4, lt5;

			// A custom transform replaces position, scale, rotation and pivot entirely. Only its
			// first six entries are read.
			if (myCustomTransform != null) {
				lt0 = myCustomTransform[0];
				lt1 = myCustomTransform[1];
				lt2 = myCustomTransform[2];

				lt3 = myCustomTransform[3];
				lt4 = myCustomTransform[4];
				lt5 = myCustomTransform[5];

			} else {
				// Builds the local matrix as translate(x, y) times rotate times scale times
				// translate(-pivot), so the pivot lands at (x, y). For example, with rotation 0,
				// scale 2, pivot (5, 0) and x 10: lt0 = 2 and lt2 = 10 - 5*2 = 0, so local x 5
				// maps to 10.
				float a, b, c, d;
				a = 1;
				b = 0;
				
				float r = myRotation;
				if (r != 0) {
					b = (float) Math.sin(r);
					a = (float) Math.cos(r);
				}
				
				c = myScaleX;
				d = myScaleY;
				
				lt0 = a * c;
				lt1 = -b * d;
				lt2 = myX - myPivotX * lt0 - myPivotY * lt1;

				lt3 = b * c;
				lt4 = a * d;
				lt5 = myY - myPivotY * lt4 - myPivotX * lt3;

			}
			
			// World = parent world times local. Only parent elements 0 to 5 are read, and elements
			// 6 to 8 of this matrix are not written here.
			myWorldTransform[0] = pwt0 * lt0 + pwt1 * lt3;
			myWorldTransform[1] = pwt0 * lt1 + pwt1 * lt4;
			myWorldTransform[2] = pwt0 * lt2 + pwt1 * lt5 + pwt2;

			myWorldTransform[3] = pwt3 * lt0 + pwt4 * lt3;
			myWorldTransform[4] = pwt3 * lt1 + pwt4 * lt4;
			myWorldTransform[5] = pwt3 * lt2 + pwt4 * lt5 + pwt5;

			myWorldTransformOutOfDate = false;
		}
	}

	/**
	 * A root writes nothing and keeps its previous rect, which starts as all zeros. Under a parent
	 * with a positive clip area, the local clip is mapped to world space and intersected with the
	 * parent's. For example, parent (0,0,100,100) and a mapped local clip of (50,50,100,100) give
	 * (50,50,50,50). Without any overlap, width or height comes out negative. Under a zero-area
	 * parent clip, the mapped local clip is used alone, or zeros if there is none.
	 */
	protected void updateWorldClipRect() {
		if (!this.myWorldClipRectOutOfDate)
			return;

		if (parent != null) {
			Rectangle parentClipRect = parent.getWorldClipRect();
			if (parentClipRect.area() > 0) {
				if (this.myClipRect == null) {
					this.myWorldClipRect.x = parentClipRect.x;
					this.myWorldClipRect.y = parentClipRect.y;
					this.myWorldClipRect.width = parentClipRect.width;
					this.myWorldClipRect.height = parentClipRect.height;
				} else {
					DisplayUtil.rectLocalToGlobal(this, this.myClipRect, this.myWorldClipRect);

					float x1, y1, x2, y2;

					x1 = Math.max(parentClipRect.x, myWorldClipRect.x);
					y1 = Math.max(parentClipRect.y, myWorldClipRect.y);

					x2 = Math.min(parentClipRect.x + parentClipRect.width, myWorldClipRect.x + myWorldClipRect.width);
					y2 = Math.min(parentClipRect.y + parentClipRect.height, myWorldClipRect.y + myWorldClipRect.height);

					myWorldClipRect.x = x1;
					myWorldClipRect.y = y1;
					myWorldClipRect.width = x2 - x1;
					myWorldClipRect.height = y2 - y1;
				}
			} else {
				if (myClipRect != null) {
					DisplayUtil.rectLocalToGlobal(this, myClipRect, myWorldClipRect);
				} else {
					myWorldClipRect.x = 0;
					myWorldClipRect.y = 0;
					myWorldClipRect.width = 0;
					myWorldClipRect.height = 0;
				}
			}
		}

		this.myWorldClipRectOutOfDate = false;
	}

	protected void updateWorldVisible() {
		if (!this.myWorldVisibleOutOfDate)
			return;

		if (parent != null) {
			myWorldVisible = myIsVisible && parent.isWorldVisible();
		} else {
			myWorldVisible = myIsVisible;
		}

		this.myWorldVisibleOutOfDate = false;
	}

	protected void doUpdateTransform() {

	}

	public boolean isDisposed() {
		return myIsDisposed;
	}

	/**
	 * The array is kept by reference. After mutating it in place, call customTransformUpdated to
	 * invalidate; passing null returns to the computed transform.
	 */
	public void setCustomTransform(float[] pCustomTransform) {
		this.myCustomTransform = pCustomTransform;
		customTransformUpdated();
	}

	public float[] getCustomTransform() {
		return myCustomTransform;
	}

	public void customTransformUpdated() {
		invalidateWorldTransform();
	}

	public void setAlpha(float ap) {
		if (Math.abs(ap - myAlpha) < EPS)
			return;
		myAlpha = ap;
		invalidateWorldAlpha();
	}
	
	public float getAlpha() {
		return myAlpha;
	}
	
	public int getColor() {
		return myColor;
	}
	
	/**
	 * The comparison covers all 32 bits, but only the RGB bytes are written, into entries 4 to 6
	 * scaled to 0..1. For example, 0xFF8000 gives 1, about 0.502 and 0. The remaining entries are
	 * set to fixed values.
	 */
	public void setColor(int color) {
		if (myColor != color) {
			myColor = color;
			float[] ct = requestColorTransform();
			ct[0] = 0;
			ct[1] = 0;
			ct[2] = 0;
			ct[3] = 1;
			ct[4] = ((color >> 16) & 0xff) / 255.0f;
			ct[5] = ((color >> 8) & 0xff) / 255.0f;
			ct[6] = (color & 0xff) / 255.0f;
			ct[7] = 0;
			updateColorTransform();
		}
		
	}
	
	/**
	 * There is no change check: the light transform is written and pushed on every call.
	 */
	public void setColorLight(int color) {
		float[] v = requestColorTransform();
		CtvUtil.colorLightTransform(v, color);
		updateColorTransform();
	}

	/**
	 * Copies the values into this node's own vector, so the caller's array can be reused. Null
	 * removes the local transform.
	 */
	public void setColorTransform(float[] v) {
		if (v == null) {
			myColorTransform = null;
		} else {
			if (myColorTransform == null)
				myColorTransform = CtvUtil.createVector();
			
			CtvUtil.copy(v, myColorTransform);
		}
		
		updateColorTransform();
	}
	
	/**
	 * Only sets the flag. The base class never reads it; the container's composite getter does.
	 */
	public void invalidateColorTransform() {
		myColorTransformInvalid = true;
	}
	
	public void applyColorTransform() {
		updateColorTransform();
	}
	
	/**
	 * The base version does nothing. The container override composes with the parent and pushes
	 * the result to its children.
	 */
	public void updateColorTransform() {
		// Override this if needed
	}

	public float[] getColorTransform() {
		return myColorTransform;
	}

	public float[] getCompositeColorTransform() {
		return myCompositeColorTransform;
	}

	/**
	 * Allocates the vector lazily and returns the live array. Writes to it take effect only after
	 * updateColorTransform.
	 */
	public float[] requestColorTransform() {
		if (myColorTransform == null)
			myColorTransform = CtvUtil.createVector();
		
		return myColorTransform;		
	}
	
   	/**
   	 * Created lazily, and setStage dispatches only signals that exist, so unrequested signals are
   	 * never allocated.
   	 */
   	public Signal getOnAddedToStage() {
		if (this.onAddedToStage == null)
			this.onAddedToStage = new Signal();
		return onAddedToStage;
	}

	public Signal getOnRemovedFromStage() {
		if (onRemovedFromStage == null)
			onRemovedFromStage = new Signal();
		return onRemovedFromStage;
	}
	
}

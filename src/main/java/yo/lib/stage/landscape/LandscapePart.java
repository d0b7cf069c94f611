package yo.lib.stage.landscape;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.display.DisplayUtil;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Point;
import rs.lib.sound.RsSoundManager;
import rs.lib.task.CompositeTask;

import yo.lib.stage.YoStage;
import yo.lib.stage.model.YoStageModel;
import yo.lib.stage.model.YoStageModelDelta;

/**
 * A node in the landscape part tree. The lifecycle runs init, then start, then attach and detach,
 * then dispose. Each step recurses into myChildren in list order.
 */
public class LandscapePart {
	public YoStageModel stageModel;
	public float pseudoZ = Float.NaN;
	public float vectorX = Float.NaN;
	public float vectorY = Float.NaN;
	public LandscapePart myParent;
	protected boolean myIsInitiallized = false;
	protected boolean myIsStarted = false;
	public boolean myIsAttached = false;
	private boolean myIsVisible = true;
	protected String myPath;
	protected DisplayObject myDob;
	protected float myDpiScale = Float.NaN;
	private float myDpiScaleCache = Float.NaN;
	protected boolean myIsDisposed = false;
	protected DisplayObjectContainer myContentDob = null;
	protected boolean myIsAutoContentDob = true;
	public ArrayList myChildren;
	protected float myParallaxDistance = Float.NaN;
	protected float myYParallaxDistance = Float.NaN;
	protected DisplayObject myCreatedDob; // sprite created by this instance
	protected Point myInitialLocation; // initial location before parallax formula was applied
	private boolean myIsParallaxSetInDescendant = false;
	private boolean myIsParallaxSetInDescendantValid = false;
	private float myDobParallaxDistance = Float.NaN;
	private boolean myIsDobParallaxDistanceValid = false;
	private String myAnchor;

	public LandscapePart() {
		this(null);
	}

	public LandscapePart(String path) {
		this(path, null);
	}

	public LandscapePart(String path, String anchor) {
		myPath = path;
		myAnchor = anchor;
		myChildren = new ArrayList();
	}

	/**
	 * Sets the flag before recursing, so a part added during doInit is initialized by add() and
	 * not here.
	 */
	public void init() {
		myIsInitiallized = true;
		doInit();
		int n = myChildren.size();
		for (int i = 0; i < n; i++) {
			LandscapePart part = ((LandscapePart) myChildren.get(i));
			if (!part.myIsInitiallized)
				part.init();
		}
	}

	/**
	 * Override to init this part.
	 */
	protected void doInit() {
		// override me
	}

	/**
	 * Lets this part and its descendants contribute preload tasks.
	 * 
	 * @param task - composite task to contribute
	 */
	public void contributePreloadTask(CompositeTask task, YoStage stage) {
		doContributePreloadTask(task, stage);
		int n = myChildren.size();
		for (int i = 0; i < n; i++) {
			LandscapePart part = ((LandscapePart) myChildren.get(i));
			part.contributePreloadTask(task, stage);
		}
	}

	/**
	 * Override this method to contribute a preload task of this part. This method is called before its descendants (if any).
	 * 
	 * @param task - composite task to contribute
	 */
	protected void doContributePreloadTask(CompositeTask task, YoStage stage) {
		// override me
	}

	/**
	 * Start (initiallize) this part and all its descendants.
	 * Creates missed sprites and everything necessary before attaching the part to the hierarchy.
	 */
	void start() {
		// start() assumes myParent is non-null, so it must not be called on a root.
		if (myIsStarted) {
			D.severe("LandscapePart.start(), second time call");
			return;
		}
		// first start this part
		startShallow();
		// if the parent is attached, try to attach this part
		if (myParent.isAttached() && myParent.getContentDob() != null) {
			// A hidden part is started but not attached, and its stage dob is made invisible.
			if (myIsVisible)
				attachShallow();
			else
				hideStageDob();
		}
		// call standard LandscapePart.start() function on not started children
		// note that when child is already started,
		// method wont be called in that child
		int n = myChildren.size();
		// Children already started through add() during doStart are skipped, not restarted.
		for (int i = 0; i < n; i++) {
			LandscapePart part = ((LandscapePart) myChildren.get(i));
			if (!part.isStarted()) {
				part.start();
			}
		}
	}

	/**
	 * Start (initiallize) this part without its descendants initiallization.
	 */
	private void startShallow() {
		if (myIsStarted) {
			D.severe("LandscapePart.startShallow(), second time call");
			return;
		}
		// stageModel is fetched before doStart so that overrides can use it.
		stageModel = getLandscape().getStageModel();
		doStart();
		myIsStarted = true;
	}

	/**
	 * Dispose this part and its descendants.
	 */
	public void dispose() {
		// Detach comes first so the dob and children leave the display tree while the parent links
		// still resolve.
		if (myIsAttached)
			detach();
		removeAll();
		doDispose();
		if (myParent != null) {
			// remove() only unlinks the child, and myParent is cleared here.
			myParent.remove(this);
			myParent = null;
		}
		myLandscape = null;
		myIsDisposed = true;
	}

	/**
	 * Override to start (initiallize) this part. Implementation must not rely on descendants initiallization.
	 */
	protected void doStart() {
		// override me
	}

	/**
	 * Override to dispose part and its resources.
	 */
	protected void doDispose() {
		// override me
	}

	/**
	 * Attach the part and all its descendants to the DOM.
	 */
	void attach() {
		// A part can be attached without start(), for example by attachChildren. In that case only
		// this part is started, not its descendants.
		if (!myIsStarted) {
			startShallow();
		}
		if (myIsAttached) {
			D.severe("LandscapePart.attach(), second call");
			return;
		}
		attachShallow();
		// Children attach only after this part's content dob exists. When myIsAutoContentDob is
		// false, the subclass attaches them through setContentDob.
		if (getContentDob() != null && myIsAutoContentDob) {
			doContentAttach(); // content dob is ready, do content attach
			attachChildren(); // attach/reattach children, content dob changed
		}
		doAfterAttach();
	}

	/**
	 * Attach the part without attaching its descendants.
	 */
	private void attachShallow() {
		if (myIsAttached) {
			D.severe("LandscapePart.attachShallow(), second call");
			return;
		}
		// The flag is set before attachDob so that doAttach and its overrides see the part as
		// attached.
		myIsAttached = true;
		attachDob();
		doAttach();
	}

	/**
	 * Detach the part and it descendant from the DOM.
	 */
	void detach() {
		if (!myIsAttached) {
			D.severe("LandscapePart.detach(), part instanceof not attached");
			return;
		}
		// The flag is cleared first, then children detach before this part's own dob goes away.
		myIsAttached = false;
		detachChildren();
		doDetach();
		if (myDob != null)
			detachDob();
	}

	/**
	 * Override to attach this part to the DOM
	 */

	protected void doAttach() {
		// override me
	}

	/**
	 * Override to initiate this part after attaching to the DOM.
	 */
	protected void doAfterAttach() {
		// override me
	}

	protected void doDetach() {
		// override me
	}

	protected void doContentAttach() {
		// override me
	}

	protected void doContentDetach() {
		// override me
	}

	protected final void attachChildren() {
		int n = myChildren.size();
		for (int i = 0; i < n; i++) {
			LandscapePart part = ((LandscapePart) myChildren.get(i));
			// An invisible child is neither attached nor left showing; its stage dob is hidden.
			if (part.isVisible()) {
				if (!part.isAttached())
					part.attach();
			}
			else {
				part.hideStageDob();
			}
		}
	}

	/**
	 * Detach children of this part.
	 */
	protected final void detachChildren() {
		int n = myChildren.size();
		ArrayList a = new ArrayList(n);
		// make a copy since array may be updated in the loop
		for (int i = 0; i < n; i++)
			a.add(myChildren.get(i));
		for (int i = 0; i < n; i++) {
			LandscapePart part = ((LandscapePart) a.get(i));
			if (part.isAttached()) {
				part.detach();
			}
		}
	}

	/**
	 * myDob non-null means a dob is already bound, so binding is refused rather than replaced.
	 */
	protected void attachDob() {
		if (myDob != null) {
			D.severe("LandscapePart.attachDob(), sprite instanceof already attached");
			return;
		}
		doAttachDob();
	}

	protected void doAttachDob() {
		// The path is relative to the parent's content dob. For "a/b/c", it looks up container
		// "a/b" and child "c". If the named child already exists it is reused; otherwise one is
		// created and owned by this part.
		if (myPath != null) {
			DisplayObjectContainer parent = myParent.getContentDob();
			// get parent sprite
			String name = myPath;
			int i = myPath.lastIndexOf("/");
			if (i != -1) {
				name = myPath.substring(i + 1);
				DisplayObject ob = DisplayUtil.findDisplayObject(parent, myPath.substring(0, i));
				if (ob instanceof DisplayObjectContainer) {
					parent = (DisplayObjectContainer) ob;
				} else {
					D.severe("LandscapePart.doAttachDob(), parent instanceof not container");
					return;
				}
			}
			DisplayObject dob = parent.getChildByName(name);
			if (dob != null) {
				dob.setVisible(true);
				if (!Float.isNaN(pseudoZ)) {
					dob.pseudoZ = pseudoZ;
				}
				myDob = dob;
			} else {
				// create dob
				dob = doCreateDob();
				myCreatedDob = dob;
				myDob = dob;
				if (!Float.isNaN(pseudoZ)) {
					dob.pseudoZ = pseudoZ;
				}
				if (!Float.isNaN(vectorX))
					dob.setX(vectorX * getVectorScale());
				if (!Float.isNaN(vectorY))
					dob.setY(vectorY * getVectorScale());
				dob.name = name;
				// add to parent
				if (myAnchor == null) {
					parent.addChild(dob);
				} else {
					DisplayObject anchorDob = parent.getChildByName(myAnchor);
					// When the anchor is missing, the default index is size-1. This inserts before
					// the current last child, not at the end.
					int anchorIndex = parent.children.size() - 1;
					if (anchorDob == null) {
						D.severe("LandscapePart.embedDob(), anchor not found, myPath=" + myPath + ", myAnchor=" + myAnchor);
					} else {
						anchorIndex = parent.children.indexOf(anchorDob);
						if (anchorIndex == -1) {
							D.severe("LandscapePart, anchorIndex = -1, myPath=" + myPath + ", myAnchor=" + myAnchor);
							anchorIndex = parent.children.size() - 1;
						}
					}
					parent.addChildAt(dob, anchorIndex);
				}
			}
			// The location is recorded before any parallax shift. detachDob restores it.
			setInitialLocation(dob.getX(), dob.getY());
		}
	}

	protected DisplayObject doCreateDob() {
		return new DisplayObjectContainer();
	}

	private void detachDob() {
		if (myDob == null) {
			D.severe("LandscapePart.detachDob(), sprite is not attached");
			return;
		}
		doDetachDob();
		// restore initial location
		if (myInitialLocation != null) {
			myDob.setX(myInitialLocation.x);
			myDob.setY(myInitialLocation.y);
		}
		myDob = null;
	}

	protected void doDetachDob() {
		// Only a dob this part created is removed from its parent. A reused stage dob stays in
		// place and is only moved back to its initial location.
		if (myCreatedDob != null && myCreatedDob.parent != null) {
			myCreatedDob.parent.removeChild(myCreatedDob);
		}
		myCreatedDob = null;
	}

	public void add(LandscapePart part) {
		myChildren.add(part);
		part.myParent = this;
		// Adding to an already initialized or started parent brings the child up to the same state
		// immediately.
		if (myIsInitiallized && !part.myIsInitiallized)
			part.init();
		if (myIsStarted && !part.myIsStarted)
			part.start();
	}

	public void remove(LandscapePart part) {
		if (part.myParent == this) {
			int i = myChildren.indexOf(part);
			if (i != -1) {
				myChildren.remove(i);
				// NOTE: part.myParent is set to null in dispose()
			} else {
				D.severe("LandscapePart.remove(), child not found in parent array.");
			}
		}
	}

	public void removeAll() {
		// Each dispose is expected to remove the child from myChildren. The counter caps the loop
		// at about 1000 passes in case a child fails to remove itself.
		int i = 1000;
		while (myChildren.size() != 0) {
			LandscapePart part = ((LandscapePart) myChildren.get(0));
			part.dispose();
			i -= 1;
			if (i < 0) {
				D.severe("infinite loop in LandscapePart");
				break;
			}
		}
		myChildren = new ArrayList();
	}

	public void setPlay(boolean v) {
		doPlay(v);
		int n = myChildren.size();
		for (int i = 0; i < n; i++) {
			LandscapePart part = ((LandscapePart) myChildren.get(i));
			// Detached children keep their own play state and are not forwarded the call.
			if (part.isAttached())
				part.setPlay(v);
		}
	}

	public boolean isPlay() {
		return getLandscape().isPlay();
	}

	protected void doPlay(boolean v) {
		// to be overriden by extenders
	}

	void stageModelChange(YoStageModelDelta d) {
		if (!myIsAttached)
			return;
		doStageModelChange(d);
		int n = myChildren.size();
		for (int i = 0; i < n; i++) {
			LandscapePart part = ((LandscapePart) myChildren.get(i));
			part.stageModelChange(d);
		}
	}

	protected void doStageModelChange(YoStageModelDelta d) {
		// override me
	}

	/**
	 * Depth-first search that stops at the first part, self before children, which handles the
	 * event.
	 */
	public boolean specialEvent(String id) {
		if (doSpecialEvent(id))
			return true;
		int n = myChildren.size();
		for (int i = 0; i < n; i++) {
			LandscapePart part = ((LandscapePart) myChildren.get(i));
			if (part.specialEvent(id))
				return true;
		}
		return false;
	}

	protected boolean doSpecialEvent(String id) {
		return false;
	}

	public void layout() {
		doLayout();
		int n = myChildren.size();
		for (int i = 0; i < n; i++) {
			LandscapePart part = ((LandscapePart) myChildren.get(i));
			if (part.isAttached() && part.isVisible()) {
				part.layout();
			}
		}
	}

	protected void doLayout() {
		// override me
	}

	/**
	 * Create sprite for the key. Used by parts of the landscape that need to create sprites depending on the part type. The parts request sprite creation to its
	 * parent until some parent is ready to create the sprite for the specified key.
	 */
	public DisplayObject createDobForKey(String key) {
		return (myParent == null) ? null : myParent.createDobForKey(key);
	}

	protected ILandscapeHost getLandscapeHost() {
		return myLandscape.getHost();
	}

	public void setContentDob(DisplayObjectContainer ob) {
		if (myContentDob == ob)
			return;
		if (myContentDob != null) {
			detachChildren();
			doContentDetach();
		}
		myContentDob = ob;
		// Children attach to the new content dob only while this part is attached. Otherwise they
		// attach later in attach().
		if (myContentDob != null && this.myIsAttached) {
			doContentAttach();
			attachChildren();
		}
	}

	public DisplayObjectContainer getContentDob() {
		// With auto content dob, the order is the explicit content dob, then myDob, then the
		// nearest ancestor's content dob. A non-container result gives null.
		if (!myIsAutoContentDob)
			return myContentDob;
		DisplayObject ob = (myContentDob != null) ? myContentDob : myDob;
		if (ob == null)
			ob = myParent.getContentDob();
		return (!(ob instanceof DisplayObjectContainer)) ? null : (DisplayObjectContainer) ob;
	}

	public DisplayObject getDob() {
		return myDob;
	}

	public boolean isStarted() {
		return myIsStarted;
	}

	public boolean isAttached() {
		return myIsAttached;
	}

	public Landscape myLandscape;

	protected void setLandscape(Landscape landscape) {
		myLandscape = landscape;
	}

	/**
	 * The landscape is resolved lazily from ancestors and cached. Before the part is linked to a
	 * tree this returns null.
	 */
	public Landscape getLandscape() {
		if (myLandscape == null) {
			if (myParent == null) {
				return null;
			}
			myLandscape = myParent.getLandscape();
		}
		return myLandscape;
	}

	public void setVisible(boolean v) {
		if (myIsVisible != v) {
			myIsVisible = v;
			if (v) {
				// Showing a part re-attaches it, and so its subtree, if the parent is attached.
				if (myParent.isAttached()) {
					// be default, call attach to resume parts around
					// if you want to just show the part, override setVisible()
					attach();
				}
			} else if (isAttached()) {
				detach();
				hideStageDob();
			}
		}
	}

	public boolean isVisible() {
		return myIsVisible;
	}

	protected void setDistanceColorTransform(DisplayObject ob, float distance) {
		if (ob == null) {
			D.severeStackTrace("ob is null");
			return;
		}
		setDistanceColorTransform(ob, distance, "ground");
	}

	protected void setDistanceColorTransform(DisplayObject ob, float distance, String scopeName) {
		float[] ctv = ob.requestColorTransform();
		stageModel.findColorTransform(ctv, distance, scopeName);
		ob.applyColorTransform();
	}

	private void hideStageDob() {
		// hide dob from any container in stage
		if (myPath != null) {
			DisplayObject ob = DisplayUtil.findDisplayObject(myParent.getContentDob(), myPath);
			if (ob != null) {
				ob.setVisible(false);
			}
		}
	}

	public float getDpiScale() {
		return myLandscape.getDpiScale();
	}

	/**
	 * Reflect the current value of parallax distance to the displayed
	 * sprite (apply formula, recalculate location).
	 */
	public void reflectParallax() {
		doReflectParallax();
	}

	/**
	 * Implementation for reflectParallax method.
	 */
	protected void doReflectParallax() {
		// find sprite where to apply parallax
		DisplayObject ob = getDob();
		if (ob != null) {
			float parallaxDistance = requestDobParallaxDistance();
			Point parallaxPoint = myLandscape.projectParallax(parallaxDistance);
			if (myInitialLocation != null) {
				ob.setX(myInitialLocation.x + parallaxPoint.x);
				Point yparallaxPoint = parallaxPoint;
				// An explicit y distance overrides only the vertical shift. x still uses the
				// inherited distance.
				if (!Float.isNaN(myYParallaxDistance)) {
					yparallaxPoint = myLandscape.projectParallax(myYParallaxDistance);
				}
				ob.setY(myInitialLocation.y + yparallaxPoint.y);
			} else {
				ob.setX(parallaxPoint.x);
				ob.setY(parallaxPoint.y);
			}
		}
	}

	/**
	 * Set the distance to the place of the landscape part in the landscape, used for parallax.
	 * If the distance is NaN, the distance of the nearest ancestor with a set distance is used.
	 */
	public void setParallaxDistance(float distance) {
		if (myParallaxDistance != distance) {
			myParallaxDistance = distance;
			// update close-to-dob parallax descendants
			deepResetDobParallaxDistance(this);
		}
	}

	public float getParallaxDistance() {
		return myParallaxDistance;
	}

	/**
	 * Cached effective distance: the own value, else the nearest non-NaN ancestor value, stopping
	 * at the root. It can stay NaN when no part sets one. For example, with the root NaN, a parent
	 * at 1000 and this part NaN, the result is 1000.
	 */
	protected float requestDobParallaxDistance() {
		float resultDistance;
		if (myIsDobParallaxDistanceValid) {
			resultDistance = myDobParallaxDistance;
		} else {
			// go up to the root to find the nearest part that has nonNaN
			// parallax and register it
			resultDistance = myParallaxDistance;
			LandscapeRootPart rootPart = myLandscape.getRootPart();
			LandscapePart part = this;
			while (Float.isNaN(resultDistance)) {
				if (part == rootPart)
					break;
				part = part.myParent;
				resultDistance = part.myParallaxDistance;
			}
			myDobParallaxDistance = resultDistance;
			myIsDobParallaxDistanceValid = true;
		}
		return resultDistance;
	}

	public boolean isParallaxSetInDescendant() {
		// Cached and never invalidated here, so parallax set on descendants after the first call
		// is not reflected.
		if (!myIsParallaxSetInDescendantValid) {
			int n = myChildren.size();
			boolean r = false;
			for (int i = 0; i < n; i++) {
				LandscapePart part = ((LandscapePart) myChildren.get(i));
				r = !Float.isNaN(part.myParallaxDistance);
				if (r) {
					break;
				} else {
					r = part.isParallaxSetInDescendant();
					if (r)
						break;
				}
			}
			myIsParallaxSetInDescendant = r;
			myIsParallaxSetInDescendantValid = true;
			return myIsParallaxSetInDescendant;
		} else {
			return myIsParallaxSetInDescendant;
		}
	}

	private static void deepResetDobParallaxDistance(LandscapePart part) {
		part.myDobParallaxDistance = Float.NaN;
		part.myIsDobParallaxDistanceValid = false;
		ArrayList children = part.myChildren;
		int n = children.size();
		for (int i = 0; i < n; i++) {
			LandscapePart child = ((LandscapePart) children.get(i));
			// if there is a subpart with NaN parallax, reset Dob distance
			// parallax of this subpart
			// and try to reset its subparts
			if (Float.isNaN(child.myParallaxDistance) && child.myIsDobParallaxDistanceValid) {
				deepResetDobParallaxDistance(child);
			}
		}
	}

	public void setInitialLocation(float x, float y) {
		if (myInitialLocation == null) {
			myInitialLocation = new Point(x, y);
		} else {
			myInitialLocation.x = x;
			myInitialLocation.y = y;
		}
	}

	public LandscapePart getParent() {
		return myParent;
	}

	/**
	 * Convenient function to get sound manager from the stage model.
	 * 
	 * @return RsSoundManager
	 */
	public RsSoundManager getSoundManager() {
		return getLandscape().getStageModel().soundManager;
	}

	public float getVectorScale() {
		return myLandscape.getVectorScale();
	}

}

/*
 * Display node that keeps an ordered list of children and carries tree-wide operations down it.
 * Adding a child detaches it from any previous parent, marks all of its derived world state stale
 * and passes this node's stage on. Removing a child clears its parent and stage. The invalidation
 * overrides cascade down the subtree but stop at a node already stale, which relies on a stale
 * node's subtree already being stale. Color transforms compose from parent to child in
 * updateColorTransform, which then re-applies each child's transform, and dispose disposes the
 * children before the container itself.
 */
package rs.lib.pixi;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.color.CtvUtil;
import rs.lib.event.Signal;
import rs.lib.util.RsUtil;

public class DisplayObjectContainer extends DisplayObject {

	public Signal onMotion = new Signal();
	/**
	 * Raw list holding DisplayObject instances, cast on every read. Its index order is the order
	 * used by insertion, lookup and every traversal.
	 */
	public ArrayList children = new ArrayList();
	
	protected boolean myInteractive = false;
	protected boolean myHit = false;
	
	private boolean myReported = false;

	/**
	 * The effective color transform for this node: its own vector, the parent's, or the combined
	 * one. It can alias another node's array and is null when neither transform exists.
	 */
	protected float[] myLastColorTransform;
	
	
	/**
	 * Starting at white means a later setColor(0xFFFFFFFF) counts as no change and builds no
	 * transform.
	 */
	public DisplayObjectContainer() {
		this.myRenderable = false;
		this.myColor = 0xFFFFFFFF;
	}

	/**
	 * When already disposed, the base call is a no-op. Otherwise each child's dispose calls
	 * removeChild on this container, shrinking the list, so index 0 is always the next child. The
	 * count is read once up front.
	 */
	@Override
	public final void dispose() {
		if (myIsDisposed) {
			super.dispose();
		} else {
			doBeforeChildrenDispose();
			int len = children.size();
			for (int i = 0; i < len; i++) {
				DisplayObject child = (DisplayObject) children.get(0);
				child.dispose();
			}
			super.dispose();
		}
	}
	
	protected void doBeforeChildrenDispose() {

	}

	/**
	 * Re-adding an existing child moves it to the end. Stage callbacks run before the child is
	 * appended, so during them the child is not yet in this list.
	 */
	public void addChild(DisplayObject child) {
		if (!myReported) {
			myReported = true;
		}

		if (child.parent != null) {
			child.parent.removeChild(child);
		}
		child.parent = this;
		
		child.invalidateWorldAlpha();
		child.invalidateWorldClipRect();
		child.invalidateWorldTransform();
		child.invalidateWorldVisible();
		child.updateColorTransform();
		
		child.setStage(this.stage);

		this.children.add(child);
		
	}
	
	/**
	 * pos may range from 0 to size inclusive and is checked before detaching. If the child already
	 * belongs to this container, detaching shrinks the list, so a pos equal to the old size
	 * appends. Unlike addChild, the child is placed in the list before its stage callbacks run.
	 */
	public void addChildAt(DisplayObject child, int pos) {
		
		if (thread != Thread.currentThread() && !getThreadController().isDisposing()) {
			D.severeStackTrace("DisplayObjectContainer.addChildAt() bad thread=" + Thread.currentThread());
		}
		
		if (pos < 0 || pos > children.size())
			throw new IndexOutOfBoundsException();
	    if (child.parent != null) {
	    	child.parent.removeChild(child);
	    }
	    if (pos >= children.size()) {
	    	children.add(child);
	    } else {
	    	children.add(pos, child);
	    }
	    
	    child.parent = this;

	    child.invalidateWorldAlpha();
	    child.invalidateWorldClipRect();
	    child.invalidateWorldTransform();
	    child.invalidateWorldVisible();
	    child.updateColorTransform();
	    
	    child.setStage(this.stage);
	  }
	
	  public DisplayObject getChildAt(int index) {
	    return (DisplayObject)children.get(index);
	  }
	
	  /**
	   * Returns the first child in list order whose name matches, or null.
	   */
	  public DisplayObject getChildByName(String name) {
		  int len = children.size();
		  for(int i = 0; i < len; i++) {
			  DisplayObject child = (DisplayObject)children.get(i);
			  if (RsUtil.equal(child.name, name))
				  return child;
		  }
		return null;
	  }
	  
	  /**
	   * Throws if the node is not a child. The parent is cleared and removal callbacks fire while
	   * the child is still in the list. Its world state is not invalidated here.
	   */
	  public void removeChild(DisplayObject child) {
		if (thread != Thread.currentThread() && !getThreadController().isDisposing()) {
			D.severeStackTrace("DisplayObjectContainer.removeChild() bad thread=" + Thread.currentThread() + ", myThread=" + thread);
		}
		
		int i = children.indexOf(child);
		
		if (i == -1) {
			throw new RuntimeException("child not found, child=" + child + ", this=" + this);
		}
		
		child.parent = null;
		
		if (child.stage != null) {
			child.setStage(null);
		}
		
		this.children.remove(i);
	}

	/**
	 * Always removes index 0, since each removal shifts the list, and repeats for the count read
	 * at the start.
	 */
	public void removeChildren() {
		if (thread != Thread.currentThread() && !getThreadController().isDisposing()) {
			D.severeStackTrace("DisplayObjectContainer.removeChildren() bad thread=" + Thread.currentThread());
		}

		int len = children.size();
		for (int i=0; i<len; i++) {
			DisplayObject child = (DisplayObject)children.get(0);
			removeChild(child);
		}
	}
	
	  public void setInteractive(boolean p_interactive) {
		  if (myInteractive != p_interactive)
			  myInteractive = p_interactive;
	  }

	  public boolean isInteractive() {
		  return myInteractive;
	  }
	  
	  public boolean isHit() {
		  return myHit;
	  }

	/**
	 * Runs the base first, so this node's hooks fire before its children's. Children are visited
	 * even when the base returned early for an unchanged stage.
	 */
	@Override
	protected void setStage(Stage pStage) {
		super.setStage(pStage);
		int len = children.size();
		for(int i = 0;i<len;i++) {
			DisplayObject child = (DisplayObject)children.get(i);
			child.setStage(pStage);
		}
	}

	/**
	 * Pre-order: this node's hook runs, then each child's subtree, in list order.
	 */
	@Override
	protected void updateTransform() {
		  super.updateTransform();
		  int len =children.size();
		  for(int i = 0; i < len; i++)
		  {
		    final DisplayObject child = (DisplayObject)children.get(i);
		    child.updateTransform();
		  }
	}

	/**
	 * The early return stops repeated cascades: once a node is stale, further setter calls on it
	 * or its ancestors do not walk its subtree again.
	 */
	@Override
	protected void invalidateWorldTransform() {
		if (myWorldTransformOutOfDate)
			return;
		
		super.invalidateWorldTransform();
		
		int len = children.size();
		for(int i = 0; i < len; i++)
		{
			DisplayObject child = (DisplayObject)children.get(i);
			child.invalidateWorldTransform();
		}
	}

	@Override
	protected void invalidateWorldAlpha() {
		if (myWorldAlphaOutOfDate)
			return;
		
		super.invalidateWorldAlpha();

		int len = children.size();
		for(int i = 0; i < len; i++)
		{
		  DisplayObject child = (DisplayObject)children.get(i);
		  child.invalidateWorldAlpha();
		}
	}

	@Override
	protected void invalidateWorldClipRect() {
		if (myWorldClipRectOutOfDate)
			return;
		
		super.invalidateWorldClipRect();
		
		int len = children.size();
		for(int i = 0; i < len; i++)
		{
			DisplayObject child = (DisplayObject)children.get(i);
	    	child.invalidateWorldClipRect();
		}
	}

	@Override
	protected void invalidateWorldVisible() {
		if (myWorldVisibleOutOfDate)
			return;
		
		super.invalidateWorldVisible();
		
		int len = children.size();
		for(int i = 0; i < len; i++)
		{
			DisplayObject child = (DisplayObject)children.get(i);
			child.invalidateWorldVisible();
		}
	}
	
	/**
	 * Unlike the world-state invalidations, this has no early stop and always walks the whole
	 * subtree.
	 */
	@Override
	public void invalidateColorTransform() {
		int len = children.size();
		for (int i=0; i<len; i++) {
			DisplayObject child = (DisplayObject) children.get(i);
			child.invalidateColorTransform();
		}

		myColorTransformInvalid = true;
	}
	
	/**
	 * Returns the effective transform, refreshing it first when it was flagged invalid.
	 */
	@Override
	public float[] getCompositeColorTransform() {
		if (myColorTransformInvalid)
			updateColorTransform();
		
		return myLastColorTransform;
	}
	
	/**
	 * Parent composite missing: use the local vector, possibly null. Local missing: reuse the
	 * parent's array. Both present: concatenate into this node's own composite vector. Children
	 * are then re-applied, so one call refreshes the whole subtree.
	 */
	@Override
	public void updateColorTransform() {
		float[] parentCt;
		
		if (parent != null) {
			parentCt = parent.getCompositeColorTransform();
		} else {
			parentCt = null;
		}
		
		if (parentCt == null) {
			myLastColorTransform = myColorTransform;
		} else if (myColorTransform == null) {
			myLastColorTransform = parentCt;
		} else {
			if (myCompositeColorTransform == null)
				myCompositeColorTransform = CtvUtil.createVector();
			CtvUtil.concatTransforms(myColorTransform, parentCt, myCompositeColorTransform);
			myLastColorTransform = myCompositeColorTransform;
		}
		
		myColorTransformInvalid = false;
		
		int len = children.size();
		for (int i=0; i<len; i++) {
			DisplayObject child = (DisplayObject) children.get(i);
			child.applyColorTransform();
		}
	}
	
}

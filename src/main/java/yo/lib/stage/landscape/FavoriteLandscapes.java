/*
 * Keeps an ordered list of favorite landscape ids plus a default id and a debug id. Every change
 * marks the whole state dirty through one lazily created pending delta. apply then sends that
 * delta once as a "change" event on onChange, so several edits made before apply reach listeners
 * as a single notification.
 */
package yo.lib.stage.landscape;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Signal;

public class FavoriteLandscapes {
	private FavoriteLandscapesDelta myDelta;
	public Signal onChange = new Signal();
	private ArrayList<String> myIds = new ArrayList<String>();
	private String myDefaultId;
	private String myDebugId;
	
	public FavoriteLandscapes() {
	}

	public ArrayList<String> getIds() {
		return myIds;
	}

	public void clear() {
		myIds = new ArrayList<String>();
		invalidate();
	}

	public void add(String id) {
		// A duplicate id is rejected with a severe log and no invalidation, so the list stays
		// unique and no change event is queued.
		int i = myIds.indexOf(id);
		if (i != -1) {
			D.severe("FavoriteLandscapes.add(), landscape instanceof already added, id=" + id + ", add skipped");
			return;
		}
		myIds.add(id);
		invalidate();
	}

	public void remove(String id) {
		int i = myIds.indexOf(id);
		if (i == -1) {
			D.severe("FavoriteLandscapes.remove(), landscape missing, id=" + id + ", remove skipped");
			return;
		}
		myIds.remove(i);
		invalidate();
	}

	public void setDefaultId(String id) {
		myDefaultId = id;
		invalidate();
	}
	
	public String getDefaultId() {
		return myDefaultId;
	}

	/**
	 * A landscape picked in the debug list, shown instead of the favorites.
	 */
	public void setDebugId(String id) {
		myDebugId = id;
		invalidate();
	}

	public String getDebugId() {
		return myDebugId;
	}

	public void apply() {
		FavoriteLandscapesDelta delta = myDelta;
		if (delta == null) return;
		DeltaEvent e = new DeltaEvent("change", delta);
		// The pending delta is cleared before dispatch, so a listener that edits the favorites
		// starts a fresh delta for the next apply instead of altering the one being delivered.
		myDelta = null;
		onChange.dispatch(e);
	}

	/**
	 * Repeated calls return the same object until apply consumes it, so all edits between two
	 * applies share one delta.
	 */
	public FavoriteLandscapesDelta requestDelta() {
		if (myDelta == null) {
			myDelta = new FavoriteLandscapesDelta();
		}
		return myDelta;
	}

	public void invalidate() {
		requestDelta().all = true;
	}

	public boolean have(String id) {
		return myIds.indexOf(id) != -1;
	}
}

/*
 * Finishes the location info load for its SelectLocationTask: it detaches itself and clears the
 * task reference, then continues only when the load was neither cancelled nor failed.
 */
package yo.host.controller;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.lib.model.location.ServerLocationInfoLoadTask;

class LocationInfoLoadListener implements EventListener {
	final SelectLocationTask selectTask;
	LocationInfoLoadListener(SelectLocationTask selectTask) {
		this.selectTask = selectTask;
	}
	public void onEvent(Event event) {
		ServerLocationInfoLoadTask task = selectTask.myLocationInfoTask;
		
		selectTask.myLocationInfoTask = null;
		task.onFinishSignal.remove(this);
		if (task.isCancelled()) return;
		if (task.getError() != null) {
			return;
		}
		selectTask.onLocationInfoKnown();
	}
}

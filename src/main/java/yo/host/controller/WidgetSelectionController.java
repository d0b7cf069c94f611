/*
 * Holds the widget's chosen location id and moment, starting at the home location, and announces
 * each setSelection with a WidgetMomentChangeEvent.
 */
package yo.host.controller;

import rs.lib.event.Signal;
import rs.lib.time.Moment;

import yo.host.WidgetMomentChangeEvent;
import yo.lib.model.location.Location;

public class WidgetSelectionController {
	private String myLocationId = null;
	private Moment myMoment = new Moment();
	public Signal onSelectionChange = new Signal();
	
	public WidgetSelectionController() {
		myLocationId = Location.ID_HOME;
	}

	public void dispose() {
		
	}

	public void setSelection(String locationId, Moment moment) {
		myLocationId = locationId;
		// The moment is copied into the owned instance, and the event fires even when nothing
		// changed.
		myMoment.assign(moment);
		dispatchChangeEvent();
	}
	
	private void dispatchChangeEvent() {
		WidgetMomentChangeEvent e = new WidgetMomentChangeEvent(myLocationId, myMoment);
		onSelectionChange.dispatch(e);
	}

	public String getLocationId() {
		return myLocationId;
	}

	public Moment getMoment() {
		return myMoment;
	}

}

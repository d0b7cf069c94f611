package yo.host;

import rs.lib.event.Event;
import rs.lib.time.Moment;

/**
 * Sent by WidgetSelectionController when a widget picks a location and moment; the moment is the
 * controller's own instance, so listeners copy it rather than keep it.
 */
public class WidgetMomentChangeEvent extends Event {
	public String locationId;
	public Moment moment;

	/**
	 * The type is always Event.CHANGE. Both fields are stored as given, nulls included.
	 */
	public WidgetMomentChangeEvent(String locationId, Moment moment) {
		super(Event.CHANGE);
		this.locationId = locationId;
		this.moment = moment;
	}
}

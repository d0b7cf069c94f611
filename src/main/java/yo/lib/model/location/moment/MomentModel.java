/*
 * Keeps a moment's date, weather, astronomy and day data in step with a location, and reports
 * changes as one batched delta. Any part that changes calls requestDelta, which sets flags on the
 * shared pending delta and invalidates a deferred action. When that action runs, the validate
 * runnable applies the weather controller, astro and day in turn, then dispatches one "change"
 * event on onChange. Enabling subscribes to the location and the parts, disabling unsubscribes,
 * and dispose cancels any pending validation before releasing the parts.
 */
package yo.lib.model.location.moment;

import rs.lib.D;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventDispatcher;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.thread.DeferredAction;
import rs.lib.time.Moment;

import yo.lib.model.location.Location;
import yo.lib.model.location.LocationDelta;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.weather.model.Weather;

/**
 * Represents all weather/date content for one moment past, present, or future.
 */
public class MomentModel extends EventDispatcher {
	public Moment moment;
	public Weather weather;
	public MomentWeatherController weatherController;
	public Location location;
	public Signal onChange;
	public MomentAstro astro;
	public MomentDay day;
	private String myName;
	long myUin;
	DeltaEvent myCurrentEvent;
	/**
	 * Static counter that gives each model the next number as its uin; here the uin appears in log
	 * text and in the deferred action's name.
	 */
	private static long ourCounter = 0;
	/**
	 * Pending delta; null means nothing has changed since the last dispatch.
	 */
	MomentModelDelta myDelta = null;
	private boolean myIsEnabled = false;

	private EventListener onLocationChange = new EventListener() {
		@Override
		public void onEvent (Event e) {
			LocationDelta delta = (LocationDelta)((DeltaEvent)e).delta;
			// A change to the location info can bring a new time zone, so the moment is retimed
			// and reapplied before the location delta is recorded.
			if(delta.all || delta.info) {
				LocationInfo info = location.getInfo();
				if(info == null) throw new RuntimeException("info is null, id=" + location.getLocationId() + ", resolvedId=" + location.getResolvedId());
				moment.setTimeZone(info.getTimeZone());
				moment.apply();
				requestDelta().location = delta;
			}
			// Any weather change on the location marks the whole model as changed.
			if(delta.weather != null) requestDelta().all = true;
		}
	};
	
	private DeferredAction myValidateAction;
	private Runnable validate = new Runnable() {

		@Override
		public void run () {
			weatherController.apply();
			astro.apply();
			day.apply();
			// If there is no pending delta, the parts are still applied above, but nothing is
			// dispatched.
			if(myDelta == null) {
				D.severe("MomentModel.validate(), myDelta is null, uin=" + myUin);
				return;
			}
			myCurrentEvent = new DeltaEvent("change", myDelta);
			// The delta is cleared before dispatch, so a listener that calls requestDelta starts a
			// fresh delta and schedules another validation instead of editing the one being
			// delivered.
			myDelta = null;
			onChange.dispatch(myCurrentEvent);
		}
	};

	public MomentModel (Location location, String name) {
		super();
		ourCounter++;
		myUin = ourCounter;
		myValidateAction = new DeferredAction(validate, "MomentModel.validate(), name=" + name + ", uin=" + myUin);
		myName = name;
		this.location = location;
		// Because moment is still null, this first enable creates the moment, the weather and the
		// parts.
		setEnabled(true);
		onChange = new Signal();
	}

	public void dispose () {
		onChange.removeAll();
		setEnabled(false);
		myValidateAction.cancel();
		myValidateAction.dispose();
		myValidateAction = null;
		// moment is null once the parts were released, so the rest of the teardown is skipped.
		if(moment == null) return;
		
		weatherController.dispose();
		weatherController = null;
		moment = null;
		
		weather.dispose();
		weather = null;
		
		astro.dispose();
		astro = null;
		
		day.dispose();
		day = null;
	}

	public boolean getEnabled () {
		return myIsEnabled;
	}

	public void setEnabled (boolean value) {
		if(myIsEnabled == value) return;
		myIsEnabled = value;
		// Parts are built on the first enable and reused on later ones.
		if(moment == null) {
			moment = new Moment(null);
			weather = new Weather();
			weatherController = new MomentWeatherController(this, weather);
			astro = new MomentAstro(this);
			day = new MomentDay(this);
		}
		// Without location info, the moment keeps its default time zone until the info listener
		// sets one.
		if(value && location.getInfo() != null) {
			moment.setTimeZone(location.getInfo().getTimeZone());
			moment.apply();
		}
		weatherController.setEnabled(value);
		astro.setEnabled(value);
		day.setEnabled(value);
		if(!value) location.onChange.remove(onLocationChange);
		else {
			location.onChange.add(onLocationChange);
			// Re-enabling marks everything as changed, so the next validation refreshes every
			// part.
			requestDelta().all = true;
		}
	}

	public void gotoMoment (Moment moment) {
		this.moment.assign(moment);
		this.moment.apply();
	}

	public void apply () {
		myValidateAction.apply();
	}

	public boolean isNight () {
		return astro.isNight();
	}

	public String toString () {
		StringBuilder sb = new StringBuilder();
		sb.append("Moment...\n");
		sb.append(moment.toString());
		sb.append("\n");
		sb.append("Weather...\n");
		sb.append(weather.toString());
		sb.append("\n");

		return sb.toString();
	}

	public void invalidateAll () {
		requestDelta().all = true;
	}

	/**
	 * Creates event delta if needed and invalidates this model
	 */
	public MomentModelDelta requestDelta () {
		// Calls made before the next validation share one delta, so their flags accumulate.
		if(myDelta == null) myDelta = new MomentModelDelta();
		myValidateAction.invalidate();
		return myDelta;
	}
	
	public String getName() {
		return myName;
	}

}

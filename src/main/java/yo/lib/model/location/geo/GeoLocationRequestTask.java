/*
 * A Task that obtains a LocationInfo through a GeoLocationMonitor host. If the host already has
 * one, the task finishes at once. Otherwise it starts a timeout timer, registers with the host and
 * waits for one of two endings. onLocationDetectionFinish ends it with the result or an error, or
 * the timer's tick ends it without a result.
 */
package yo.lib.model.location.geo;

import android.location.Location;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;
import rs.lib.util.Timer;

import yo.lib.model.location.LocationInfo;

public class GeoLocationRequestTask extends Task {

	
	public LocationInfo locationInfo;
	private Timer myTimeoutTimer;
	private boolean myIsFastFinish;
	private GeoLocationMonitor myHost;
	/**
	 * timeoutMs is read when doStart creates the timer, so any change must come before the task
	 * starts.
	 */
	public long timeoutMs = 10000;
	
	private EventListener myTimeoutTimerListener = new EventListener() {
		public void onEvent(Event e) {
			if (GeoLocationMonitor.TRACE) D.p("GeoLocationMonitor.onTimeOut()");
			done();
		}
	};
	
	public GeoLocationRequestTask(GeoLocationMonitor host) {
		super();
		myHost = host;
	}
	
	@Override
	protected void doStart() {
		if (GeoLocationMonitor.TRACE) D.p("LocationRequestTask.doStart()");
		if (myHost.getLocationInfo() != null) {
			locationInfo = myHost.getLocationInfo(); 
			myIsFastFinish = true;
			done();
			return;
		}
		
		myTimeoutTimer = new Timer(timeoutMs, 1);
		myTimeoutTimer.onTick.add(myTimeoutTimerListener);
		myTimeoutTimer.start();
		
		myHost.onLocationRequestTaskStart(this);
	}

	/**
	 * On the fast path, timer cleanup and the host's finish callback are skipped. This matches
	 * doStart, which then neither created a timer nor called onLocationRequestTaskStart.
	 */
	@Override
	protected void doFinish(TaskEvent event) {
		super.doFinish(event);
		
		if (!myIsFastFinish) {
			if (myTimeoutTimer != null) {
				myTimeoutTimer.onTick.remove(myTimeoutTimerListener);
				myTimeoutTimer.stop();
				myTimeoutTimer = null;
			}
			
			myHost.onLocationRequestTaskFinish(this);
		}
	}
	
	public void onLocationCoordinatesReceived(Location coordinates) {
		if (GeoLocationMonitor.TRACE) {
			D.p("LocationRequestTask.onLocationUpdate()");
			D.p("location: " + ((coordinates == null) ? "null" : (new StringBuilder().append(coordinates.getLatitude()).append(", ").append(coordinates.getLongitude()).append(", accuracy=").append(coordinates.getAccuracy()).toString())));
		}
	}
	
	public void onLocationDetectionFinish(Location coordinates, LocationInfo locationInfo, Exception e) {
		if (e != null) {
			errorFinish(e);
		}
		else {
			this.locationInfo = locationInfo;
			done();
		}
	}
}

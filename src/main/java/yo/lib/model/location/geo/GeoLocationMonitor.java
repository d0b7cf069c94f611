/*
 * Two demands drive the system subscription: a counter of watchers and a list of waiting request
 * tasks. updateListening turns them into a listening mode and registers the one listener with each
 * available provider at the matching rate. Every fix goes through onCoordinates, which hands the
 * raw coordinates to the tasks and then reuses the last resolved place, queues the fix, or starts
 * a server lookup. Only one lookup runs at a time. When it ends, the place is stored, the
 * manager's geo info is applied and signalled, the tasks are finished, and then the newest queued
 * fix is handled.
 */
package yo.lib.model.location.geo;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.task.TaskEvent;

import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationManager;
import yo.lib.model.location.ServerLocationInfoLoadTask;
import yo.lib.model.location.ServerLocationInfoRequest;

/**
 * Follows the device position through Android's location service while someone watches (the
 * geolocation home) or a GeoLocationRequestTask waits. Each fix is resolved to a place on the
 * server (request=world&lat&lon); the place goes into the manager's GeoLocationInfo,
 * onLastGeoLocationChange fires and the waiting tasks finish with it.
 */
public class GeoLocationMonitor {
	public static boolean TRACE = false;

	/**
	 * A resolved place younger than this answers a request task at once.
	 */
	private static final long MAX_INFO_AGE_MS = 10 * 60 * 1000;
	/**
	 * While only watching, updates come at most this often and after this much movement; a fix
	 * closer than the distance to the last resolved one is not resolved again.
	 */
	private static final long WATCH_MIN_TIME_MS = 5 * 60 * 1000;
	private static final float WATCH_MIN_DISTANCE_M = 1000;

	public interface ConnectionErrorHandler {
		void onConnectionError(ConnectionResult result);
	}

	public Signal onLastGeoLocationChange = new Signal();

	private LocationManager myLocationManager;
	private Context myContext;
	private android.location.LocationManager mySystemManager;
	private ConnectionErrorHandler myConnectionErrorHandler;
	/**
	 * Counts requestWatching calls not yet released; any value above zero keeps at least the
	 * watching rate.
	 */
	private int myWatchCounter = 0;
	private ArrayList<GeoLocationRequestTask> myTasks = new ArrayList<GeoLocationRequestTask>();
	/**
	 * 0 - not listening, 1 - watching rate, 2 - as fast as possible for waiting tasks.
	 */
	private int myListeningMode = 0;
	/**
	 * The last resolved place; myLocationInfoTimeMs records when it was resolved or last
	 * confirmed, and getLocationInfo checks its age.
	 */
	private LocationInfo myLocationInfo;
	private long myLocationInfoTimeMs;
	/**
	 * The fix that myLocationInfo belongs to; onCoordinates measures new fixes against it.
	 */
	private Location myResolvedCoordinates;
	/**
	 * The newest fix that came in while a lookup was running; each such fix overwrites the
	 * previous one, so only the latest is resolved afterwards.
	 */
	private Location myPendingCoordinates;
	/**
	 * The single running lookup and its fix; non-null means onCoordinates must queue new fixes.
	 */
	private ServerLocationInfoLoadTask myInfoLoadTask;
	private Location myInfoLoadCoordinates;

	public GeoLocationMonitor(LocationManager locationManager, Context context) {
		myLocationManager = locationManager;
		myContext = context;
	}

	public void setConnectionErrorHandler(ConnectionErrorHandler handler) {
		myConnectionErrorHandler = handler;
	}

	public void requestWatching() {
		myWatchCounter++;
		updateListening();
	}

	public void releaseWatching() {
		// An extra release is logged and ignored, so the counter never goes below zero.
		if (myWatchCounter == 0) {
			D.severe("GeoLocationMonitor.releaseWatching(), not watching");
			return;
		}
		myWatchCounter--;
		updateListening();
	}

	/**
	 * The last resolved place if it is recent, otherwise null.
	 */
	public LocationInfo getLocationInfo() {
		if (myLocationInfo == null) return null;
		// The place stays stored after it expires here: onCoordinates can still reuse it for a
		// nearby fix.
		if (System.currentTimeMillis() - myLocationInfoTimeMs > MAX_INFO_AGE_MS) return null;
		return myLocationInfo;
	}

	public void onLocationRequestTaskStart(GeoLocationRequestTask task) {
		myTasks.add(task);
		updateListening();
		// A recent fix the system already has is resolved without waiting for a new one.
		Location last = findLastKnownLocation();
		// Location.getTime is epoch milliseconds, so it compares directly with currentTimeMillis.
		if (last != null && System.currentTimeMillis() - last.getTime() < MAX_INFO_AGE_MS) {
			// This runs after the task is added, so the task itself receives these coordinates and
			// can finish at once.
			onCoordinates(last);
		}
	}

	public void onLocationRequestTaskFinish(GeoLocationRequestTask task) {
		myTasks.remove(task);
		updateListening();
	}

	private void updateListening() {
		// Tasks take precedence: with two watchers and one waiting task, the mode is 2.
		int mode = !myTasks.isEmpty() ? 2 : (myWatchCounter > 0 ? 1 : 0);
		if (mode == myListeningMode) return;
		android.location.LocationManager sm = requestSystemManager();
		if (sm == null) return;
		// The old subscription is dropped and the mode reset before registering again, so a
		// failure below leaves mode 0 and the next call retries.
		if (myListeningMode != 0) sm.removeUpdates(myListener);
		myListeningMode = 0;
		if (mode == 0) return;
		// Without either location permission the mode stays 0, and a later call tries again.
		if (!havePermission()) {
			if (TRACE) D.p("GeoLocationMonitor, location permission missing");
			return;
		}
		// Mode 2 asks for every update without throttling; mode 1 uses the watch interval and
		// distance.
		long minTime = mode == 2 ? 0 : WATCH_MIN_TIME_MS;
		float minDistance = mode == 2 ? 0 : WATCH_MIN_DISTANCE_M;
		boolean requested = false;
		String[] providers = new String[] {android.location.LocationManager.NETWORK_PROVIDER, android.location.LocationManager.GPS_PROVIDER};
		for (String provider : providers) {
			// Providers the device lacks are skipped; with both present, the same listener is
			// registered twice.
			if (!sm.getAllProviders().contains(provider)) continue;
			try {
				sm.requestLocationUpdates(provider, minTime, minDistance, myListener, Looper.getMainLooper());
				requested = true;
			}
			catch (SecurityException e) {
				D.severe(e);
			}
		}
		// If no provider accepted the request, the mode stays 0.
		if (requested) myListeningMode = mode;
		if (TRACE) D.p("GeoLocationMonitor.updateListening(), mode=" + myListeningMode);
	}

	private android.location.LocationManager requestSystemManager() {
		if (mySystemManager == null) {
			mySystemManager = (android.location.LocationManager) myContext.getSystemService(Context.LOCATION_SERVICE);
		}
		return mySystemManager;
	}

	private boolean havePermission() {
		int pid = Process.myPid();
		int uid = Process.myUid();
		return myContext.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, pid, uid) == PackageManager.PERMISSION_GRANTED
			|| myContext.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, pid, uid) == PackageManager.PERMISSION_GRANTED;
	}

	private Location findLastKnownLocation() {
		android.location.LocationManager sm = requestSystemManager();
		if (sm == null || !havePermission()) return null;
		Location best = null;
		// Picks the newest fix by time across every provider the device reports.
		for (String provider : sm.getAllProviders()) {
			Location l;
			try {
				l = sm.getLastKnownLocation(provider);
			}
			catch (SecurityException e) {
				continue;
			}
			if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
		}
		return best;
	}

	private LocationListener myListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			onCoordinates(location);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	private void onCoordinates(Location coordinates) {
		if (TRACE) D.p("GeoLocationMonitor.onCoordinates(), " + coordinates);
		// The list is copied because a task callback may finish the task, which removes it from
		// myTasks during the loop.
		ArrayList<GeoLocationRequestTask> tasks = new ArrayList<GeoLocationRequestTask>(myTasks);
		for (GeoLocationRequestTask task : tasks) {
			task.onLocationCoordinatesReceived(coordinates);
		}
		if (myInfoLoadTask != null) {
			// Resolved when the running request ends.
			myPendingCoordinates = coordinates;
			return;
		}
		// Example: a fix 400 m from the resolved one reuses the stored place and refreshes its
		// age, while a fix 1500 m away starts a new lookup.
		if (myLocationInfo != null && myResolvedCoordinates != null && myResolvedCoordinates.distanceTo(coordinates) < WATCH_MIN_DISTANCE_M) {
			// Still the same place: no server request.
			myResolvedCoordinates = coordinates;
			myLocationInfoTimeMs = System.currentTimeMillis();
			finishTasks(coordinates, myLocationInfo, null);
			return;
		}
		resolve(coordinates);
	}

	private void resolve(Location coordinates) {
		ServerLocationInfoRequest request = new ServerLocationInfoRequest(null);
		request.setCoordinates((float) coordinates.getLatitude(), (float) coordinates.getLongitude());
		ServerLocationInfoLoadTask task = new ServerLocationInfoLoadTask(request);
		myInfoLoadTask = task;
		myInfoLoadCoordinates = coordinates;
		task.onFinishSignal.add(onInfoLoadFinish);
		task.start();
	}

	private EventListener onInfoLoadFinish = new EventListener() {
		public void onEvent(Event event) {
			ServerLocationInfoLoadTask task = (ServerLocationInfoLoadTask) ((TaskEvent) event).getTask();
			task.onFinishSignal.remove(onInfoLoadFinish);
			// The listener is always removed, but a result from a lookup that is no longer current
			// is ignored.
			if (task != myInfoLoadTask) return;
			myInfoLoadTask = null;
			Location coordinates = myInfoLoadCoordinates;
			myInfoLoadCoordinates = null;
			LocationInfo info = task.getInfo();
			Exception error = task.getError();
			// A cancelled lookup or one with no place counts as an error, so tasks never finish
			// with neither a place nor an error.
			if (error == null && (task.isCancelled() || info == null)) error = new Exception("geo location not resolved");
			if (error != null) {
				D.severe("GeoLocationMonitor, resolve error: " + error);
			}
			else {
				myLocationInfo = info;
				myLocationInfoTimeMs = System.currentTimeMillis();
				myResolvedCoordinates = coordinates;
				// The manager's geo info is applied before the signal, so listeners already read
				// the new place.
				GeoLocationInfo geoInfo = myLocationManager.getGeoLocationInfo();
				geoInfo.setLocationId(info.getId());
				geoInfo.setCoordinates(coordinates.getLatitude(), coordinates.getLongitude());
				geoInfo.apply();
				onLastGeoLocationChange.dispatch(null);
			}
			// Tasks are finished on failure too; finishTasks then passes a null place along with
			// the error.
			finishTasks(coordinates, info, error);
			Location pending = myPendingCoordinates;
			myPendingCoordinates = null;
			// The queued fix is handled only after the lookup fields are cleared, so it can start
			// its own lookup or reuse the place just stored.
			if (pending != null) onCoordinates(pending);
		}
	};

	private void finishTasks(Location coordinates, LocationInfo info, Exception error) {
		ArrayList<GeoLocationRequestTask> tasks = new ArrayList<GeoLocationRequestTask>(myTasks);
		for (GeoLocationRequestTask task : tasks) {
			// Tasks that already finished, for example through the shortcut in onCoordinates, are
			// skipped.
			if (task.isRunning()) task.onLocationDetectionFinish(coordinates, error == null ? info : null, error);
		}
	}
}

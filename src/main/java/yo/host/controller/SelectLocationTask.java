/*
 * Switches the stage to a location as a composite task: the stage is hidden, location info is
 * fetched if not cached, then weather and, when different, a landscape load are added as child
 * tasks. When all finish, the loaded landscape is selected and the stage shown again; after cancel
 * or error the stage is still shown.
 */
package yo.host.controller;

import rs.lib.RsSystemContext;
import rs.lib.event.EventListener;
import rs.lib.task.CompositeTask;
import rs.lib.task.TaskEvent;
import rs.lib.task.ThreadSwitchTask;
import rs.lib.util.RsUtil;

import yo.host.Host;
import yo.host.model.HostModel;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.ServerLocationInfoLoadTask;
import yo.lib.model.location.ServerLocationInfoRequest;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.weather.WeatherLoadTask;
import yo.lib.model.weather.WeatherRequest;
import yo.lib.stage.YoStage;
import yo.lib.stage.landscape.LandscapeLoadTask;

public class SelectLocationTask extends CompositeTask {
	private EventListener onLocationInfoLoadFinish = new LocationInfoLoadListener(this);
	private YoStage myYoStage;
	ServerLocationInfoLoadTask myLocationInfoTask;
	private String myAbstractId;
	private LandscapeLoadTask myLandscapeLoadTask;
	private String myLandscapeId;
	
	public SelectLocationTask(YoStage yoStage, String id) {
		myYoStage = yoStage;
		myAbstractId = id;
		userCanCancel = true;
	}
	
	@Override
	protected void doInit() {
		super.doInit();

		myYoStage.setVisible(false);
		
		// The resolved id is used only to look up or fetch location info; the location itself is
		// later given the unresolved id.
		String id = Host.geti().getModel().getLocationManager().resolveId(myAbstractId);
		if (LocationInfoCollection.geti().get(id) != null) {
			onLocationInfoKnown();
		} else {
			ServerLocationInfoRequest locationInfoRequest = new ServerLocationInfoRequest(id);
			myLocationInfoTask = new ServerLocationInfoLoadTask(locationInfoRequest);
			myLocationInfoTask.onFinishSignal.add(onLocationInfoLoadFinish);
			add(myLocationInfoTask);
		}
	}
	
	/**
	 * Reached either directly from doInit or from the load listener once info is available.
	 */
	final void onLocationInfoKnown() {
		MomentModel momentModel = myYoStage.getModel().momentModel;
		Location location = momentModel.location;
	 	location.setLocationId(myAbstractId);
		momentModel.apply();
		// 1. load weather
		if (RsSystemContext.geti().isConnected()) {
			WeatherRequest weatherRequest = location.weather.current.metar.createLoadRequest();
			weatherRequest.setNoCache(true);
			WeatherLoadTask weatherLoadTask = new WeatherLoadTask(weatherRequest);
			weatherLoadTask.setName(weatherLoadTask.getName() + " from onLocationInfoKnown.SelectLocationTask");
			weatherLoadTask.setTimeoutMs(2000L);
			weatherLoadTask.setForce(false);
			weatherLoadTask.userCanRetryAfterError = false;
			add(new ThreadSwitchTask(weatherLoadTask), true);
		}
		myLandscapeLoadTask = createLandscapeLoadTask();
		if (myLandscapeLoadTask != null) {
			// The current landscape is cleared before its replacement loads.
			myYoStage.selectLandscape(null);
			add(myLandscapeLoadTask, true);
		}
	}
	
	private LandscapeLoadTask createLandscapeLoadTask() {
		HostModel model = Host.geti().getModel();
		// An id from setLandscapeId takes priority, so it must be set before info is known; null
		// is returned when the stage already shows that landscape.
		String id = myLandscapeId;
		if (id == null) {
			id = model.getResolvedLandscapeStringForLocationId(myAbstractId);
		}
		if (RsUtil.equal(myYoStage.getLandscape().info.getId(), id)) return null;
		return Host.geti().createLandscapeLoadTask(myYoStage, id);
	}

	@Override
	protected void doFinish(TaskEvent event) {
		super.doFinish(event);
		// On cancel or error the stage is shown again without selecting the loaded landscape.
		if (isCancelled() || getError() != null) {
			myYoStage.setVisible(true);
			return;
		}
		if (myLandscapeLoadTask != null){
			myYoStage.selectLandscape(myLandscapeLoadTask.landscape);
		}
		myYoStage.setVisible(true);
	}

	public String getAbstractId() {
		return myAbstractId;
	}

	public void setLandscapeId(String id) {
		myLandscapeId = id;
	}
	
}

/*
 * Combines a location's current and forecast weather into one change stream and one load task.
 * Child change signals set flags in a lazily created LocationWeatherDelta, and apply() sends it as
 * one "change" DeltaEvent on onChange and then clears it. Child new-task events are gathered into
 * one CompositeTask that starts once, is announced on onNewTask, and is dropped when it finishes.
 * Location switches and non-landscape info changes reset both children and mark the whole delta,
 * but leave the dispatch to a later apply() call.
 */
package yo.lib.model.location.weather;

import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventDispatcher;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.task.CompositeTask;
import rs.lib.task.NewTaskEvent;
import rs.lib.task.Task;

import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfoDelta;

/**
 * controls weather of the location
 */
public class LocationWeather extends EventDispatcher {
	private EventListener onCurrentTaskLaunch = new EventListener() {
		
		@Override
		public void onEvent(Event e) {
			NewTaskEvent ev = (NewTaskEvent)e;
			handleWeatherLoadTaskLaunch(ev.getTask());
			
		} 
	};
	
	/**
	 * Marks only the current part as changed and dispatches at once, so each child change reaches
	 * onChange as its own event, merged with any delta already pending.
	 */
	private EventListener onCurrentChange = new EventListener() {
		
		@Override
		public void onEvent(Event event) {
			requestDelta().current = true;
			apply();
		} 
	};
	
	private EventListener onForecastTaskLaunch = new EventListener() {
		
		@Override
		public void onEvent(Event e) {
			NewTaskEvent ev = (NewTaskEvent)e;
			handleWeatherLoadTaskLaunch(ev.getTask());
		} 
	};

	private EventListener onForecastChange = new EventListener() {
		
		@Override
		public void onEvent(Event event) {
			requestDelta().forecast = true;
			apply();
		} 
	};
	
	/**
	 * Runs when the composite load finishes; it unsubscribes itself and clears the field, so the
	 * next child task launch creates a new CompositeTask instead of adding to a finished one.
	 */
	EventListener onWeatherLoadFinish = new EventListener() {
		
		@Override
		public void onEvent(Event e) {
			myWeatherLoadTask.onFinishSignal.remove(onWeatherLoadFinish);
			myWeatherLoadTask = null;
		}
	};
	
	CompositeTask myWeatherLoadTask = null;
	private LocationWeatherDelta myDelta = null;
	
	/** location state in interest */
	public Location location;
	
	public CurrentWeather current;
	public ForecastWeather forecast;
	
	public Signal onChange;
	public Signal onNewTask;
	
	public LocationWeather(Location location) {
		this.location = location;
		
		current = new CurrentWeather(location);
		current.onNewTask.add(onCurrentTaskLaunch);
		current.onChange.add(onCurrentChange);
		
		forecast = new ForecastWeather(location);
		forecast.onNewTask.add(onForecastTaskLaunch);
		forecast.onChange.add(onForecastChange);
		
		onChange = new Signal();
		onNewTask = new Signal();
	}

	/**
	 * Listeners are removed before each child is disposed, so no late child signal calls back into
	 * this object; current and forecast are nulled, so methods that use them must not be called
	 * afterwards.
	 */
	public void dispose() {
		current.onNewTask.remove(onCurrentTaskLaunch);
		current.onChange.remove(onCurrentChange);
		current.dispose();
		current = null;
		
		forecast.onNewTask.remove(onForecastTaskLaunch);
		forecast.onChange.remove(onForecastChange);
		forecast.dispose();
		forecast = null;
	}

	public void onLocationSwitch() {
		current.onLocationChange();
		forecast.onLocationChange();
		// Only marks the delta; a caller must call apply() to publish it.
		requestDelta().all = true;
	}

	public void onLocationInfoChange(LocationInfoDelta delta) {
		if (!delta.landscape){
			// not just a landscape change
			// reset everything
			current.onLocationChange();
			forecast.onLocationChange();
			requestDelta().all = true;
		}
	}

	/**
	 * Adds each child load task to the shared composite, which is started only when it is not
	 * already running, so tasks that arrive during a load join it instead of starting another.
	 */
	final void handleWeatherLoadTaskLaunch(Task task) {
		if (myWeatherLoadTask == null) {
			myWeatherLoadTask = new CompositeTask();
			myWeatherLoadTask.setLabel("Location Weather load");
			myWeatherLoadTask.setName(myWeatherLoadTask.getLabel());
			myWeatherLoadTask.onFinishSignal.add(onWeatherLoadFinish);
		}
		myWeatherLoadTask.add(task, true, null);
		
		if (!myWeatherLoadTask.isRunning()) {
			myWeatherLoadTask.start();
			// If start() finishes at once, onWeatherLoadFinish has already cleared the field, so
			// no task is announced.
			if (myWeatherLoadTask != null) {
				NewTaskEvent e = new NewTaskEvent(myWeatherLoadTask);
				onNewTask.dispatch(e);
			}
		}
	}

	public void reload(boolean forceUpdate) {
		current.reload(forceUpdate);	
		forecast.reload(forceUpdate);	
	}
	
	/**
	 * Repeated calls before apply() return the same object, so flags set by several changes merge
	 * into one event.
	 */
	public LocationWeatherDelta requestDelta() {
		if (myDelta == null) myDelta = new LocationWeatherDelta();
		return myDelta;
	}
	
	/**
	 * The field is cleared before dispatch, so a listener that calls requestDelta() starts a new
	 * delta instead of editing the one being delivered; nothing is sent when no change is pending.
	 */
	public void apply() {
		if (myDelta != null) {
			DeltaEvent e = new DeltaEvent("change", myDelta);
			myDelta = null;
			onChange.dispatch(e);
		}
	}
	
	public LocationWeatherDelta getDelta() {
		return myDelta;
	}

	public Task getWeatherLoadTask() {
		return myWeatherLoadTask;
	}

	
}

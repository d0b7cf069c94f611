/*
 * Event for task lifecycle notifications that carries progress counts, the error or retry
 * callback, and a hold flag that lets an ERROR listener take over handling.
 */
package rs.lib.task;

import rs.lib.event.Event;

public class TaskEvent extends Event {

	public static final String START = "start";
    public static final String PROGRESS = "progress";
    public static final String FINISH = "finish";
    public static final String ERROR = "error";
	public static final String LABEL_CHANGE= "labelChange";
	
	private Object myTarget = null;
	private boolean myIsHoldRequest;
	
	public int units = 0;
	public int totalUnits = 0;
	public ErrorCallBack errorCallback = null;
	
	public TaskEvent(String type) {
		super(type);
	}
	
	/**
	 * Copies the type, the counts and the callback, but not the explicit target or the hold flag.
	 */
	public Event clone() {
		TaskEvent out = new TaskEvent(this.getType());
		if(units != 0) {
			out.units = units;
		}
		if(totalUnits != 0) {
			out.totalUnits = totalUnits;
		}
		if(errorCallback != null) {
			out.errorCallback = errorCallback;
		}
		return out;
	}

	public Task getTask() {
		return (Task)getTarget();
	}
	
	/**
	 * An ERROR listener calls this to stop processError from finishing the task; that listener
	 * must then invoke errorCallback itself.
	 */
	public void hold() {
		myIsHoldRequest = true;
	}
	
	public boolean isHoldRequest() {
		return myIsHoldRequest;
	}
	
	public void setTarget(Object target) {
		myTarget = target;
	}
	
	/**
	 * A target set through setTarget takes priority over the base Event's target.
	 */
	public Object getTarget() {
		return (myTarget == null) ? super.getTarget() : myTarget;
	}

	public interface ErrorCallBack {

		public void call(Exception error, boolean retry);
		
	}
}

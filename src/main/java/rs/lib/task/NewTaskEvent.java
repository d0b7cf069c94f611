/*
 * Event named "newTask" whose getTask() returns the task given to the constructor.
 */
package rs.lib.task;

public class NewTaskEvent extends TaskEvent {

	public final static String NAME = "newTask";
	private Task myTask;

	public NewTaskEvent(Task task) {
		super(NAME);
		myTask = task;
	}

	@Override
	public Task getTask() {
		return myTask;
	}
}

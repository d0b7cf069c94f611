package yo.lib.effects.newyearTree;

import rs.lib.D;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;

/**
 * Adds content once loading finishes, unless the task was cancelled or failed, or the part has been
 * detached or its garlands hidden in the meantime.
 */
class NewyearTreePartPreloadListener implements Task.OnFinishListener {
	final NewyearTreePart part;
	
	NewyearTreePartPreloadListener (NewyearTreePart part) {
		this.part = part;
	}

	@Override
	public void onFinish (TaskEvent event) {
		D.p("onPreloadFinish()");
		if (part.myPreloadTask.isCancelled() || part.myPreloadTask.getError() != null) return;
		if (part.myIsAttached && part.myHaveContent) part.addContent();
	}
}

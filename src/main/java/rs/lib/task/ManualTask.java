package rs.lib.task;

/**
 * A task that has started callback for custom script.
 */
public class ManualTask extends Task {
	public interface Callback {
		void run(ManualTask task);
	}
	
	public Callback onStartCallback;

	public ManualTask() {
		this(null);
	}
	
	public ManualTask(Callback callback) {
		onStartCallback = callback;
	}

	/**
	 * doStart() does not finish the task; the callback or another caller must finish it.
	 */
	@Override
	protected void doStart() {
		if (onStartCallback != null) {
			onStartCallback.run(this);
		}
	}

}

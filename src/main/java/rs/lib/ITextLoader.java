/*
 * Contract for a text load that starts from a request URL, reports progress and finish through
 * listeners, and exposes its data, error and cancel state.
 */
package rs.lib;

import rs.lib.task.Task;

public interface ITextLoader {

	String getUrlRequest();
	void setUrlRequest(String url);

	Task.OnFinishListener getOnFinish();
	void setOnFinish(Task.OnFinishListener onFinish);

	Task.OnProgressListener getOnProgress();
	void setOnProgress(Task.OnProgressListener onProgress);

	boolean getCancelled();

	boolean isRunning();

	String getData();

	void start();

	void cancel();

	Exception getError();
}

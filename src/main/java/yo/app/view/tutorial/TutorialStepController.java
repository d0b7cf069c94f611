/*
 * Base class for tutorial steps. start runs doStart; cancel and complete run doFinish only if the
 * step was started, then dispatch onFinish with false or true.
 */
package yo.app.view.tutorial;

import rs.lib.event.Signal;

public abstract class TutorialStepController {
	
	private boolean myIsStarted = false;
	protected boolean myIsFinished = false;
	protected TutorialController myHost;
	public Signal onFinish;

	public TutorialStepController (TutorialController host) {
		myHost = host;
		onFinish = new Signal();
	}
	
	public void start () {
		myIsStarted  = true;
		doStart();
	}

	protected abstract void doStart();

	protected abstract void doFinish();
	
	private void finish () {
		myIsFinished = true;
		if(myIsStarted) {
			doFinish();
		}
	}

	public void cancel() {
		finish();
		onFinish.dispatch(new TutorialEvent(false));
	}
	
	public void complete() {
		finish();
		onFinish.dispatch(new TutorialEvent(true));
	}

	/**
	 * Does nothing by default. TutorialController.layout calls it whenever the tutorial lays out.
	 */
	public void layout() {
		
	}
	
}

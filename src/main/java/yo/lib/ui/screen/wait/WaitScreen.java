/*
 * Full-stage overlay that draws a solid background and hosts one WaitScreenPage, fading its own
 * alpha in and out on a timer. While visible and parented it tracks stage size and keeps the
 * current page attached. It combines the screen task's finish state with the page's own
 * completeness and reports changes through onCompleteChange. fadeIn and fadeOut share one pending
 * handler and one user callback; starting a new fade first reports false to the running fade's
 * handler.
 */
package yo.lib.ui.screen.wait;

import rs.lib.display.RsBox;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.font.FontStyle;
import rs.lib.pixi.Quad;
import rs.lib.task.Task;
import rs.lib.util.Timer;

import yo.lib.model.location.LocationManager;

public class WaitScreen extends RsBox {

	public interface FinishCallback {
		void onFinish (boolean success);
	}

	public FontStyle mediumFontStyle;

	public FontStyle smallFontStyle;

	public FontStyle temperatureFontStyle;

	private static final int BACKGROUND = 0x07DB0;

	public static boolean DEBUG_TRANSPARENT = false;

	private LocationManager myLocationManager;

	private Task myTask;

	private boolean myIsComplete;

	/**
	 * Dispatched only when the combined task-and-page completeness flips; validateComplete keeps
	 * the last value.
	 */
	public Signal onCompleteChange;

	public Signal onVisibleChange;

	/**
	 * Internal handler for the running fade (onFadeIn or onFadeOut). It is cleared before being
	 * invoked, so each fade reports once.
	 */
	private FinishCallback myFadeFinishHandler;

	public float fadeIntervalSec = 0.4f;

	private Quad myBackground;

	private WaitScreenPage myPage;

	private ProgressWaitPage myProgressPage;

	private Timer myTimer;

	private boolean myIsFadePending = false;
	long myStartMs = 0;
	float myStartAlpha = 0;
	float myFinishAlpha = 0;
	FinishCallback myFadeFinishCallback;

	public WaitScreen() {
		name = "WaitScreen";

		myBackground = new Quad();
		myBackground.setColor(BACKGROUND);
		myBackground.name = "background";
		addChild(myBackground);
		onCompleteChange = new Signal();
		onVisibleChange = new Signal();

		myPage = null;

		onCompleteChange = new Signal();

		myTimer = new Timer(1);
	}

	@Override
	protected void doDispose () {
		// Only a page that is not currently a child here is disposed by this method.
		if (myPage != null && myPage.parent == null) {
			myPage.dispose();
			myPage = null;
		}
		myProgressPage = null;
		myTimer.stop();
		myTimer = null;
	}

	public void doStageAdded () {
		super.doStageAdded();
		if (isContentVisible()) {
			this.setSize(stage.getWidth(), stage.getHeight());
		}
	}

	@Override
	public void doStageRemoved () {
		super.doStageRemoved();
	}

	@Override
	protected void doContentVisible (boolean value) {
		if(stage != null) {
			if (value) {
				// Resize is followed only while content is visible and is unsubscribed when it is
				// hidden, so a hidden screen does no layout work.
				stage.onResize.add(onStageResize);
				setSize(stage.getWidth(), stage.getHeight());
				this.invalidate();
				this.apply();
			} else {
				stage.onResize.remove(onStageResize);
			}
		}
		this.updatePageAttach();
		onVisibleChange.dispatch(null);
	}

	public void setAlpha(float value) {
		if (DEBUG_TRANSPARENT) {
			value *= 0.8f;
		}
		super.setAlpha(value);
	}

	private void updatePageAttach () {
		if (myIsDisposed) {
			return;
		}
		// The page is attached only when the screen is both visible and in a parent. The page is
		// sized before attach so its doAttach layout has real dimensions.
		boolean shouldAttach = isVisible()  && parent != null;
		if(myPage != null && myPage.isAttached() != shouldAttach) {
			if (shouldAttach) {
				this.addChild(myPage);
				myPage.setSize(this.getWidth(), this.getHeight());
				myPage.attach();
				invalidate();
			} else {
				myPage.detach();
				this.removeChild(myPage);
			}
		}
	}

	private EventListener onStageResize = new EventListener() {

		@Override
		public void onEvent (Event event) {
			if (WaitScreen.this.isVisible()) {
				setSize(stage.getWidth(), stage.getHeight());
				apply();
			}
		}
	};

	@Override
	protected void doLayout() {
		if (myPage != null) {
			myPage.setSize(this.getWidth(), this.getHeight());
		}
		myBackground.setSize(this.getWidth(), this.getHeight());
	}

	private EventListener tick = new EventListener() {
		public void onEvent (Event e) {
			long currMs = System.currentTimeMillis();
			// position is the elapsed fraction of fadeIntervalSec. With 0.4 s and 200 ms elapsed
			// it is 0.5, so a fade from 0 to 1 sets alpha 0.5. Above 1 it is clamped and the fade
			// completes.
			float position = (currMs - myStartMs) / (fadeIntervalSec * 1000);
			boolean finish = false;
			if (position > 1) {
				position = 1;
				finish = true;
			}
			float alpha = myStartAlpha + position * (myFinishAlpha - myStartAlpha);
			WaitScreen.this.setAlpha(alpha);
			if (finish) {
				completeFade();
			}
		}
	};

	/**
	 * page must be non-null unless no page is set yet, since its signal is subscribed
	 * unconditionally. The old page is unsubscribed and detached before the new one is attached.
	 */
	public void setPage (WaitScreenPage page) {
		if (myPage == page) {
			return;
		}
		
		if (myPage != null) {
			myPage.onCompleteChange.remove(onPageCompleteChange);
			
			if (myPage.isAttached()) {
				myPage.detach();
				this.removeChild(myPage);
			}
		}
		
		page.onCompleteChange.add(onPageCompleteChange);
		myPage = page;
		updatePageAttach();
	}

	private EventListener onPageCompleteChange = new EventListener() {
		public void onEvent (Event event) {
			validateComplete();
		}
	};

	public WaitScreenPage getPage () {
		return myPage;
	}

	public void fadeIn (FinishCallback callback) {
		// The previous fade's handler is told false before being replaced. When it is onFadeOut it
		// hides the screen, and setVisible(true) below shows it again.
		if (myFadeFinishHandler != null) {
			myFadeFinishHandler.onFinish(false);
		}
		myFadeFinishCallback = callback;
		myFadeFinishHandler = onFadeIn;
		setVisible(true);
		fadeTo(1.f);
	}

	private FinishCallback onFadeIn = new FinishCallback() {
		@Override
		public void onFinish (boolean success) {
			FinishCallback cb = myFadeFinishCallback;
			myFadeFinishCallback = null;
			if (cb != null) {
				cb.onFinish(success);
			}
		}
	};

	public void fadeOut (FinishCallback callback) {
		FinishCallback handler = myFadeFinishHandler;
		myFadeFinishHandler = null;
		if (handler != null) {
			handler.onFinish(false);
		}
		myFadeFinishCallback = callback;
		myFadeFinishHandler = onFadeOut;
		fadeTo(0.f);
	}

	private FinishCallback onFadeOut = new FinishCallback() {
		@Override
		public void onFinish (boolean success) {
			FinishCallback cb = myFadeFinishCallback;
			myFadeFinishCallback = null;
			if (cb != null) {
				cb.onFinish(success);
			}
			// Runs after the callback and on both success and interruption, so a cancelled
			// fade-out still hides the screen unless a following fadeIn shows it again.
			setVisible(false);
		}
	};

	private void onFadeFinish () {
		// The handler is cleared before the call, so a callback that starts another fade sets a
		// fresh handler that is not wiped afterwards.
		FinishCallback callback = myFadeFinishHandler;
		myFadeFinishHandler = null;
		if (callback != null) {
			callback.onFinish(true);
		}
	}

	public void instantFadeIn () {
		setVisible(true);
		setAlpha(1);
	}

	public void instantFadeOut () {
		setVisible(false);
		setAlpha(0);
	}

	/**
	 * A running fade is cancelled first; fadeIn and fadeOut have already told its handler that it
	 * did not finish.
	 */
	private void fadeTo (float alpha) {
		if (myIsFadePending) {
			cancelFade();
		}
		// Already at the target alpha: the fade finishes at once with success and no timer is
		// started.
		if (getAlpha() == alpha) {
			onFadeFinish();
			return;
		}
		myStartMs = System.currentTimeMillis();
		myStartAlpha = this.getAlpha();
		myFinishAlpha = alpha;
		myIsFadePending = true;
		myTimer.onTick.add(tick);
		myTimer.reset();
		myTimer.start();
	}

	final void completeFade () {
		myIsFadePending = false;
		myTimer.stop();
		myTimer.onTick.remove(tick);
		onFadeFinish();
	}

	private void cancelFade () {
		// Reports nothing: the handler now set belongs to the fade that replaces this one.
		if(myIsFadePending) {
			myTimer.stop();
			myTimer.onTick.remove(tick);
		}
		myIsFadePending = false;
	}

	public void setTask (Task value) {
		if (myTask == value) {
			return;
		}
		if (myTask != null) {
			myTask.onFinishSignal.remove(onTaskFinish);
		}
		Task old = myTask;
		myTask = value;
		if (myPage != null) {
			myPage.onTaskChange(value, old);
		}
		if (value != null) {
			value.onFinishSignal.add(onTaskFinish);
		}
		validateComplete();
	}

	private EventListener onTaskFinish = new EventListener() {
		@Override
		public void onEvent (Event event) {
			validateComplete();
		}
	};

	final void validateComplete () {
		// Complete needs a finished task and, when a page is set, a complete page. With no task it
		// is never complete.
		boolean complete = myTask != null && myTask.isFinished();
		if (myPage != null) {
			complete = complete && myPage.isComplete();
		}
		if (myIsComplete != complete) {
			myIsComplete = complete;
			onCompleteChange.dispatch(null);
		}
	}

	public Task getTask () {
		return myTask;
	}

	public ProgressWaitPage getProgressPage() {
		return myProgressPage;
	}

	/**
	 * Must be called before requestProgressPage. The progress page keeps the manager it was built
	 * with.
	 */
	public void setLocationManager (LocationManager locationManager) {
		myLocationManager = locationManager;
	}

	public ProgressWaitPage requestProgressPage () {
		// Creates the progress page once and reuses it afterwards. It is not installed as the
		// page; callers pass it to setPage.
		if (myProgressPage == null) {
			myProgressPage = new ProgressWaitPage(this, myLocationManager);
		}
		return myProgressPage;
	}
}

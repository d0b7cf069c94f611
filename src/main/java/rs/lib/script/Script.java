package rs.lib.script;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.Signal;

/** Script is a basic class for asynchronous scripting, a powerful tool to manipulate objects and organize execution flow of your app.
 * <p>General concept is that scripts tick. Every script gets ticks from game loop or parent script and does its job in time.
 * <p>When all the ticks are done, script finishes. Subscribe to {@link Script#onFinishSignal} to get notified.
 * 
 * <h4>Usage</h4>
 * <ol>
 *  <li>Set script parameters. Scripts have different parameters so that they can be combined in different ways.
 *  <li>Call {@link Script#start()}, and the script immediately starts working.
 *  <li>If something extraordinary happens, you can call {@link Script#cancel()}.
 *  <li>When the script is done, it will throw {@link Script#EVENT_FINISH} event.
 * </ol>
 */
public class Script {
	
	/** The Signal that happens when the script finishes running or is cancelled. */
	public Signal onFinishSignal;

	public static final String EVENT_FINISH = "finish";

	/**
	 * A float counter loses exact integers past about 16.7 million scripts, so ids may then
	 * repeat.
	 */
	private static float ourCounter = 0;
	
	/** Creates a Script instance */
	public Script() {
		myUin = ourCounter++;
		onFinishSignal = new Signal();
	}

	/** Override to do something at the very start. */
	protected void doStart() {
	}

	/** Override to do cleanup when the script is cancelled. */
	protected void doCancel() {
	}

	/** Override to do cleanup when the script finishes. */
	protected void doFinish() {
	}

	/** Starts the script execution. Depending on the script type, it can also run some sub-scripts, timers etc. */
	public void start() {
		// Restarting a running script cancels the current run first, which fires its finish
		// notifications.
		if (myIsRunning) {
			D.severeStackTrace("Script is already running, cancelled.");
			cancel();
		}
		myStarted = true;
		myIsCancelled = false;
		myIsRunning = true;
		doStart();
	}

	/** Forces script to finish. The script is marked as cancelled, then finished. */
	public void cancel() {
		if (myIsCancelled) {
			D.severe("Script.cancel(), already cancelled, this=" + this);
			return;
		}
		// Never started: callers still get notified, but with a null event, so listeners that cast
		// the event must handle null.
		if (!myStarted) {
			if (onFinishCallback != null) onFinishCallback.onEvent(this);
			onFinishSignal.dispatch(null);
			return;
		}
		// Already finished normally; cancelling is a no-op and isCancelled stays false.
		if (!myIsRunning) return;
		
		myIsCancelled = true;
		// The subscript is cancelled before doCancel so subclass cleanup sees it stopped.
		if (mySubScript != null && mySubScript.isRunning()) mySubScript.cancel();
		
		doCancel();
		// doCancel may already have finished the script, for example through a child's finish
		// handler.
		if (myIsRunning) {
			finish();
		}
	}

	public void finish() {
		if (!myIsRunning) {
			D.severe("Script.finish(), unexpected call, the script is not running");
			return;
		}

		// Cleared before setPlay and callbacks so that reentrant calls see the script as not
		// running.
		myIsRunning = false;
		// Pausing on finish also pauses any subscript and detaches tick listeners in subclasses.
		this.setPlay(false);
		
		doFinish();

		// The callback runs before signal listeners; SubScriptFinishListener relies on this to
		// clear the parent's subscript first.
		if (onFinishCallback != null) onFinishCallback.onEvent(this);
		onFinishSignal.dispatch(new ScriptEvent(this, EVENT_FINISH));
	}

	public boolean isRunning() {
		return myIsRunning;
	}

	public boolean isCancelled() {
		return myIsCancelled;
	}

	public void tick(float deltaMs) {
		// Paused scripts ignore ticks entirely, and their subscripts get none either.
		if (myIsPlay == false) return;
		if (mySubScript != null) mySubScript.tick(deltaMs);
		doTick(deltaMs);
	}

	protected void doTick(float deltaMs) {
	}

//=========================================================================
//  play
//=========================================================================

	/** 
	 * Changes play state. Children classes must override {@link Script#doPlay(boolean)} instead. */
	public void setPlay(boolean value) {
		// The play flag propagates down to the subscript before subclasses react in doPlay.
		if (myIsPlay == value) return;
		myIsPlay = value;
		if (mySubScript != null) mySubScript.setPlay(value);
		doPlay(myIsPlay);
	}

	/** Gets script's play state. */
	public boolean isPlay() {
		return myIsPlay;
	}

	protected void doPlay(boolean value) {
	}

	/** Runs another script as a part of this one. */
	public void runSubScript(Script subScript) {
		runSubScript(subScript, null);
	}

	/**
	 * Runs another script as a part of this one. A previously running subscript is cancelled.
	 * 
	 * @param callback -- custom function to be executed on the subscript finish, unless it was cancelled
	 */
	protected void runSubScript(Script subScript, Callback callback) {
		if (subScript == null) {
			D.severe("Script.runSubScript(), script missing");
			return;
		}
		if (this.mySubScript != null) {
			// Cancelling the old subscript fires its callback, which clears the pending callback;
			// the new one is set only after that.
			this.mySubScript.cancel();
			this.mySubScript = null;
		}
		mySubScriptOnFinish = callback;
		this.mySubScript = subScript;
		mySubScript.onFinishCallback = handleSubScriptOnFinish;
		this.mySubScript.start();
		// The subscript may finish synchronously in start and clear mySubScript, hence the null
		// check.
		if (this.mySubScript != null) this.mySubScript.setPlay(this.isPlay());
	}

//=========================================================================
//  utils
//=========================================================================

	/** Checks if this script has been started */
	public boolean isStarted() {
		return myStarted;
	}

	/** Checks if this script has been started and was not cancelled */
	public boolean isComplete() {
		// Also true while still running, since it only checks started and not cancelled.
		return isStarted() && !isCancelled();
	}

	public float getUin() {
		return myUin;
	}

	protected Script mySubScript;
	Callback mySubScriptOnFinish;
	/** Callback that runs on the finish or cancel */
	public Callback onFinishCallback;
	
	private Callback handleSubScriptOnFinish = new SubScriptFinishListener(this);

	protected boolean myIsCancelled = false;
	public boolean myIsRunning = false;
	protected boolean myStarted = false;
	protected boolean myIsPlay = true;
	private float myUin = 0;

	public interface Callback {
		void onEvent(Script script);
	}

	public static class ScriptEvent extends Event {
		public ScriptEvent(Script script, String type) {
			super(type);
			this.script = script;
		}
		public Script script;
	}
}

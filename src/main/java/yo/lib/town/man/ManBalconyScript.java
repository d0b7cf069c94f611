/*
 * Runs a balcony visit for a man as a chain of sub-scripts: a profile walk from startX to endX, a
 * random pause, then a walk back to startX, after which the script finishes and reports the man as
 * exited. myState tells the shared walk-finish listener which walk just ended.
 */
package yo.lib.town.man;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.script.DelayScript;
import rs.lib.script.Script;
import rs.lib.script.Script.ScriptEvent;

public class ManBalconyScript extends ManScript {
	DelayScript myWaitScript;

	EventListener onWalkFinish = new EventListener() {

		@Override
		public void onEvent(Event e) {
			Script script = ((ScriptEvent)e).script;
			// The same listener serves both walks, so it detaches itself from each finished walk.
			script.onFinishSignal.remove(onWalkFinish);
			if(script.isCancelled()) return;
			
			if(myState == ENTERING)
			{
				myState = WATCHING;
				// watch for a while
				long dt = (long)(Math.random() * 10 * 1000 + 1000);
				// The pause is normally 1000 to 11000; with a 1 percent chance it is 10000 to
				// 110000 instead.
				if(Math.random() < 0.01) dt = (long)(10000 + Math.random() * 100 * 1000);
				myWaitScript = new DelayScript(dt);
				myWaitScript.onFinishSignal.add(onWaitFinish);
				runSubScript(myWaitScript);
			}
			else if(myState == WATCHING)
			{
				finish();
			}
		}
		
	};
	
	EventListener onWaitFinish = new EventListener() {

		@Override
		public void onEvent(Event e) {
			Script script = ((ScriptEvent)e).script;
			if(script.isCancelled()) return;
			
			myState = WATCHING;

			myWaitScript.onFinishSignal.remove(onWaitFinish);
			myWaitScript = null;
			
			ManWalkScript script2 = new ManWalkScript(myMan);
			script2.setTargetX(startX);
			script2.checkTargetOnTick = true;
			script2.onFinishSignal.add(onWalkFinish);
			runSubScript(script2);
		}
		
	};
	
	public int startX = 0;
	public int endX = 0;
	
	private static final int ENTERING = 1;
	private static final int EXITING = 2;
	/**
	 * WATCHING equals EXITING, so state 2 covers both the pause and the walk back; the second
	 * walk's finish takes the WATCHING branch and ends the script.
	 */
	private static final int WATCHING = EXITING;
	int myState = ENTERING;
	
	public ManBalconyScript(Man man) {
		super(man);
	}

	@Override
	protected void doStart() {
		myMan.getBody().selectArmature(ManBody.PROFILE);
		myMan.setDirection(1);
		myMan.attach();
		myState = ENTERING;
		ManWalkScript script = new ManWalkScript(myMan);
		script.setTargetX(endX);
		script.checkTargetOnTick = true;
		script.onFinishSignal.add(onWalkFinish);
		runSubScript(script);
	}

	@Override
	protected void doFinish() {
		// A cancelled visit does not report the man as exited.
		if(myIsCancelled) return;
		myMan.exited();
	}

}

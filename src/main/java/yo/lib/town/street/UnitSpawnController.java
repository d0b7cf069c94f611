/*
 * Schedules spawn signals so that the unit count drifts toward an expected count. Changing the
 * count or the expected count revalidates at once, restarting one reusable DelayScript whose
 * finish fires onSpawn unless it was cancelled. The delay is random, scaled from the average unit
 * life divided by the expected count, unless fixedDelay overrides it.
 */
package yo.lib.town.street;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.script.DelayScript;
import rs.lib.script.Script.ScriptEvent;
import rs.lib.time.Ticker;
import rs.lib.util.RandomUtil;

public class UnitSpawnController {
    public Signal onSpawn = new Signal();
    /**
     * -1 means no fixed delay; any other value replaces the random delay.
     */
    public long fixedDelay = -1;

    private Ticker myTicker;
    private int myExpectedUnitCount = 0;
    private int myUnitCount = 0;
    private float myAverageUnitLife = 1000;
    private DelayScript myDelayScript;
    private boolean myIsInvalid = false;
    private EventListener onDelay = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // Finishing is checked against cancellation, so a cancelled delay never spawns.
            if( !((DelayScript)((ScriptEvent)event).script).isCancelled() ){
                onSpawn.dispatch(null);
            }
        }
    };

    public UnitSpawnController(Ticker ticker){
        myTicker = ticker;
    }

    public void dispose(){
        if( myDelayScript != null ){
            if( myDelayScript != null && myDelayScript.isRunning() ){
                myDelayScript.cancel();
            }
            myDelayScript = null;
        }
    }

    public void setUnitCount(int value){
        if( myUnitCount == value ) return;
        myUnitCount = value;
        myIsInvalid = true;
        this.validate();
    }

    public void setExpectedUnitCount(int value){
        if( myExpectedUnitCount == value ) return;
        myExpectedUnitCount = value;
        myIsInvalid = true;
        this.validate();
    }

    public void setAverageUnitLife(float value){
        if( myAverageUnitLife == value ) return;
        myAverageUnitLife = value;
        // Only marks the state invalid. The new life takes effect at the next validate, triggered
        // by a count change or by schedule.
        myIsInvalid = true;
    }

    public void cancel(){
        if( myDelayScript == null ) return;
        if( myDelayScript.isRunning() ){
            myDelayScript.cancel();
        }
    }

    public void schedule(){
        this.validate();
    }

    private void validate(){
        // A running delay is kept unless something changed. Otherwise the delay is restarted, so
        // calling schedule after a delay has finished starts a new one.
        if( !myIsInvalid && myDelayScript != null && myDelayScript.isRunning() ) return;
        myIsInvalid = false;
        if( myDelayScript == null ){
            myDelayScript = new DelayScript(1000);
            myDelayScript.setTicker(myTicker);
            myDelayScript.onFinishSignal.add(onDelay);
        }
        if( myDelayScript.isRunning() ) myDelayScript.cancel();
        // When the units already meet the expectation, the script is set not to play and no delay
        // starts. For non-negative counts, play implies an expected count of at least 1, so the
        // division below is never by zero.
        boolean play = myUnitCount < myExpectedUnitCount;
        myDelayScript.setPlay(play);
        if( play ){
            // Example: a life of 1000 with 4 expected units gives tlw 250, so range2 is given the
            // bounds 125 and 375.
            float tlw = myAverageUnitLife / myExpectedUnitCount;
            long delay = (long)RandomUtil.range2(tlw * 0.5f, tlw * (0.5f + 1f));
            delay = fixedDelay != -1 ? fixedDelay : delay;
            myDelayScript.setDelay(delay);
            myDelayScript.start();
        }
    }
}

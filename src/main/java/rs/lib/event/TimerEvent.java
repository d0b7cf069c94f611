/*
 * Event whose type names stand for timer ticks and timer completion.
 */
package rs.lib.event;

public class TimerEvent extends Event {

    public static final String TIMER = "timer";
    public static final String TIMER_COMPLETE = "timerComplete";

    public TimerEvent(String type) {
        super(type);
    }
}

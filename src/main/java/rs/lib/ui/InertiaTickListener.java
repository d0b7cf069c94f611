/*
 * Advances one inertia tick: the step is the elapsed milliseconds times the current velocity, and
 * the velocity then decays by 8%. Once its size falls below 0.1, the timer stops and that tick's
 * step is not dispatched; otherwise onStep receives the step. From 4.5 this takes 46 ticks.
 */
package rs.lib.ui;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class InertiaTickListener implements EventListener {
	
	final InertiaScrollHelper helper;
	
	InertiaTickListener(InertiaScrollHelper helper) {
		this.helper = helper;
	}
	
	public void onEvent(Event event) {
		long ms = System.currentTimeMillis();
		long dt = ms - helper.myLastScrollMs;
		helper.myLastScrollMs = ms;
		float dx = dt * helper.myInertiaVx;
		helper.myInertiaVx *= 0.92f;
		
		if(Math.abs(helper.myInertiaVx) < 0.1) {
			helper.myInertiaTimer.stop();
		}
		else {
			InertiaScrollHelper.InertiaEvent ie = new InertiaScrollHelper.InertiaEvent(dx);
			helper.onStep.dispatch(ie);
		}
	}
}

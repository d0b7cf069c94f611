/*
 * On each tick, stores the ms since the previous tick or play toggle in lastDeltaMs (0 while
 * myLastMs is -1), updates myLastMs and dispatches onTick.
 */
package rs.lib.time;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class TickerTimerListener implements EventListener {
	final Ticker ticker;
	
	TickerTimerListener(Ticker ticker) {
		this.ticker = ticker;
	}
	
	@Override
	public void onEvent(Event e) {
		ticker.lastDeltaMs = 0;
		long ms = System.currentTimeMillis();
		if(ticker.myLastMs != -1) ticker.lastDeltaMs = ms - ticker.myLastMs;
		ticker.myLastMs = ms;
		ticker.onTick.dispatch(null);
	}
}

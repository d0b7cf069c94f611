/*
 * Sends a LandscapeInfo's pending delta as one change event, clearing it first under the info's
 * lock so that changes made by listeners start a new delta.
 */
package yo.lib.stage.landscape;

import rs.lib.event.DeltaEvent;

class LandscapeInfoValidator implements Runnable {
	
	final LandscapeInfo info;
	
	LandscapeInfoValidator(LandscapeInfo info) {
		this.info = info;
	}

	@Override
	public void run() {
		synchronized (info) {
			if (info.myDelta == null) return;
			LandscapeInfoDelta delta = info.myDelta;
			info.myDelta = null;
			DeltaEvent e = new DeltaEvent("change", delta);
			info.onChange.dispatch(e);
		}
	}

}

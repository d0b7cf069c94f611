/*
 * Carries whether a tutorial step completed (true) or was cancelled (false).
 */
package yo.app.view.tutorial;

import rs.lib.event.Event;

public class TutorialEvent extends Event {

	public boolean result = false;

	public TutorialEvent (boolean result) {
		super(null);
		this.result = result;
	}
}

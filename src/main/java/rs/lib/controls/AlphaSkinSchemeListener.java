/*
 * Passes scheme change events to the skin it was built with, which reloads its scheme values
 * through updateBackground.
 */
package rs.lib.controls;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class AlphaSkinSchemeListener implements EventListener {
	
	final AlphaSkin skin;

	AlphaSkinSchemeListener(AlphaSkin skin) {
		this.skin = skin;
	}
	
	@Override
	public void onEvent(Event event) {
		skin.stage.getUiManager();
		skin.updateBackground();
	}

}

/*
 * Base for the context-driven controllers: keeps the shared context and registers a per-controller
 * sound pool with it.
 */
package yo.lib.sound;

import rs.lib.sound.RsSoundPool;

public class MultiSoundController {

	protected UniversalSoundContext mySoundContext;

	public RsSoundPool myPool;

	public MultiSoundController(UniversalSoundContext soundContext) {

		mySoundContext = soundContext;
		myPool = new RsSoundPool(soundContext.soundManager);
		soundContext.add(myPool);
	}
}

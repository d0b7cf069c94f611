/*
 * Receives the SoundPool load-complete callback for a gapless loop. It records the outcome on the
 * owner and then rechecks whether playback should start.
 */
package rs.lib.sound;

import android.media.SoundPool;

import rs.lib.D;

class GaplessLoadListener implements SoundPool.OnLoadCompleteListener {
	final RsGaplessLoop owner;
	GaplessLoadListener(RsGaplessLoop aOwner)
	{owner = aOwner;}
	
	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		if (status != 0)
			D.severe("sound load error, path=" + owner.myPath);

		owner.myLoadStatus = status;
    	owner.myIsLoaded = true;
    	owner.updateSoundPlay();
	}
}

/*
 * Finishes a pool load. Under the pool's lock it finds the Sound by sample id, stores the status
 * and clears loading. If the load succeeded, it also performs a start that was requested during
 * loading.
 */
package rs.lib.sound;

import android.media.SoundPool;

import rs.lib.D;

class SoundPoolLoadListener implements SoundPool.OnLoadCompleteListener {
	final RsSoundPool owner;
	SoundPoolLoadListener(RsSoundPool aOwner)
	{owner = aOwner;}
	
	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		synchronized (owner) {
			RsSoundPool.Sound s = (RsSoundPool.Sound)owner.mySoundIdToSound.get(sampleId);
			
			// An id unknown to the map logs "?" and is then ignored.
			if (status != 0) 
				D.severe("sound load error, path=" + (s != null? s.path: "?")); 
			if (s == null)
				return;

        	s.status = status;
            s.loading = false;
            if (s.startRequested) {
            	if (status == 0)
            		s.start();
            	
            	// The request is consumed either way, so a failed sound is not retried.
            	s.startRequested = false;
            }
		}
		
	}
}

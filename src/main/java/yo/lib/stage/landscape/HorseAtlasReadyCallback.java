/*
 * Turns a loaded horse texture atlas into a movie-clip source for one role. It caches the source
 * in the landscape's myHorseSources array at index role and hands it to the waiting callback. A
 * null atlas or a missing array reports null instead.
 */
package yo.lib.stage.landscape;

import rs.lib.D;
import rs.lib.display.MovieClipSetSource;
import rs.lib.texture.TextureAtlas;
import rs.lib.texture.TextureAtlasLoadTask;

class HorseAtlasReadyCallback implements TextureAtlasLoadTask.Callback {
	final Landscape landscape;
	final MovieClipSetSource.Callback callback;
	final int role;

	HorseAtlasReadyCallback(Landscape landscape, MovieClipSetSource.Callback callback, int role){
        this.landscape = landscape;
        this.callback = callback;
        this.role = role;
    }

	@Override
		public void onReady(TextureAtlas atlas) {
			if (atlas == null)	callback.onReady(null);
			else if (landscape.myHorseSources == null) {
				D.severeStackTrace("myHorseSources is null");
				callback.onReady(null);
			}
			else {
				// role must be a valid index into myHorseSources.
				landscape.myHorseSources[role] = landscape.createHorseSource(role, atlas);
				callback.onReady(landscape.myHorseSources[role]);
			}
		}
	}

/*
 * Waits for a horse atlas load task to finish, then removes itself so it fires only once, and asks
 * the landscape again for the same role's horse source with the same task and callback.
 */
package yo.lib.stage.landscape;

import rs.lib.display.MovieClipSetSource;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.texture.TextureAtlasLoadTask;

class HorseAtlasTaskFinishListener implements EventListener {
	final Landscape landscape;
	final TextureAtlasLoadTask task;
	final int role;
	final MovieClipSetSource.Callback callback;

	HorseAtlasTaskFinishListener(Landscape landscape, TextureAtlasLoadTask task, int role, MovieClipSetSource.Callback callback){
        this.landscape = landscape;
        this.task = task;
        this.role = role;
        this.callback = callback;
    }

	@Override
		public void onEvent(Event event) {
			task.onFinishSignal.remove(this);
			landscape.requestHorseSource(role, task, callback);
		}
	}

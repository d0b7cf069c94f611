/*
 * Hands out sets of MovieClips from one original array and counts outstanding requests. A request
 * made while the count is zero returns the original array itself, later ones get clones from
 * MovieClipUtil, and release lowers the count. Only the originals are disposed here; clones stay
 * with whoever requested them.
 */
package rs.lib.display;

import rs.lib.D;
import rs.lib.pixi.MovieClip;

public class MovieClipSetSource
{
    public interface Callback
    {
        void onReady(MovieClipSetSource gs);
    }

    private MovieClip[] myOriginal;
    private int myCounter = 0;

    public MovieClipSetSource(MovieClip[] original)
    {
        myOriginal = original;

        if (myOriginal == null) {
            throw new RuntimeException("myOriginal is null");
        }
    }

    public void dispose() {
        myCounter = 0;

        if (myOriginal != null) {
            for (int i = 0; i < myOriginal.length; i++) {
                MovieClip mc = myOriginal[i];
                mc.dispose();
            }
            myOriginal = null;
        }
    }

    /**
     * Throws after dispose, since the originals are gone.
     */
    public MovieClip[] request() {
        myCounter++;

        MovieClip[] result;
        if (myOriginal == null) {
            throw new RuntimeException("myOriginal is null");
        }
        if (myCounter == 1)
        {
            result = myOriginal;
        }
        else {
            result = MovieClipUtil.cloneArray(myOriginal);
        }

        return result;
    }

    /**
     * Releasing with nothing outstanding is logged and ignored, so the count never drops below
     * zero.
     */
    public void release() {
        if (myCounter == 0)
        {
            D.severe("MovieClipVectorSource.release(), myCounter = 0");
            return;
        }

        myCounter--;
    }
}

/*
 * Deep-copies an array of MovieClips one element at a time through DisplayUtil.clone, keeping
 * order and length.
 */
package rs.lib.display;

import rs.lib.pixi.MovieClip;

public class MovieClipUtil
{
    public static MovieClip[] cloneArray(MovieClip[] src) {
        MovieClip[] clonedMcSet = new MovieClip[src.length];

        for (int i = 0; i < src.length; i++) {
            clonedMcSet[i] = ((MovieClip) DisplayUtil.clone(src[i]));
        }

        return clonedMcSet;
    }
}

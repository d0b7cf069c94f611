/*
 * Pairs an animation track name with its frame count.
 */
package yo.lib.animals.horse;

public class Horse$TrackInfo {
	public String name;
	public int nframes;
	public Horse$TrackInfo(String name, int nframes) {
		this.name = name;
		this.nframes = nframes;
	}
}

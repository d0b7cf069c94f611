/*
 * Plays a looping crickets track registered with the shared context. The track runs only outside
 * winter, while the sun is not rising, with no rain, a sky that is not overcast and a temperature
 * above 5 or unknown, and its volume comes from the dawn factor for the sun elevation.
 */
package yo.lib.sound;

import rs.lib.sound.RsMediaPlayer;

public class CricketSoundController extends MultiSoundController {
	private RsMediaPlayer myCricketsPlayer;

	public CricketSoundController(UniversalSoundContext sc) {
		super(sc);

		RsMediaPlayer cricketsPlayer = new RsMediaPlayer(sc.soundManager, "yolib/crickets_loop_1");
		cricketsPlayer.setLooping(true);

		myCricketsPlayer = cricketsPlayer;
		mySoundContext.add(myCricketsPlayer);
	}

	public void update() {
		UniversalSoundContext mySoundContext = this.mySoundContext;
		float vol = Float.NaN;
		if (!mySoundContext.isWinterOrNaked()
			&& !mySoundContext.isSunRising
			&& mySoundContext.rainIntensity == null
			&& !mySoundContext.weather.sky.isOvercast()
			&& (Float.isNaN(mySoundContext.tem) || mySoundContext.tem > 5)
			) {
			vol = SoundControllerUtil.findDawnVolumeFactor(mySoundContext.sunElevation);
		}
		RsMediaPlayer player = myCricketsPlayer;
		// Any NaN, including one returned by findDawnVolumeFactor, stops the player.
		boolean play = !Float.isNaN(vol);

		player.run(play);
		if (play) {
			player.setVolume(vol * 0.02f * 4);
		}
	}
}

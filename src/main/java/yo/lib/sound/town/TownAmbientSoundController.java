package yo.lib.sound.town;

import rs.lib.sound.RsMediaPlayer;

import yo.lib.sound.SoundControllerUtil;
import yo.lib.sound.UniversalSoundContext;

/**
 * Plays the town's looping street noise: loud by day, fading out as the sun sets, silent at night.
 * The player is registered with the context, which owns its play state and its disposal.
 */
public class TownAmbientSoundController {
	private UniversalSoundContext mySoundContext;
	private RsMediaPlayer myAmbientPlayer;

	public TownAmbientSoundController(UniversalSoundContext sc) {
		mySoundContext = sc;
		RsMediaPlayer player = new RsMediaPlayer(sc.soundManager, "yolib/town_ambient_loop_1");
		player.setLooping(true);
		myAmbientPlayer = player;
		// From here on, the context owns the player's play state and its disposal.
		mySoundContext.add(myAmbientPlayer);
	}

	/**
	 * The player itself is disposed by the context.
	 */
	public void dispose() {
		// update must not be called after dispose.
		myAmbientPlayer = null;
		mySoundContext = null;
	}

	/**
	 * Reads only the context's cached values, so readStageModel must run first.
	 */
	public void update() {
		float vol = SoundControllerUtil.findDayVolumeFactor((float) mySoundContext.sunElevation);
		// A NaN factor means silence, as at night.
		boolean play = !Float.isNaN(vol);
		myAmbientPlayer.run(play);
		// The day factor times 0.4: at factor 1 the volume is 0.4.
		if (play) myAmbientPlayer.setVolume(vol * 0.1f * 4);
	}
}

/*
 * Checks RsMediaPlayer's volume and pan against the left and right volumes set on its wrapped
 * MediaPlayer, read through its shadow.
 */
package rs.lib.sound;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PanTest {

	@Test
	public void panRunsFromLeftToRightAroundACentre() throws Exception {
		RsMediaPlayer player = new RsMediaPlayer(new RsSoundManager(RuntimeEnvironment.getApplication(), "sound"), "wind");
		// myNative is private, so reflection reaches the MediaPlayer; myIsLoaded is set directly,
		// as no sound file is loaded here.
		Field nativeField = RsMediaPlayer.class.getDeclaredField("myNative");
		nativeField.setAccessible(true);
		ShadowMediaPlayer out = shadowOf((MediaPlayer) nativeField.get(player));
		player.myIsLoaded = true;

		// a new player is centred
		player.setVolume(0.5f);
		assertEquals(out.getLeftVolume(), out.getRightVolume(), 0);

		// callers pan with [-1, 1]: -1 is all left
		player.setPan(-1);
		// At pan -1 the left channel gets the full volume 1, though setVolume gave 0.5, and the
		// right gets 0.
		assertEquals(1f, out.getLeftVolume(), 1e-6);
		assertEquals(0f, out.getRightVolume(), 0);
	}
}

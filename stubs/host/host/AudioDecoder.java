/*
 * Stand-in for the device's audio decoder (Robolectric shadows of MediaPlayer and SoundPool). Robolectric
 * decodes no audio: its MediaPlayer refuses a data source it has no media info for, and its SoundPool never
 * ends the load of a sample handed over by file descriptor. These shadows look at the data the app hands
 * over (an asset's descriptor, offset and length) and take it when it is an MP3 or Ogg stream: MediaPlayer
 * gets a media info for it, and SoundPool tells the load's end on the main looper, as the device does
 * (status 0, or 1 for data that is no sound). A looping MediaPlayer plays one pass at a time: Robolectric's
 * shadow restarts it from the completion event and then queues the next event again, so a pass already
 * queued for the player is not queued twice.
 */
package host;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

public class AudioDecoder {

	/** Whether the data at offset starts as an MP3 (ID3 tag or frame sync) or an Ogg stream does. */
	static boolean decodes(FileDescriptor fd, long offset, long length) {
		ByteBuffer head = ByteBuffer.allocate(4);
		try {
			// a positional read leaves the descriptor's position alone; the stream is not closed, the
			// descriptor is the app's
			new FileInputStream(fd).getChannel().read(head, offset);
		} catch (IOException e) {
			return false;
		}
		byte[] b = head.array();
		String s = new String(b, StandardCharsets.ISO_8859_1);
		return length >= 4 && head.position() == 4
				&& (s.startsWith("OggS") || s.startsWith("ID3") || (b[0] & 0xff) == 0xff && (b[1] & 0xe0) == 0xe0);
	}

	@Implements(MediaPlayer.class)
	public static class MediaPlayerShadow extends ShadowMediaPlayer {
		@Implementation
		protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
			if (decodes(fd, offset, length)) {
				addMediaInfo(DataSource.toDataSource(fd, offset, length), new MediaInfo());
			}
			super.setDataSource(fd, offset, length);
		}

		@Override
		public void postEventDelayed(MediaEvent e, long delay) {
			if (!getHandler().hasMessages(MEDIA_EVENT, e)) super.postEventDelayed(e, delay);
		}
	}

	@Implements(SoundPool.class)
	public static class SoundPoolShadow extends ShadowSoundPool {
		@RealObject
		private SoundPool myPool;
		private volatile SoundPool.OnLoadCompleteListener myListener;
		private final AtomicInteger mySampleIds = new AtomicInteger(1);

		@Implementation
		protected void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener listener) {
			super.setOnLoadCompleteListener(listener);
			myListener = listener;
		}

		@Implementation
		protected int _load(FileDescriptor fd, long offset, long length, int priority) {
			int id = mySampleIds.getAndIncrement();
			int status = decodes(fd, offset, length) ? 0 : 1;
			new Handler(Looper.getMainLooper()).post(() -> {
				SoundPool.OnLoadCompleteListener listener = myListener;
				if (listener != null) listener.onLoadComplete(myPool, id, status);
			});
			return id;
		}
	}
}

/*
 * Downloads a URL into memory on a background thread and reports through events. ON_START comes
 * first, then ON_PROGRESS after each chunk read, then either ON_COMPLETE or ON_IO_ERROR carrying
 * the exception. Each event is dispatched with the thread controller captured when the loader was
 * created. getData has the bytes after ON_COMPLETE.
 */
package rs.lib.net;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import rs.lib.event.EventDispatcher;
import rs.lib.thread.IThreadController;
import rs.lib.thread.RsThreadManager;

public class URLLoader extends EventDispatcher{
	String myUrlString;
	int myTotalBytes;
	private int myLoadedBytes;
	byte[] myData;
	
	public void load(String urlString) {
		myUrlString = urlString;
		Thread thread = new Thread(myLoadRunnable);
		thread.start();
	}

	public void close() {
		
	}

	
	
	private Runnable myLoadRunnable = new Runnable() {

		@Override
		public void run() {

			dispatchEvent(new URLLoaderEvent(URLLoaderEvent.ON_START), myThreadController);
			BufferedInputStream in = null;
			ByteArrayOutputStream out = null;
			try {
				URL url = new URL(myUrlString);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				// Both waits give up after 10000 ms, which surfaces as an IOException and so an
				// ON_IO_ERROR event.
				urlConnection.setReadTimeout(10000);
				urlConnection.setConnectTimeout(10000);
				urlConnection.connect();
				// getContentLength gives -1 when the server sends no length, and progress events
				// pass that on as the total.
				myTotalBytes = urlConnection.getContentLength();
				in = new BufferedInputStream(urlConnection.getInputStream());
				out = new ByteArrayOutputStream();
				copy(in, out);
				myData = out.toByteArray();
				
				dispatchEvent(new URLLoaderEvent(URLLoaderEvent.ON_COMPLETE), myThreadController);
				
			} catch (SecurityException e) {
				dispatchEvent(new URLLoaderEvent(URLLoaderEvent.ON_IO_ERROR, e), myThreadController);
				
			} catch (IOException e) {
				dispatchEvent(new URLLoaderEvent(URLLoaderEvent.ON_IO_ERROR, e), myThreadController);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException ignored) {
						// nothing to do here really
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException ignored) {
						// nothing to do here really
					}
				}
			}
		}
		
	};
	
	
	public byte[] getData() {
		return myData;
	}

	/**
	 * Reads in 4096-byte chunks and keeps a running sum, so a 10000-byte body read in full buffers
	 * reports 4096, 8192, then 10000.
	 */
	final void copy(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[4096];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			myLoadedBytes+=bytesRead;
			output.write(buffer, 0, bytesRead);
			dispatchEvent(new URLLoaderEvent(URLLoaderEvent.ON_PROGRESS, myLoadedBytes, myTotalBytes), myThreadController);
		}
	}

	/**
	 * As a field initializer this captures the constructing thread's controller, not the download
	 * thread's.
	 */
	final IThreadController myThreadController = RsThreadManager.getCurrentThreadController();
}

/*
 * Event carrying URLLoader state: byte counts for progress events and the caught exception for
 * error events. Fields a constructor does not set stay 0 or null.
 */
package rs.lib.net;

import rs.lib.event.Event;

public class URLLoaderEvent extends Event{

	public static final String ON_COMPLETE = "onLoaderComplete";
	public static final String ON_START = "onLoaderStart"; 
	public static final String ON_PROGRESS = "onLoaderProgress";
	public static final String ON_IO_ERROR = "onLoaderIOError"; 
	private int myTotalBytes;
	private int myLoadedBytes;
	private Exception myError;
	

	public URLLoaderEvent(String type) {
		super(type);
	}
	
	/**
	 * totalBytes can be -1 when the length is unknown, so check it before computing a fraction.
	 */
	public URLLoaderEvent(String type, int loadedBytes, int totalBytes) {
		super(type);
		this.myLoadedBytes = loadedBytes;
		this.myTotalBytes = totalBytes;
	}

	public URLLoaderEvent(String type, Exception e) {
		super(type);
		myError = e;
	}
	
	
	public Exception getError() {
		return myError;
	}

	public int getTotalBytes() {
		return myTotalBytes;
	}
	
	public int getLoadedBytes() {
		return myLoadedBytes;
	}

}

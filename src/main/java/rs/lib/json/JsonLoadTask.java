/*
 * Downloads a URL through URLLoader and parses the body as a JSONObject or JSONArray, finishing
 * the task with done or errorFinish. Listeners are attached in load and removed in doFinish, which
 * also drops the loader. Subclasses can override doJsonComplete to act on the parsed value before
 * finishing.
 */
package rs.lib.json;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.net.URLLoader;
import rs.lib.net.URLLoaderEvent;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;

public class JsonLoadTask extends Task {
	public static final String DOWNLOAD_ERROR_NAME = "DownloadError";
	public static final String SERVER_SIDE_ERROR_NAME = "ServerSideError";

	protected String myUrl;
	protected URLLoader myLoader;
	protected Object myJson;
	
	public JsonLoadTask(String url){
		myUrl = url;
	}
	
	@Override
	protected void doStart() {
		load();
	}
	
	@Override
	protected void doFinish(TaskEvent event) {
		removeListeners();
		myLoader = null;
	}
	
	@Override
	protected void doCancel() {
		myLoader.close();
	}	
	
	private void load() {

		// A loader given through setLoader is only listened to, with no new request sent;
		// otherwise a fresh loader is created and the request sent.
		boolean loaderReused = myLoader!=null;
		if(!loaderReused){
			if (myUrl ==null)
				D.severe("XmlLoadTask.doStart(), myUrlRequest missing");
			myLoader = new URLLoader();
		}
		
		addListeners();
		if(!loaderReused){
			String url = myUrl;
			// Appends query parameters with an ampersand, so myUrl is expected to already contain
			// a query string.
			url += "&output=json&format=2";
			myLoader.load(url);
		}
	}
	
	private void addListeners(){
		myLoader.addEventListener("onLoaderProgress", onProgressEventListener);
		myLoader.addEventListener("onLoaderIOError", onIOEventListener);
		myLoader.addEventListener("onLoaderComplete", onCompleteEventListener);
	}

	private void removeListeners(){
		myLoader.removeEventListener("onLoaderProgress", onProgressEventListener);
		myLoader.removeEventListener("onLoaderIOError", onIOEventListener);
		myLoader.removeEventListener("onLoaderComplete", onCompleteEventListener);
	}
	
	private EventListener onProgressEventListener = new EventListener(){
		public void onEvent(Event event) {
			URLLoaderEvent e = (URLLoaderEvent)event;
			progress(e.getLoadedBytes(), e.getTotalBytes());
		};
	};

	private EventListener onIOEventListener = new EventListener(){
		public void onEvent(Event event) {
			URLLoaderEvent e = (URLLoaderEvent)event;
			errorFinish(e.getError());
		};
	};
	
	private EventListener onCompleteEventListener = new EventListener(){
		public void onEvent(Event event) {
			long t0 = System.currentTimeMillis();
			
			byte[] data = myLoader.getData();
			
			Exception ee = null;
			try {
				
				String text = new String(data, "UTF-8");
				
				// Picks the type from whichever bracket comes first: "[{...}]" has [ at 0 and { at
				// 1, so it parses as an array; "{"a":[1]}" parses as an object.
				int e1 = text.indexOf("[");
				int e2 = text.indexOf("{");
			
				if(e2 != -1 && (e1 == -1 || e1 >= e2)) {
				  myJson = new JSONObject(text);
				}
				else {
				  JSONArray jsonArray = new JSONArray(text);
				  myJson = jsonArray;
				}
				
			} catch (Exception e) {
				ee = e;
			}
			
			long t1 = System.currentTimeMillis();
			if(D.BENCH_JSON_PARSING)
				D.p("json parsed, ms=" + (t1 - t0)+", path: " + myUrl);
			// Any decoding or parsing exception ends the task through errorFinish instead of
			// doJsonComplete.
			if(ee!=null){
				errorFinish(ee);
			}
			else 
				doJsonComplete(myJson);
		};
	};

	protected void doJsonComplete(Object json) {
		done();
	}

	@Override
	protected void doRetry() {
		if (myUrl == null) {
			D.severe("XmlLoadTask.retry(), URLRequest missing, the task will be cancelled");
			cancel();
		} else {
			// Clears the previous error before reloading; since doFinish nulls myLoader, a retry
			// after finishing creates a new loader and sends a new request.
			myError = null;
			load();
		}
	}

	public void setLoader(URLLoader loader) {
		myLoader = loader;
	}
	
	/**
	 * Throws ClassCastException when the body parsed as an array; getJsonArray likewise throws
	 * when it parsed as an object.
	 */
	public JSONObject getJson() {
		return (JSONObject)myJson;
	}

	public JSONArray getJsonArray() {
		return (JSONArray)myJson;
	}

	public String getUrl() {
		return myUrl;
	}

}

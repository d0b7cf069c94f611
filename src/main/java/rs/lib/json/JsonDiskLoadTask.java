/*
 * Loads a JSONObject on a new thread and finishes the task on the thread behind
 * myThreadController. The source is either an asset path, read through the system context's asset
 * manager, or a File, read through JsonUtil.load. The worker records the parsed object or the
 * caught exception, then queues onLoadFinish. That method calls done on a non-null result and
 * errorFinish otherwise.
 */
package rs.lib.json;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.task.Task;
import rs.lib.util.RsUtil;

public class JsonDiskLoadTask extends Task {

	protected JSONObject myJson;
	File myFile;
	String myPath;
	private LoadRunnable myLoadRunnable;
	
	public JsonDiskLoadTask(File file) {
		myFile = file;
	}
	
	public JsonDiskLoadTask(String path) {
		myPath = path;
	}
	
	@Override
	protected void doStart() {
		if (myFile != null) {
			myLoadRunnable = new LoadRunnable(myFile);	
		} else {
			myLoadRunnable = new LoadRunnable(myPath);
		}
		
		(new Thread(myLoadRunnable)).start();
	}
	
	
	
	final void onLoadFinish(JSONObject json, Exception e) {
		myJson = json;
		myLoadRunnable = null;
		if(json==null)
			errorFinish(e);
		else
			done();
	}
	
	private class LoadRunnable implements Runnable {
		
		/**
		 * Writes the enclosing task's fields, not fields of its own; each task constructor sets
		 * only one of path and file.
		 */
		public LoadRunnable(File file) {
			myFile = file;
		}
		
		public LoadRunnable(String path) {
			myPath = path;
		}

		@Override
		public void run() {
			
			Exception ee = null;
			myJson = null;
			try {
				long t0 = System.currentTimeMillis();
				// A path wins over a file; with neither set, myJson stays null and the task ends
				// in errorFinish with a null exception.
				if (myPath != null) {
					InputStream ims = RsSystemContext.geti().getAssetManager().open(myPath);
					
					String text = new String(RsUtil.readAll(ims), "UTF-8");
					
					myJson = new JSONObject(text);
					
					if (ims != null)
						try {
		                	ims.close();
		                } catch (IOException e) {
		                	e.printStackTrace();
		                }
					
				} else if (myFile != null) {
					myJson = JsonUtil.load(myFile);
				}
				long t1 = System.currentTimeMillis();
				if(D.BENCH_JSON_PARSING)D.p("json parsed, ms="+ (t1 - t0)+", path: " + myPath);
				
				
			} catch (IOException e) {
				ee = e;
				D.severe("Failed loading dom, path: "+myPath+", e...\n"+e);
			} catch (JSONException e) {
				ee = e;
				D.severe("Json paring error, path: "+myPath+", e...\n"+e);
			}
			
			final Exception finalE = ee;
			
			
			// Queued so that onLoadFinish, and with it done or errorFinish, runs on the
			// controller's thread rather than on this worker.
			myThreadController.queueEvent(new Runnable() {
				
				@Override
				public void run() {
					onLoadFinish(myJson, finalE);
				}
			});
		}
	}
	
	
	public String getPath() {
		return myPath;
	}
	
	public JSONObject getJson() {
		return myJson;
	}

	
	
	@Override
	public String toString() {
		return "JsonDiskLoad, path="+myPath;
	}
}

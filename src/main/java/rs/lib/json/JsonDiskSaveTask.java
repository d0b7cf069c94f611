/*
 * Writes a JSONObject to a file path on a new thread and finishes the task on the thread behind
 * myThreadController. The object is turned into a string in doStart, so later edits to it are not
 * saved. The worker only writes that string and closes the stream whatever happens.
 */
package rs.lib.json;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONObject;

import rs.lib.D;
import rs.lib.task.Task;

public class JsonDiskSaveTask extends Task {

	protected JSONObject myJson;
	private SaveRunnable mySaveRunnable;
	private String myPath;
	
	public JsonDiskSaveTask(String path, JSONObject json) {
		myPath = path;
		myJson = json;
	}
	
	@Override
	protected void doStart() {
		String val = myJson.toString();
		mySaveRunnable = new SaveRunnable(myPath, val);	
		(new Thread(mySaveRunnable)).start();
	}
	
	
	final void onSaveFinish(Exception e) {
		if(e!=null)
			errorFinish(e);
		else
			done();
	}
	
	private class SaveRunnable implements Runnable {
		
		private String myPath;
		private String myJsonString;

		public SaveRunnable(String path, String v) {
			myPath = path;
			myJsonString = v;
		}
		

		@Override
		public void run() {
			
			Exception ee = null;
			
			{
				OutputStream out = null;
				try {
					File file = new File(myPath);
					
					// FileOutputStream replaces any existing contents of the file.
					out = new FileOutputStream(file);
			        byte[] buffer = myJsonString.toString().getBytes();
			        out.write(buffer);
			        
					
				} catch (IOException e) {
					ee = e;
					D.severe("Failed loading dom, path: "+myPath+", e...\n"+e);
				} finally {
					if (out != null)
						try {
		                	out.close();
		                } catch (IOException e) {
		                	e.printStackTrace();
		                }
				}
			}
			
			final Exception finalE = ee;
			
			// onSaveFinish runs queued on the controller's thread and calls errorFinish only when
			// opening or writing threw an IOException.
			myThreadController.queueEvent(new Runnable() {
				
				@Override
				public void run() {
					onSaveFinish(finalE);
				}
			});
		}
	}
	
	
	public String getPath() {
		return myPath;
	}
	
	@Override
	public String toString() {
		return super.toString() + ", path="+myPath;
	}
}

/*
 * Task that loads an XML document either from a File or from an Android asset path, and parses it
 * on a new background thread. doStart() picks the source and starts a LoadRunnable, which reads
 * and parses the source into the task's myDom. The result and any exception are then passed back
 * through the task's thread controller queue to onLoadFinish. onLoadFinish ends the task with
 * done() when a DOM exists, or with errorFinish() otherwise.
 */
package rs.lib.xml;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;

import rs.lib.D;
import rs.lib.task.Task;

public class XmlDiskLoadTask extends Task {
	
	String myPath;
	File myFile;
	protected Document myDom;
	AssetManager myAssetManager;

	private LoadRunnable myLoadRunnable;

	private static class LoadRunnable implements Runnable {

		final XmlDiskLoadTask task; 
		
		public LoadRunnable(XmlDiskLoadTask task, File file) {
			this.task = task;
			task.myFile = file;
		}
		
		public LoadRunnable(XmlDiskLoadTask task, AssetManager am, String path) {
			this.task = task;
			task.myAssetManager = am;
			task.myPath = path;
		}

		@Override
		public void run() {
			InputStream is = null;
			Exception resultException = null;
			
			// Cleared first so that any failed load leaves myDom null, which onLoadFinish treats
			// as failure.
			task.myDom = null;
			
			if (task.myFile != null) {
				if (task.myFile.exists()) {
					task.myDom = XmlUtil.load(task.myFile);
				} else {
					resultException = new RuntimeException("File not found");
				}
			}
			// Only one of myFile and myAssetManager is set, by whichever task constructor was
			// used, so at most one branch runs.
			if (task.myAssetManager != null) {
				try {
					is = task.myAssetManager.open(task.myPath);
					if (is == null) {
						resultException = new Exception("file not found, path=" + task.myPath);
					} else {
						long t = System.currentTimeMillis();
						task.myDom = XmlUtil.load(is);
						long dt = System.currentTimeMillis() - t;
						if (D.BENCH_XML_PARSING) D.p("xml parsed, ms=" + dt + ", path: " + task.myPath);
					}
				} catch (FileNotFoundException e) {
					resultException = e;
					D.severe("xml not found, path: " + task.myPath + ", e...\n" + resultException);
				} catch (IOException e) {
					resultException = e;
					D.severe("Failed loading dom, path: " + task.myPath + ", e...\n" + resultException);
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							resultException = e;
							resultException.printStackTrace();
						}
					}
				}
			}
			
			// Copied to a final local so the anonymous runnable can capture it.
			final Exception resultExceptionFinal = resultException;
    		
        	task.myThreadController.queueEvent(new Runnable() {

				@Override
				public void run() {
		       		task.onLoadFinish(task.myDom, resultExceptionFinal);
				}
    			
    		});

		}
		
	}
	
	public XmlDiskLoadTask(File file) {
		myFile = file;
	}
	
	public XmlDiskLoadTask(AssetManager am, String path) {
		myAssetManager = am;
		myPath = path;
	}

	/**
	 * Asset loads are always needed; a file load is needed only if the file exists, so a missing
	 * file makes the task unneeded rather than failing it.
	 */
	@Override
	protected boolean doNeed() {
		return myFile == null ? true : myFile.exists();
	}
	
	@Override
	protected void doStart() {
		if (myFile != null) {
			myLoadRunnable = new LoadRunnable(this, myFile);
		} else {
			myLoadRunnable = new LoadRunnable(this, myAssetManager, myPath);
		}
		new Thread(myLoadRunnable).start();
	}
	
	final void onLoadFinish(Document dom, Exception ex) {
		myDom = dom;
		// A null DOM is the only failure test, and ex may still be null here, for example when the
		// file existed but XmlUtil.load returned null without throwing.
		if (myDom == null) {
			String msg = "XmlDiskLoadTask, dom is null, path=" + myPath;
			if (myFile != null) msg = msg + ", myFile=" + myFile.getPath();
			D.severe(msg);
			new Exception().printStackTrace();
			errorFinish(ex);
		} else {
			done();
		}
	};
	
	public String getPath() {
		return myPath;
	}
	
	public Document getDom() {
		return myDom;
	}

}

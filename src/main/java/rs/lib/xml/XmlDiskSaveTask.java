/*
 * Task that writes a DOM to a file path as indented XML. doStart() serializes the document element
 * into a string on the calling thread. A SaveRunnable on a new thread then writes the bytes to the
 * file and passes any IOException back through the thread controller to onSaveFinish. A
 * serialization failure skips the thread and calls onSaveFinish directly with the error. Either
 * way, the task ends with done() or errorFinish().
 */
package rs.lib.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

import rs.lib.D;
import rs.lib.task.Task;

public class XmlDiskSaveTask extends Task {
	
	private String myPath;
	protected Document myDom;

	private SaveRunnable mySaveRunnable;

	private static class SaveRunnable implements Runnable {

		final XmlDiskSaveTask task; 
		
		private String myPath;
		/**
		 * Holds the fully serialized XML text produced on the starting thread; the worker only
		 * writes it out.
		 */
		private StringWriter myXmlStringWriter;

		public SaveRunnable(XmlDiskSaveTask task, String path, StringWriter sw) {
			this.task = task;
			myPath = path;
			myXmlStringWriter = sw;
		}
		
		@Override
		public void run() {
			Exception resultException = null;
			OutputStream fos = null;
			File output = new File(myPath);
			
			try {
				// FileOutputStream creates the file at myPath, or truncates it if it already
				// exists, before the bytes are written.
				fos = new FileOutputStream(output);
				fos.write(myXmlStringWriter.getBuffer().toString().getBytes());
			} catch (IOException e) {
				resultException = e;
				D.severe("Failed loading dom, path: " + myPath + ", e...\n" + e);
			} finally {
				// fos stays null when opening the file failed, so only a stream that was actually
				// opened is closed.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			final Exception resultExceptionFinal = resultException;
			
			task.myThreadController.queueEvent(new Runnable() {

				@Override
				public void run() {
		       		task.onSaveFinish(resultExceptionFinal);
				}
	    			
	    	});
		}
		
	}
	
	public XmlDiskSaveTask(String path, Document dom) {
		myPath = path;
		myDom = dom;
	}

	@Override
	protected void doStart() {
		// Only the document element is serialized, and myDom must be non-null or this line throws.
		DOMSource domSource = new DOMSource(myDom.getDocumentElement());
		
		StringWriter writer = new StringWriter();
		StreamResult result = new StreamResult(writer);
		TransformerFactory tf = TransformerFactory.newInstance();
		
		try {
			tf.newTransformer();
			
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
		    transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
		    transformer.setOutputProperty(OutputKeys.METHOD, "xml");
		    transformer.setOutputProperty(OutputKeys.INDENT, "yes");

		    transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		    // Sets four spaces per nesting level for the indentation enabled above.
		    transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

		    transformer.transform(domSource, result);
		    
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
			onSaveFinish(e);
			return;
		} catch (TransformerFactoryConfigurationError e) {
			e.printStackTrace();
			onSaveFinish(new Exception(e));
			return;
		} catch (TransformerException e) {
			e.printStackTrace();
			onSaveFinish(e);
			return;
		}
		
		// creating thread
		mySaveRunnable = new SaveRunnable(this, myPath, writer);
		new Thread(mySaveRunnable).start();
	}
	
	/**
	 * A null ex means success; both the worker path and the early-failure path in doStart end
	 * here.
	 */
	final void onSaveFinish(Exception ex) {
		if (ex != null) {
			errorFinish(ex);
		} else {
			done();
		}
	};
	
	public String getPath() {
		return myPath;
	}

}

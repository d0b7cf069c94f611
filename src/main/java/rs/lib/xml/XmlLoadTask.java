/*
 * Task that downloads XML through a URLLoader and parses it into a DOM. doStart() either creates
 * its own loader and loads myUrlString, or, when a loader was supplied through setLoader(), only
 * attaches listeners to it. Progress events become task progress, and IO errors end the task with
 * errorFinish(). On completion, the bytes are parsed and handed to doDomComplete(), which
 * subclasses may override. doRetry() reloads the same URL on the same loader.
 */
package rs.lib.xml;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.net.URLLoader;
import rs.lib.net.URLLoaderEvent;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;

public class XmlLoadTask extends Task {

	public static final String DOWNLOAD_ERROR_NAME = "DownloadError";
	public static final String SERVER_SIDE_ERROR_NAME = "ServerSideError";

	protected URLLoader myLoader;
	protected String myUrlString;
	
	protected Document myDom;

	public XmlLoadTask(String urlString) {
		myUrlString = urlString;
	}
	
	@Override
	protected void doStart() {
		// With a supplied loader this task only listens; starting that download is left to the
		// code that supplied it, and myUrlString may be null.
		boolean loaderProvided = myLoader == null ? false : true;
		
		if (!loaderProvided) {
			// A missing URL is only logged: the loader is still created, and load() is still
			// called with null.
			if (myUrlString == null) {
				D.severe("XmlLoadTask.doStart(), myUrlRequest missing");
			}
			
			myLoader = new URLLoader();
		}
		
		addListeners();
		
		if (!loaderProvided) {
			load();
		}
	}



	@Override
	protected void doFinish(TaskEvent e) {
		// When the task is not needed, the listeners stay attached and the loader is kept.
		if (!myIsNeed) return;
		removeListeners();
		myLoader = null;
	}

	@Override
	protected void doCancel() {
		// Requires doStart to have run, since myLoader is only guaranteed non-null after it.
		myLoader.close();
	}
	
	private void load() {
		myLoader.load(myUrlString);
	}
	
	private void addListeners() {
		myLoader.addEventListener("onLoaderProgress", onProgressEventListener);
		myLoader.addEventListener("onLoaderIOError", onIOEventListener);
		myLoader.addEventListener("onLoaderComplete", onCompleteEventListener);
	}
	
	private void removeListeners() {
		myLoader.removeEventListener("onLoaderProgress", onProgressEventListener);
		myLoader.removeEventListener("onLoaderIOError", onIOEventListener);
		myLoader.removeEventListener("onLoaderComplete", onCompleteEventListener);
	}
	
	private EventListener onProgressEventListener = new EventListener() {
		public void onEvent(Event event) {
			URLLoaderEvent e = (URLLoaderEvent)event;
			progress(e.getLoadedBytes(), e.getTotalBytes());
		}
	};

	private EventListener onCompleteEventListener = new EventListener() {
		public void onEvent(Event event) {
			// Ignores a completion that arrives after doFinish has cleared the loader.
			if (myLoader == null) return;
			long t = System.currentTimeMillis();
			byte[] data = myLoader.getData(); 
        	Exception resultException = null;

    		DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
            // Comments and ignorable whitespace are dropped, and external entities and external
            // DTDs are disabled where the parser supports them, so parsing the downloaded bytes
            // fetches nothing further.
            domFactory.setIgnoringComments(true);
            domFactory.setIgnoringElementContentWhitespace(true);
            setFeatureIfSupported(domFactory, "http://xml.org/sax/features/external-general-entities", false);
            setFeatureIfSupported(domFactory, "http://xml.org/sax/features/external-parameter-entities", false);
            setFeatureIfSupported(domFactory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

            try {
				DocumentBuilder builder = domFactory.newDocumentBuilder();
				// Any parse or configuration failure is caught here and routed to errorFinish
				// below, so myDom keeps its previous value.
				myDom = builder.parse(new ByteArrayInputStream(data));
			} catch (Exception e1) {
				resultException = e1;
			}

			long dt = System.currentTimeMillis() - t;
			
			if (D.BENCH_XML_PARSING) {
				D.p("xml parsed, ms=" + dt + ", path: " + myUrlString);
			}
        	
			if (resultException != null) {
				errorFinish(resultException);
			} else {
				doDomComplete(myDom);
			}
		}
	};

	private EventListener onIOEventListener = new EventListener() {
		public void onEvent(Event event) {
			URLLoaderEvent e = (URLLoaderEvent)event;
			errorFinish(e.getError());
		}
	};
	
	/**
	 * Override point for subclasses to process the DOM; an override must still end the task, as
	 * this default does with done().
	 */
	protected void doDomComplete(Document dom) {
		done();
	}
	
	private static void setFeatureIfSupported(DocumentBuilderFactory factory, String name, boolean value) {
		try {
			// A feature this parser does not recognise throws and is skipped, leaving the parser's
			// default for that feature.
			factory.setFeature(name, value);
		} catch (ParserConfigurationException e) {
			// feature not recognised by this parser implementation
		}
	}
	
	@Override
	protected void doRetry() {
		if (myUrlString == null) {
			D.severe("XmlLoadTask.retry(), URLRequest missing, the task will be cancelled");
			cancel();
			return;
		}
		
		// Clears the previous failure before reloading with the same loader and URL.
		myError = null;
		
		load();
	}
	
	/**
	 * Must be called before the task starts, because doStart checks this field to decide whether
	 * to create and start its own loader.
	 */
	public void setLoader(URLLoader loader) {
		myLoader = loader;
	}
	
	public Document getDom() {
		return myDom;
	}
	
	public String getUrlString() {
		return myUrlString;
	}
	
}

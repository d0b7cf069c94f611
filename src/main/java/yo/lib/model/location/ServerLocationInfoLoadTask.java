/*
 * Fetches one location's details from the server as XML and merges them into the shared
 * LocationInfoCollection. doStart builds the request URL and hands over to the XmlLoadTask loader.
 * doDomComplete turns a server error element or a missing "l" element into a task error. doFinish
 * then stores the parsed "l" element into an existing LocationInfo, or into a new one registered
 * in the collection. getInfo holds the result only after finishing.
 */
package yo.lib.model.location;

import android.net.Uri;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import rs.lib.D;
import rs.lib.IndexedArray;
import rs.lib.locale.RsLocale;
import rs.lib.task.TaskEvent;
import rs.lib.util.StringUtil;
import rs.lib.xml.XmlLoadTask;
import rs.lib.xml.XmlUtil;

import yo.lib.model.server.YoServer;

/**
 * Single server location info request task
 *
 */
public class ServerLocationInfoLoadTask extends XmlLoadTask {
	private ServerLocationInfoRequest myRequest;
	private LocationInfo myInfo;

	public ServerLocationInfoLoadTask(ServerLocationInfoRequest request) {
		// No URL is passed here; doStart sets myUrlString before the base class starts loading.
		super(null);
		myRequest = request;
		setLabel("Loading location details...");
	}

	protected void doStart() {

		myUrlString = createUrlRequest(myRequest);
        if(D.TRACE_DOWNLOAD_URLS) D.p("ServerLocationInfoLoadTask, url=" + myUrlString);
			
		super.doStart();
	}
	
    protected void doDomComplete(Document dom)
    {
    	Exception e = findServerSideError(dom.getDocumentElement());
    	if (e != null) {
    		errorFinish(e);
    	}
        else {
        	done();
        }
    }

	protected void doFinish(TaskEvent event) {
		super.doFinish(event);
		if (!myIsNeed) {
			// nothing was loaded, take it from the collection
			String locationId = myRequest.getId();
			// May be null when the collection has no entry for the requested id.
			myInfo = LocationInfoCollection.geti().get(locationId);
		} else {
			
			if (!myIsCancelled && myError == null) {
				Element domRoot = getDom().getDocumentElement();
				Element lElement = XmlUtil.getChild(domRoot, "l", false);
		
				// The id comes from the response, not the request, so a coordinate request is
				// stored under the id the server returned.
				String id = LocationUtil.normalizeId(XmlUtil.getAttribute(lElement, "id"));
				
				LocationInfo info = LocationInfoCollection.geti().get(id);
				if(info != null)
				{
					ServerLocationInfo sinfo = info.getServerInfo();
					sinfo.readServerNode(lElement);
					// An existing entry keeps its object: its server info is overwritten in place,
					// and the whole info is marked changed before apply().
					info.requestDelta().all = true;
					info.apply();
				}
				else {
					ServerLocationInfo sinfo = new ServerLocationInfo (lElement);
					info = new LocationInfo(sinfo);
					LocationInfoCollection.geti().put(info);
				}
				myInfo = info;
			}
		}
	}

	
	/**
	 * An id takes precedence over coordinates; with neither, the problem is only logged. Example
	 * with API version 2 and id "a b": "?request=world&version=2&id=a%20b", then the server
	 * params, then "&lang=" with the locale language. Version 0 omits the version parameter, and
	 * versions below 2 ask for detail=full instead of a language. Server parameter keys and values
	 * are appended without encoding.
	 */
	private static String createUrlRequest(ServerLocationInfoRequest request) {
		
		YoServer server = YoServer.geti();
		
		StringBuilder b = new StringBuilder();
		b.append(server.getServerScriptUrl()).append("?").append("request=world");
		
		int deviceApiVersion = YoServer.geti().version;
		if (deviceApiVersion != 0) {
			b.append("&version=" + deviceApiVersion);
		}
		
		if (deviceApiVersion < 2) {
			b.append("&detail=full");
		}

		
		if (request.getId() != null) {
			String requestId = request.getId();
			String encodedId = Uri.encode(requestId);
			b.append("&id=").append(encodedId);
		} else if (request.haveCoordinates()) {
			b.append("&lat=").append(request.getLatitude()).append("&lon=").append(request.getLongitude());
		} else {
            D.severe("poor ServerLocationInfoRequest");
		}
		
		if (request.isForceUpdate()) {
			String noCache = StringUtil.generateNoCacheString();
			b.append("&no_cache=").append(noCache);
		}

		IndexedArray serverParams = server.getParams();

		for (Object key : serverParams.getKeys()) {
			b.append("&").append(key).append("=").append(serverParams.getItem(key));
		}
		
		if (deviceApiVersion >= 2) {
			String lang = RsLocale.getLocaleLang(RsLocale.getLocale());
			if (lang != null) {
				b.append("&lang=" + lang);
			}
		}
		
		return b.toString();
	}
	
	private Exception findServerSideError(Element domRoot) {
		Exception err = null;
		// we need l element otherwise there is an error on server side
		// and corresponding error node exists
		if (domRoot == null) {
			err = new Exception ("domRoot is null");
		} else if (domRoot.getElementsByTagName("error").getLength() != 0) {
			Element errorElement = (Element)domRoot.getElementsByTagName("error").item(0);
			String msg = errorElement.getTextContent();
			StringBuilder b = new StringBuilder();
			b.append("id=").append(XmlUtil.getAttribute(errorElement, "id")).append(", ").append(msg);
			err = new Exception(b.toString());
			b.setLength(0);
			b.append("dom...\n").append(XmlUtil.format(domRoot));
            D.severe(b.toString());
		} else {
			Element lElement = XmlUtil.getChild(domRoot, "l", false);
			if (lElement == null) {
				err = new Exception("l node missing");
			}
			else {
				err = null;
			}
		}
		return err;
	}

	public LocationInfo getInfo() {
		return myInfo;
	}

	public ServerLocationInfoRequest getRequest() {
		return myRequest;
	}

}

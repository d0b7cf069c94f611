/*
 * Process-wide registry of LocationInfo records, reached through geti() and keyed by id with any
 * leading "gn:" removed, so prefixed and bare ids find the same entry. It starts with two built-in
 * records and raises "added" on each put. The readServerInfo methods either refresh an existing
 * record's server data in place, flagging and applying its change, or create and register a new
 * record.
 */
package yo.lib.model.location;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventDispatcher;
import rs.lib.json.JsonUtil;
import rs.lib.util.RsUtil;
import rs.lib.xml.XmlUtil;

public class LocationInfoCollection extends EventDispatcher {

	private static LocationInfoCollection ourInstance;
	private Map myMap;

	public LocationInfoCollection () {
		// A second construction is only logged; the new object is still built.
		if (ourInstance != null) D.severe("LocationInfoCollection() called for the second time");
		myMap = new HashMap();
		
		put(LocationConstants.NEW_YORK_INFO);
		put(LocationConstants.SPB_INFO);
	}

	public synchronized void put (LocationInfo info) {
		if (info == null) {
			D.severe("LocationInfoCollection.put(), info missing");
			return;
		}
		
		String id = info.getId();
		
		if (id == null) throw new RuntimeException("id is null, info...\n" + info);
		
		// E.g. "gn:123" and "123" are both stored under "123", and a later put with the same id
		// replaces the earlier record.
		String mapId = id.indexOf("gn:") == 0 ?
				id.substring("gn:".length()) : id;
		
		myMap.put(mapId, info);
		dispatchEvent(new Event("added"));
	}


	public synchronized LocationInfo get(String id) {
		if (id == null) return null;
		String mapId = id.indexOf("gn:") == 0 ?
				id.substring("gn:".length()) : id;
		LocationInfo info = (LocationInfo)myMap.get(mapId);
		return info;
	}


	public synchronized void remove(String id) {
		if (id.indexOf("gn:") == 0)  id = id.substring("gn:".length()); 

		// An id equal to getDefaultId() is never removed.
		if (RsUtil.equal(id, "5128581")) {
			return;
		}
		myMap.remove(id);
	}



	public synchronized LocationInfo readServerInfoFromJson (String json) throws JSONException {
		JSONObject jo = new JSONObject(json);
		return readServerInfoFromJson(jo);
	}


	/**
	 * Looks up and registers through geti() rather than this, so it acts on the shared instance. A
	 * missing "id" throws.
	 */
	public synchronized LocationInfo readServerInfoFromJson(JSONObject jo) {
		String id = JsonUtil.getAttribute(jo, "id");
		if (id == null) throw new RuntimeException("location id is null, json...\n" + JsonUtil.format(jo));
		id = LocationUtil.normalizeId(id);
		LocationInfo info = geti().get(id);
		if (info != null) {
			ServerLocationInfo serverInfo = info.getServerInfo();
			serverInfo.readServerNode(jo);
			info.requestDelta().all = true;
			info.apply();
		}
		else {
			ServerLocationInfo serverInfo = new ServerLocationInfo(jo);
			info = new LocationInfo(serverInfo);
			geti().put(info);
		}
		return info;
	}

	public synchronized LocationInfo readServerInfo (String xml) {
		Element node = XmlUtil.loadFromString(xml).getDocumentElement();
		String id = XmlUtil.getAttribute(node, "id");
		id = LocationUtil.normalizeId(id);
		LocationInfo info = geti().get(id);
		if (info != null) {
			ServerLocationInfo serverInfo = info.getServerInfo();
			serverInfo.readServerNode(node);
			info.requestDelta().all = true;
			info.apply();
		}
		else {
			ServerLocationInfo serverInfo = new ServerLocationInfo(node);
			info = new LocationInfo(serverInfo);
			geti().put(info);
		}
		return info;
	}



	public static synchronized LocationInfoCollection geti() {
		if (ourInstance == null) ourInstance = new LocationInfoCollection();
		return ourInstance;
	}
	
	
	/**
	 * Keys are stored without the prefix, so normalizeId puts it back, e.g. "123" becomes
	 * "gn:123".
	 */
	public synchronized Set cloneCollectedIds () {
		Set ids = new HashSet();
		for (Object key : myMap.keySet()) {
			String id = (String)key;
			id = LocationUtil.normalizeId(id);
			ids.add(id);
		}
		return ids;
	}

	public static synchronized String getDefaultId() {
		return "5128581";
	}

	/**
	 * Returns the live map itself, with bare keys, without taking the lock.
	 */
	public Map getMap() {
		return myMap;
	}



}

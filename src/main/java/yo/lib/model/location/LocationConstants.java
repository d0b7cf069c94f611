/*
 * Holds fixed location ids, alias strings and a list of left-hand-traffic country ids, and builds
 * two built-in LocationInfo objects at class load time. The static initializer creates a
 * namespace-aware DOM builder, fills one detached "location" element per city with attributes, and
 * wraps each element first in ServerLocationInfo and then in LocationInfo. These infos exist
 * before any server data has been loaded.
 */
package yo.lib.model.location;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import rs.lib.D;

/**
 * All ids are decimal strings; the city ids also appear inside the "path" attributes below, joined
 * by slashes.
 */
public class LocationConstants {
	// cities
    public final static String ID_NEW_YORK = "5128581";
	public final static String ID_SYDNEY = "2147714";
	public final static String ID_PARIS = "2988507";
	public final static String ID_HONG_KONG = "1819730";
	public final static String ID_SPB = "498817";
	public final static String ID_LA = "5368361";
	public final static String ID_OSLO = "3143244";	
	// states
	public final static String ID_STATE_NEW_YORK = "5128638";
	public final static String ID_STATE_CALIFORNIA = "5332921";
	// countries
	public final static String ID_UK = "2635167";
	public final static String ID_AUSTRALIA = "2077456";
	public final static String ID_IRELAND = "2963597";
	public final static String ID_JAPAN = "1861060";
	public final static String ID_INDIA = "1269750";
	public final static String ID_THAILAND = "1605651";
	public final static String ID_SOUTH_AFRICA = "953987";
	// geonames countries
	public final static String ID_GN_US = "6252001";
	public final static String ID_GN_CANADA = "6251999";
	public final static String ID_GN_KAZAKHSTAN = "1522867";
	public final static String ID_GN_BELARUS = "630336";
	public final static String ID_GN_GRECE = "390903";
	public final static String ID_GN_RUSSIA = "2017370";
	public final static String ID_GN_UKRAINE = "690791";
	/**
	 * "#"-prefixed values are aliases rather than real ids, like Location.ID_HOME.
	 */
	public final static String ALL_CONTINENTS = "#allContinents";
	public final static String ALL_REGIONS = "#allRegions";
	/**
	 * Membership is tested against ids in the form used here, without the "gn:" prefix.
	 */
	public final static String[] LEFT_HAND_TRAFFIC_COUNTRIES = {ID_UK, ID_INDIA, ID_JAPAN, ID_AUSTRALIA, ID_SOUTH_AFRICA, ID_THAILAND, ID_HONG_KONG, ID_IRELAND};
	public static final String ID_AUTO = "auto";
	// pre-defined location infos
	/**
	 * New York LocationInfo
	 */
	public static LocationInfo NEW_YORK_INFO;
	/**
	 * St. Petersburg LocationInfo
	 */
	public static LocationInfo SPB_INFO;

	static {
		// Comments and whitespace between elements are ignored, so only the element and its
		// attributes reach ServerLocationInfo.
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		docFactory.setNamespaceAware(true);
		docFactory.setIgnoringComments(true);
		docFactory.setIgnoringElementContentWhitespace(true);
		DocumentBuilder docBuilder = null;
		try {
			docBuilder = docFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			D.severe("WeatherCache(), error creating myDom: " + e.getMessage());
		}
		
		// New York
		Document doc = docBuilder.newDocument();
		Element e = doc.createElement("location");
		
		// The stored id carries a "gn:" prefix, while the constant above has none.
		e.setAttribute("id", "gn:" + ID_NEW_YORK);
		e.setAttribute("e_digest", "1ddb13819a28025a4dec39acf66bf5f4_-5:00");
		e.setAttribute("icao", "KNYC");
		e.setAttribute("seasonMap", "02.25:naked/04.02:spring/05.02:summer/10.17:autumn/11.22:naked/12.17:winter");
		e.setAttribute("timeZone", "-5:00");
		e.setAttribute("lon", "-74.01");
		e.setAttribute("lat", "40.71");
		e.setAttribute("path", "6252001/5128638/5128581");
		e.setAttribute("name", "New York City");
		doc.appendChild(e);
		
		// The element is wrapped in a ServerLocationInfo and then in a LocationInfo, the same
		// two-step wrapping used for Saint Petersburg.
		ServerLocationInfo sli = new ServerLocationInfo(e);
		NEW_YORK_INFO = new LocationInfo(sli);
		
		// St. Petersburg
		doc = docBuilder.newDocument();
		e = doc.createElement("location");
		
		e.setAttribute("id", "gn:" + ID_SPB);
		e.setAttribute("e_digest", "b58df474f230e7dc0a43a7417e5ba0d5_4:00");
		e.setAttribute("icao", "ULLI");
		e.setAttribute("seasonMap", "03.01:naked/05.01:spring/06.01:summer/10.01:autumn/10.29:naked/12.01:winter");
		e.setAttribute("timeZone", "4:00");
		e.setAttribute("lon", "30.26");
		e.setAttribute("lat", "59.89");
		e.setAttribute("path", "2017370/536203/498817");
		e.setAttribute("name", "Saint Petersburg");
		doc.appendChild(e);
		
		sli = new ServerLocationInfo(e);
		SPB_INFO = new LocationInfo(sli);
	}
}

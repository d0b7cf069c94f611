/*
 * Catalogue of the built-in landscapes, made of fixed id strings, an ALL table pairing each
 * landscape class with its JSON metadata text, and an IDS list giving a separate ordering of the
 * ids. createInfo turns one Item into a LandscapeInfo. It parses the item's text, sets the class
 * and derives a directory URL from the id under a caller-supplied content type.
 */
package yo.lib.landscape;

import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.util.RsUtil;

import yo.lib.landscape.airport.AirportLandscape;
import yo.lib.landscape.oriental.OrientalLandscape;
import yo.lib.landscape.seaside.SeasideLandscape;
import yo.lib.landscape.town.TownLandscape;
import yo.lib.landscape.valley.ValleyLandscape;
import yo.lib.landscape.village.VillageLandscape;
import yo.lib.stage.landscape.LandscapeInfo;
import yo.lib.stage.landscape.StubLandscape;

public class NativeLandscapes {
	/**
	 * Every id shares one dotted prefix, which createInfo strips to form the directory name.
	 */
	public static final String ID_LANDSCAPE_SKY = "com.yowindow.sky";
	public static final String ID_LANDSCAPE_TOWN = "com.yowindow.town";
	public static final String ID_LANDSCAPE_VILLAGE = "com.yowindow.village";
	public static final String ID_LANDSCAPE_SEASIDE = "com.yowindow.seaside";
	public static final String ID_LANDSCAPE_VALLEY = "com.yowindow.valley";
	public static final String ID_LANDSCAPE_AIRPORT = "com.yowindow.airport";
	public static final String ID_LANDSCAPE_ORIENTAL = "com.yowindow.oriental";
	
	/**
	 * Each entry's text holds name, type, id, scene size, horizon level, sky level range and
	 * credits as strings. The ids are spliced in from the constants, so the table and the
	 * constants stay in agreement.
	 */
	public static final Item[] ALL = new Item[] {
		new Item(TownLandscape.class, "{name: \"Town\", type: \"plugin\", id: \"" + ID_LANDSCAPE_TOWN + "\",\n   width: \"1280\", height: \"1280\", horizonLevel: \"916\",\n   skyLevelRange : {min: \"-1000\", max: \"640\"},\n   about: \"(C) Northlight Studio\nArt: Mira Castell, Oren Talbot\nProgramming: Tomas Weller\"\n}"),
		new Item(VillageLandscape.class, "{name:\"Village\", type:\"plugin\", id:\"" + ID_LANDSCAPE_VILLAGE + "\",\n   width:\"1280\", height:\"1280\", horizonLevel:\"1046\",\n\tskyLevelRange: {min:\"-2000\", max:\"1000\"},\nabout:\"(C) Northlight Studio\nArt: Oren Talbot\nProgramming: Tomas Weller\"\n}"),
		new Item(SeasideLandscape.class, "{name: \"Seaside\", type: \"plugin\", id: \"" + ID_LANDSCAPE_SEASIDE + "\",\n    width: \"1280\", height: \"1280\", horizonLevel: \"953\",\n    skyLevelRange : {min: \"-2000\", max: \"1280\"},\n    about: \"(C) Northlight Studio\nArt: Ilya Fenwick, Oren Talbot\nProgramming: Tomas Weller\"\n}"),
		new Item(AirportLandscape.class, "{name: \"Airport\", type: \"plugin\", id: \"" + ID_LANDSCAPE_AIRPORT + "\",\n   width: \"1280\", height: \"1280\", horizonLevel: \"1070\",\n   skyLevelRange : {min: \"0\", max: \"1280\"},\n   about: \"(C) Northlight Studio\nArt: Mira Castell, Oren Talbot\nProgramming: Tomas Weller\"\n}"),
		new Item(OrientalLandscape.class, "{name: \"Pagoda\", type: \"plugin\", id: \"" + ID_LANDSCAPE_ORIENTAL + "\",\n   width: \"1280\", height: \"1280\", horizonLevel: \"1060\",\n   skyLevelRange : {min: \"0\", max: \"1280\"},\n   about: \"(C) Northlight Studio\nArt: Mira Castell, Oren Talbot\nProgramming: Tomas Weller\"\n}"),
		new Item(ValleyLandscape.class, "{name: \"Valley\", type: \"plugin\", id: \"" + ID_LANDSCAPE_VALLEY + "\",\n   width: \"1280\", height: \"1280\", horizonLevel: \"1000\",\n\tskyLevelRange : {min: \"-1000\", max: \"800\"},\n\tportraitXRange: {min:\"213\", max=\"1066\"},\n   about: \"(C) Northlight Studio\nArt: Oren Talbot, Ilya Fenwick\nProgramming: Tomas Weller\"\n}"),
		new Item(StubLandscape.class, "{name: \"Sky\", type: \"plugin\", id: \"" + ID_LANDSCAPE_SKY + "\",\n   width: \"1280\", height: \"1280\", horizonLevel: \"1060\",\n   skyLevelRange : {min: \"213\", max: \"1280\"},\n   about: \"(C) Northlight Studio\nArt: Oren Talbot\nProgramming: Tomas Weller\"\n}")
	};

	/**
	 * Holds the same seven ids as ALL but in a different order, and it is not final, so it can be
	 * reassigned.
	 */
	public static String[] IDS = new String[] {
		ID_LANDSCAPE_VALLEY,
		ID_LANDSCAPE_VILLAGE,
		ID_LANDSCAPE_SEASIDE,
		ID_LANDSCAPE_AIRPORT,
		ID_LANDSCAPE_ORIENTAL,
		ID_LANDSCAPE_TOWN,
		ID_LANDSCAPE_SKY
	};
	
	public static LandscapeInfo createInfo(String conType, Item item) {
		LandscapeInfo res = new LandscapeInfo();
		
		// A text that fails to parse is logged with its stack trace and yields null, so callers
		// must handle a null result.
		JSONObject jo = null;
		try {
			jo = new JSONObject(item.jsonText);
		} catch (JSONException e) {
			D.severe(RsUtil.formatStackTrace(e));
			return null;
		}
		// readJson must run first because the id read below comes from the parsed JSON.
		res.readJson(jo);
		res.setLandscapeClass(item.landscapeClass);
		
		String id = res.getId();
		// Example: the town id loses its prefix, so conType "landscape" gives dirUrl
		// "landscape/town". An id without the prefix is used whole.
		String dirName = (id.indexOf("com.yowindow.") != -1) ? id.substring("com.yowindow.".length()) : id;
		String dirUrl = conType + '/' + dirName;
		res.setDirUrl(dirUrl);
		
		return res;
	}

	/**
	 * Pairs a landscape class with its metadata text, and both fields are public and mutable.
	 */
	public static class Item {
		public String jsonText;
		public Class landscapeClass;
		public Item(Class landscapeClass, String jsonText) {
			this.landscapeClass = landscapeClass;
			this.jsonText = jsonText;
		}
	}
}

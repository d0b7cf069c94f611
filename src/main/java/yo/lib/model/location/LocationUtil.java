/*
 * Converts location ids: bare ids gain a "gn:" prefix, e.g. "123" to "gn:123", empty becomes null,
 * and idToNumber strips any prefix.
 */
package yo.lib.model.location;

public class LocationUtil {
	public static String normalizeId (String id) {
		if (id != null) {
			if ("".equals(id)) id = null;
			else if (id.indexOf(":") == -1) id = "gn:" + id;
		}
		return id;
	}
	
	public static String idToNumber (String id) {
		int colonIndex = id.indexOf(":");
		if (colonIndex != -1) id = id.substring(colonIndex + 1);
		return id;
	}
}

/*
 * Static helpers over org.json: typed reads with defaults, slash-separated path access, and load,
 * save, parse and format. Path access runs through getChild; getJson, getArray, getValues,
 * requestEmptyNode and deleteNode all build on it. With addIfNoExists, getChild adds each missing
 * segment as an empty JSONObject, which changes the object passed in. Typed getters turn a
 * JSONException into a default, and setters drop put failures silently.
 */
package rs.lib.json;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.util.PathUtil;
import rs.lib.util.RsUtil;

public class JsonUtil {
	public static JSONArray getArray(JSONObject o, String attribute) {
		return getArray(o, attribute, false);
	}

	/**
	 * A single non-array value is wrapped in a new one-element array and put back under attribute,
	 * so later reads see the array. On a missing key with addIfNoExists, getChild first creates an
	 * empty object, so {} becomes {"items":[{}]}.
	 */
	public static JSONArray getArray(JSONObject o, String attribute, boolean addIfNoExists) {
		JSONArray result = null;
		Object val = getChild(o, attribute, addIfNoExists);
		if (val == null) {
			result = null;
		}
		else if (val instanceof JSONArray) {
			result = (JSONArray)val;
		}
		else {
			result = new JSONArray();
			result.put(val);
			try {
				o.put(attribute, result);
			}
			catch (JSONException e) {
				D.severe(e);
			}
		}
		return result;
	}

	public static JSONObject getJson(JSONObject o, String path) {
		return getJson(o, path, false);
	}

	/**
	 * The cast throws ClassCastException when the value at path exists but is not a JSONObject.
	 */
	public static JSONObject getJson(JSONObject o, String path, boolean addIfNoExists) {
		JSONObject result = (JSONObject)getChild(o, path, addIfNoExists);
		return result;
	}

	public static Object getChild(JSONObject o, String path) {
		return getChild(o, path, false);
	}

	/**
	 * A null o gives null, and a null path gives o itself. For {"a":{"b":1}}, the path "a/b" gives
	 * 1. The path "a/b/c" meets 1 before its last segment, so it logs and gives null. With
	 * addIfNoExists, "x/y" on {} leaves {"x":{"y":{}}} and returns the inner object.
	 */
	public static Object getChild(JSONObject o, String path, boolean addIfNoExists) {
		Object result = null;
		if (o == null) {
			result = null;
		}
		else if (path == null) {
			// no path means the node itself
			result = o;
		}
		else {
			try {
				if (path.indexOf("/") != -1) {
					// path
					String[] compo = path.split("/");
					JSONObject curr = o;
					result = null;
					for (int i = 0; i < compo.length; i++) {
						String attribute = compo[i];
						if (curr.has(attribute)) {
							result = curr.get(attribute);
						}
						else {
							result = null;
						}

						if (result == null && addIfNoExists) {
							result = new JSONObject();
							curr.put(attribute, result);
						}

						// The walk stops at the first missing segment. Only segments before the
						// last must be objects; the last may hold any value.
						if (result == null) {
							break;
						}
						else if (i != compo.length - 1) {
							if (!(result instanceof JSONObject)) {
								D.severe("node is not JSONObject, path=" + attribute);
								result = null;
								break;
							}
							curr = (JSONObject)result;
						}
					}
				}
				else {
					if (o.has(path)) {
						result = o.get(path);
					}
					else {
						result = null;
					}
					if (result == null && addIfNoExists) {
						result = new JSONObject();
						o.put(path, result);
					}
				}
			}
			catch (JSONException e) {
				D.severe(RsUtil.formatStackTrace(e));
				result = null;
			}
		}
		return result;
	}

	/**
	 * Returns the first element whose name attribute, read as text, equals value. Elements must be
	 * JSONObjects, because the cast's ClassCastException is not caught here.
	 */
	public static JSONObject getObjectWithAttributeValue(JSONArray array, String name, String value) {
		JSONObject result = null;
		if (array == null || value == null) {
			result = null;
		}
		else {
			int len = array.length();
			try {
				for (int i = 0; i < len; i++) {
					JSONObject o = (JSONObject)array.get(i);
					if (o.has(name)) {
						String itemAttrVal = o.getString(name);
						if (value.equals(itemAttrVal)) {
							result = o;
							break;
						}
					}
				}
			}
			catch (JSONException e) {
				D.severe(e);
				result = null;
			}
		}
		return result;
	}

	public static Boolean haveContent(JSONObject o) {
		return o.keys().hasNext() ? true : false;
	}

	public static String getAttribute(JSONObject o, String attributeName) {
		return getAttribute(o, attributeName, null);
	}

	/**
	 * Android's getString throws for a missing key, which maps to defaultValue. It returns a
	 * stored number as its text, so 5 reads as "5".
	 */
	public static String getAttribute(JSONObject o, String attributeName, String defaultValue) {
		String val = defaultValue;
		if (o != null) {
			try {
				val = o.getString(attributeName);
			}
			catch (JSONException e) {
				val = defaultValue;
			}
		}
		return val;
	}

	public static float getFloat(JSONObject o, String name) {
		return getFloat(o, name, Float.NaN);
	}

	/**
	 * Reads the value as text before RsUtil.parseFloat, so both string and numeric JSON values are
	 * accepted. A null o or an absent key keeps defaultValue, while a JSONException yields NaN.
	 */
	public static float getFloat(JSONObject o, String name, float defaultValue) {
		float res = defaultValue;
		try {
			if (o != null && o.has(name)) {
				while (true) {
					String valStr = o.getString(name);
					res = RsUtil.parseFloat(valStr);
					break;
				}
			}
		}
		catch (JSONException e) {
			res = Float.NaN;
		}
		return res;
	}

	/**
	 * This method has no default: a null o, a missing key or a read failure all give NaN.
	 */
	public static double getDouble(JSONObject o, String name) {
		double res = Double.NaN;
		if (o != null) {
			try {
				String valStr = o.getString(name);
				res = RsUtil.parseFloat(valStr);
			}
			catch (JSONException e) {
				res = Double.NaN;
			}
		}
		return res;
	}

	public static final int getInt(JSONObject o, String attributeName) {
		return getInt(o, attributeName, -1);
	}

	/**
	 * A missing key returns defaultValue without logging. An unparsable value such as "1.5" is
	 * logged and also leaves defaultValue.
	 */
	public static final int getInt(JSONObject o, String attributeName, int defaultValue) {
		int res = defaultValue;
		String val = getAttribute(o, attributeName);
		if (val != null) {
			try {
				res = Integer.parseInt(val);
			}
			catch (NumberFormatException e) {
				D.severeStackTrace("JsonUtil.getInt(), error parsing integer: " + e.getMessage() + ", attribute=" + attributeName + ", value=" + val);
			}
		}
		return res;
	}

	/**
	 * Works like getInt, but with Long.parseLong, so "3000000000" parses.
	 */
	public static long getLong(JSONObject o, String attributeName, long defaultValue) {
		long res = defaultValue;
		String val = getAttribute(o, attributeName);
		if (val != null) {
			try {
				res = Long.parseLong(val);
			}
			catch (NumberFormatException e) {
				D.severeStackTrace("JsonUtil.getInt(), error parsing integer: " + e.getMessage() + ", attribute=" + attributeName + ", value=" + val);
			}
		}
		return res;
	}

	public static boolean getBoolean(JSONObject o, String attributeName) {
		return getBoolean(o, attributeName, false);
	}

	/**
	 * A missing key, or a value that is neither a boolean nor the text true/false, gives
	 * defaultValue.
	 */
	public static boolean getBoolean(JSONObject o, String attributeName, boolean defaultValue) {
		boolean val = defaultValue;
		if (o != null) {
			try {
				val = o.getBoolean(attributeName);
			}
			catch (JSONException e) {
				val = defaultValue;
			}
		}
		return val;
	}

	public static void setAttribute(JSONObject o, String attributeName, String value) {
		if (o != null) {
			try {
				o.put(attributeName, value);
			}
			catch (JSONException e) {

			}
		}
	}

	public static void setAttribute(JSONObject o, String attributeName, int value) {
		if (o != null) {
			try {
				o.put(attributeName, value);
			}
			catch (JSONException e) {

			}
		}
	}

	public static void setAttribute(JSONObject o, String attributeName, long value) {
		if (o != null) {
			try {
				o.put(attributeName, value);
			}
			catch (JSONException e) {

			}
		}
	}

	/**
	 * NaN removes the key. The following put of NaN makes org.json throw a JSONException, which is
	 * swallowed here, so the key stays absent.
	 */
	public static void setAttribute(JSONObject o, String attributeName, double value) {
		if (o != null) {
			if (Double.isNaN(value)) {
				o.remove(attributeName);
			}
			try {
				o.put(attributeName, value);
			}
			catch (JSONException e) {

			}
		}
	}

	public static void setAttribute(JSONObject o, String attributeName, boolean value) {
		if (o != null) {
			try {
				o.put(attributeName, value);
			}
			catch (JSONException e) {

			}
		}
	}

	public static void setAttribute(JSONObject o, String attributeName, JSONObject value) {
		if (o != null) {
			try {
				o.put(attributeName, value);
			}
			catch (JSONException e) {

			}
		}
	}

	/**
	 * Saves a JSON object into a file
	 */
	public static void save(File file, JSONObject jsonObj) throws IOException {
		FileOutputStream fos = null;
		PrintWriter pw = null;
		try {
			// Opening the stream truncates any existing file, and the compact one-line form from
			// format is written.
			fos = new FileOutputStream(file.getPath());
			pw = new PrintWriter(fos);
			String formatted = format(jsonObj);
			pw.write(formatted);
			pw.close();
			fos.close();
		}
		finally {
			// The finally block closes the streams again in case format or write threw. A second
			// close of an already closed stream has no effect.
			if (fos != null) {
				try {
					fos.close();
				}
				catch (IOException e) {

					D.severe(e);
				}
			}

			if (pw != null) {
				pw.close();
			}
		}
	}

	/**
	 * Reads the file through FileReader with the platform default charset, and an empty file gives
	 * null. Any failure, including IOException and JSONException, is rethrown unchanged through
	 * sneakyThrow.
	 */
	public static JSONObject load(File file) {
		JSONObject json = null;
		try {
			long lengthSigned = file.length();
			int length = (int)lengthSigned;
			FileReader reader = new FileReader(file);
			char[] chars = new char[length];
			reader.read(chars);
			String str = new String(chars);
			reader.close();
			if ("".equals(str)) {
				json = null;
			}
			else {
				json = new JSONObject(str);
			}

		}
		catch (Throwable e) {
			throw sneakyThrow(e);
		}
		return json;
	}

	/**
	 * Reads the asset through the asset manager from RsSystemContext and decodes it as UTF-8. A
	 * missing asset or bad JSON propagates as an exception.
	 */
	public static JSONObject loadFromAssets(String name) throws IOException, JSONException {
		AssetManager assetManager = RsSystemContext.geti().getAssetManager();
		InputStream is = assetManager.open(name);
		String json = new String(RsUtil.readAll(is), "UTF-8");
		JSONObject result = new JSONObject(json);
		if (is != null) {
			try {
				is.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static String format(JSONObject jsonObj) {
		String result = null;
		if (jsonObj == null) {
			result = null;
		}
		else {
			result = jsonObj.toString();
		}
		return result;
	}

	public static String formatForHuman(JSONObject jsonObj) {
		String result = null;
		if (jsonObj == null) {
			result = null;
		}
		else {
			try {
				result = jsonObj.toString(4);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Turns a single item or an array into an array. For example, "a" becomes ["a"], while an
	 * existing JSONArray is returned as the same instance.
	 */
	public static JSONArray toArray(Object object) {
		JSONArray result = null;
		if (object instanceof JSONArray) {
			result = (JSONArray)object;
		}
		else {
			result = new JSONArray();
			result.put(object);
		}
		return result;
	}

	/**
	 * Any existing value at path is removed first and then recreated as an empty object. So
	 * {"a":{"b":5}} with "a/b" ends as {"a":{"b":{}}}.
	 */
	public static JSONObject requestEmptyNode(JSONObject root, String path) {
		JSONObject res = null;
		Object exJson = JsonUtil.getChild(root, path, false);
		if (exJson != null) {
			deleteNode(root, path);
		}
		res = (JSONObject)JsonUtil.getChild(root, path, true);
		return res;
	}

	public static void deleteNode(JSONObject root, String path) {
		String parentPath = PathUtil.getParentPath(path);
		// The object found at the parent path must exist as a JSONObject in root; otherwise the
		// cast or remove throws.
		JSONObject parent = (JSONObject)JsonUtil.getChild(root, parentPath);
		String name = PathUtil.getLastSegment(path);
		parent.remove(name);
	}

	/**
	 * Copies only the top-level names, so nested objects and arrays are shared with src. An empty
	 * src gives an empty copy.
	 */
	public static JSONObject deepClone(JSONObject src) throws JSONException {
		JSONObject result = new JSONObject(src, getNames(src));
		return result;
	}

	/**
	 * Fills an array sized by length() in key-iterator order, for the JSONObject(JSONObject,
	 * String[]) constructor.
	 */
	private static String[] getNames(JSONObject src) {
		String[] result = null;
		int len = src.length();
		if (len == 0) {
			return new String[0];
		}
		Iterator<String> it = src.keys();
		result = new String[len];
		int i = 0;
		while (it.hasNext()) {
			result[i] = it.next();
			i++;
		}
		return result;
	}

	public static Object get(JSONArray result, int index) {
		Object val;
		try {
			val = result.get(index);
		}
		catch (JSONException e) {
			val = null;
			e.printStackTrace();
		}
		return val;
	}

	/**
	 * Values come out in the order of names(). An empty object gives an empty array, because
	 * names() is null then. A missing path gives null unless addIfNoExists creates it.
	 */
	public static JSONArray getValues(JSONObject jsonObj, String path, boolean addIfNoExists) {
		JSONArray result = null;
		JSONObject o = getJson(jsonObj, path, addIfNoExists);
		if (o == null) {
			result = null;
		}
		else {
			JSONArray keys = o.names();
			if (keys == null) {
				result = new JSONArray();
			}
			else {
				try {
					result = o.toJSONArray(keys);
				}
				catch (JSONException e) {
					e.printStackTrace();
					result = new JSONArray();
				}
			}
		}
		return result;
	}

	/**
	 * Null input or malformed JSON gives null, and the parse error is dropped.
	 */
	public static JSONObject parse(String jsonStr) {
		JSONObject result = null;
		if (jsonStr == null) {
			return null;
		}
		else {
			try {
				result = new JSONObject(jsonStr);
			}
			catch (JSONException e) {

			}
		}
		return result;
	}

	/**
	 * Erasure makes the cast to T a no-op at run time, so a checked Throwable escapes without a
	 * throws clause. The RuntimeException return type only lets callers write throw
	 * sneakyThrow(e).
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T)t;
	}
}

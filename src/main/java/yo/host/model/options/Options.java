/*
 * Holds the application's options as a single JSON document and moves them between that document,
 * disk and the host model. `load` needs `path` set. It reads the JSON either from an asset at
 * `testAssetsPath` or from the file at `path`, then pushes it into the model parts: location
 * infos, unit system, location manager, favorite landscapes and widget infos. After that it calls
 * `apply`. On validation, `writeModelParts` copies model state back into the same JSON, and `save`
 * hands it to a `JsonDiskSaveTask`. One shared instance comes from `geti`, and the other options
 * helpers edit its JSON directly.
 */
package yo.host.model.options;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.json.JsonData;
import rs.lib.json.JsonDiskSaveTask;
import rs.lib.json.JsonUtil;
import rs.lib.unit.UnitManager;
import rs.lib.unit.UnitSystem;
import rs.lib.util.RsUtil;

import yo.host.Host;
import yo.host.model.HostModel;
import yo.lib.landscape.NativeLandscapes;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;
import yo.lib.model.location.LocationUtil;
import yo.lib.stage.landscape.FavoriteLandscapes;
import yo.lib.stage.landscape.LandscapeInfo;
import yo.lib.stage.landscape.LandscapeInfoCollection;
import yo.widget.WidgetInfos;

public class Options extends JsonData {
	/**
	 * Target file for both `load` and `save`; `load` throws while it is null, `save` logs and
	 * returns without writing.
	 */
	public String path = null;
	/**
	 * When non-null, `load` reads the JSON from this asset instead of the file, although `path`
	 * must still be set.
	 */
	public String testAssetsPath = null;
	/**
	 * Fallback for the `favoriteLocations` node, used by `readLocationManager` when that node is
	 * absent; keys are unquoted, which the org.json parser accepts.
	 */
	private static final String DEFAULT_FAVORITE_LOCATIONS_NODE_STRING = "\t\t    {\t\t      location: [ \t\t\t\t{id:\"gn:3067696\"},\n\t\t\t\t{id:\"gn:5128581\"},\n\t\t\t\t{id:\"gn:2775220\"},\n\t\t\t  \t{ id:\"gn:1850147\"},\n\t\t\t  \t{ id:\"gn:5368361\"},\n\t\t      \t{ id:\"gn:2643743\"}\n\t\t\t\t]\n\t\t    }";
	/**
	 * Fallback for `locations/location`, used by `readLocationInfos`; it carries an info entry for
	 * each of the six ids in the default favorites node.
	 */
	private static final String DEFAULT_LOCATION_INFOS_NODE_STRING = "{\n\t\t\"location\" :[\n\t\t{\n         \"landscape\": \"com.yowindow.town\",\n         \"server\": {\n             \"id\": \"gn:3067696\",\n             \"name\": \"Prague\",\n             \"path\": \"3077311/3067695/3067696\",\n             \"latitude\": \"50.09\",\n             \"longitude\": \"14.42\",\n             \"e_time_zone\": \"2:00\",\n             \"season_map\": \"02.15:naked/03.15:spring/06.01:summer/10.01:autumn/11.01:naked/11.28:winter\",\n             \"icao_id\": \"LKKB\",\n             \"e_digest\": \"83f6a0282de2f43a30f4ee021e6f99ba_2:00\"\n            }\n        },\n        {\n           \"landscape\": \"com.yowindow.airport\",\n\t\t    \"server\": {\n                \"id\": \"gn:5128581\",\n                \"name\": \"New York City\",\n                \"path\": \"6252001/5128638/5128581\",\n                \"latitude\": \"40.71\",\n                \"longitude\": \"-74.01\",\n                \"e_time_zone\": \"-5:00\",\n                \"season_map\": \"02.25:naked/04.02:spring/05.02:summer/10.17:autumn/11.22:naked/12.17:winter\",\n                \"icao\": \"KNYC\",\n                \"e_digest\": \"e9d8000d36815add5791c344fb185d57_-5:00\"\n            }\n        },\n         {\n             \"landscape\": \"com.yowindow.valley\",\n             \"server\": {\n                 \"id\": \"gn:2775220\",\n                 \"name\": \"Innsbruck\",\n                 \"path\": \"2782113/2763586/2775220\",\n                 \"latitude\": \"47.26\",\n                 \"longitude\": \"11.39\",\n                 \"e_time_zone\": \"2:00\",\n                 \"season_map\": \"03.01:naked/03.21:spring/06.21:summer/09.23:autumn/12.01:naked/12.22:winter\",\n                 \"icao_id\": \"LOWI\",\n                 \"e_digest\": \"6c404058d1c87b2fcb325bec9fc4251a_2:00\",\n                 \"currentProviderId\": \"metar\",\n                 \"forecastProviderId\": \"yrno\"\n             }\n         },\n\n\n        {\n            \"landscape\": \"com.yowindow.oriental\",\n\t\t    \"server\": {\n                \"id\": \"gn:1850147\",\n                \"name\": \"Tokyo\",\n                \"path\": \"1861060/1850144/1850147\",\n                \"latitude\": \"35.61\",\n                \"longitude\": \"139.58\",\n                \"e_time_zone\": \"9:00\",\n                \"season_map\": \"02.20:spring/03.20:summer/12.05:autumn/12.20:naked\",\n                \"icao\": \"RJTT\",\n                \"e_digest\": \"676089cc3f26ba1f7b105a10c12e4ad2_9:00\"\n            }\n        },\n        {\n            \"landscape\": \"com.yowindow.seaside\",\n\t\t    \"server\": {\n                \"id\": \"gn:5368361\",\n                \"name\": \"Los Angeles\",\n                \"path\": \"6252001/5332921/5368361\",\n                \"latitude\": \"34.05\",\n                \"longitude\": \"-118.24\",\n                \"e_time_zone\": \"-8:00\",\n                \"season_map\": \"02.20:spring/03.20:summer/12.05:autumn/12.20:naked\",\n                \"icao\": \"KCQT\",\n                \"e_digest\": \"b1daac9c30d379a57eb0ef40a30aac65_-8:00\"\n            }\n        },\n        {\n            \"landscape\": \"com.yowindow.sky\",\n\t\t    \"server\": {\n                \"id\": \"gn:2643743\",\n                \"name\": \"London\",\n                \"path\": \"2635167/6269131/2643743\",\n                \"latitude\": \"51.51\",\n                \"longitude\": \"-0.13\",\n                \"e_time_zone\": \"0:00\",\n                \"season_map\": \"01.01:winter/03.01:naked/03.20:spring/06.21:summer/09.23:autumn/11.15:naked\",\n                \"icao\": \"EGWU\",\n                \"e_digest\": \"6d5c97e2dbc14ce8d2ded40d15f923c3_0:00\"\n            }\n        }\n\t    ]\n    }";
	/**
	 * Assigned only inside `geti`, so an instance made with `new Options()` directly is never the
	 * shared one.
	 */
	private static Options ourInstance;

	/**
	 * A second construction is only logged, not prevented.
	 */
	public Options () {
		if(ourInstance != null) {
			D.severe("Options already created");
		}
	}

	@Override
	protected void doValidate () {
		// Model state is written into the JSON first so the saved document is current; saving
		// alone would persist whatever the nodes held at the last load.
		writeModelParts();
		save();
	}

	public void save () {
		if (path == null) {
			D.severe("Options.save(), path missing, skipped");
			return;
		}

		// The live `myJson` object is handed to the task.
		new JsonDiskSaveTask(path, myJson).start();
	}

	/**
	 * Every path shown returns null. A missing file or an asset that fails to read or parse leaves
	 * `json` null, so the previous document is kept and the readers fall back to defaults for any
	 * absent node. A parse or IO failure on the file becomes a RuntimeException.
	 */
	public Error load () {
		if (path == null) {
			throw new RuntimeException("Options.load(), path missing, skipped");
		}

		JSONObject json = null;
		if (testAssetsPath != null) {
			InputStream inputStream = null;
			try {
				inputStream = RsSystemContext.geti().getAssetManager().open(testAssetsPath);
				byte[] buffer = new byte[inputStream.available()];
				inputStream.read(buffer);

				String text = new String(buffer, "UTF-8");
				try {
					json = new JSONObject(text);
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				D.severe(e);
			}
			finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
					D.severe(e);
				}
			}
		} else {
			File f = new File(path);
			if (f.exists()) {
				try {
					// JsonUtil.load() declares no checked exceptions, these keep the catch clauses valid
					if (false) throw (IOException) null;
					if (false) throw (JSONException) null;
					json = JsonUtil.load(f);
				// JsonUtil.load rethrows IOException and JSONException undeclared.
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}

		// Replacing the document only on success keeps the earlier contents when nothing could be
		// read.
		if (json != null) {
			setJson(json);
		}

		readModelParts();
		// Runs after the readers so that it acts on model state that has already been loaded.
		apply();

		return null;
	}

	/**
	 * Reads json to the independent model parts (like LocationManager, WidgetInfos,...)
	 */
	private void readModelParts () {
		// One try covers all readers, so a JSONException in one skips every reader after it; for
		// example, a failure in `readLocationInfos` leaves the unit system, location manager,
		// landscapes and widgets unread.
		try {
			readLocationInfos();
			readUnitSystem();
			readLocationManager();
			readFavoriteLandscapes();
			readWidgetInfos();
		} catch (JSONException e) {
			D.severe(RsUtil.formatStackTrace(e));
		}
	}

	/**
	 * Only the `locations`, `favoriteLocations`, `unitSystem` and `widgets` nodes are rebuilt;
	 * other nodes, such as `landscapes`, `alarmClock` or `debug`, stay as they are in the
	 * document.
	 */
	private void writeModelParts () {
		try {
			writeLocationInfos();
			writeLocationManager();
			writeUnitSystem();
			writeWidgetInfos();
		} catch (JSONException e) {
			D.severe(RsUtil.formatStackTrace(e));
		}
	}

	private void readLocationInfos () throws JSONException {
		JSONArray locations = JsonUtil.getArray(myJson, "locations/location");
		if (locations == null) {
			locations = new JSONObject(DEFAULT_LOCATION_INFOS_NODE_STRING).getJSONArray("location");
		}

		for (int i = 0; i < locations.length(); i++) {
			JSONObject json = locations.getJSONObject(i);
			JSONObject serverJson = JsonUtil.getJson(json, "server", false);
			String serverId = JsonUtil.getAttribute(serverJson, "id");
			// Server ids are normalized so they match the keys used by the collection.
			String id = LocationUtil.normalizeId(serverId);
			// An existing info is updated in place; a fresh one is added to the collection only if
			// `readJson` reports that it took data.
			LocationInfo info = LocationInfoCollection.geti().get(id);
			boolean isNew = false;
			if (info == null) {
				info = new LocationInfo(null);
				isNew = true;
			}
			
			boolean isInfoUpdated = info.readJson(json);
			if (isInfoUpdated && isNew) {
				LocationInfoCollection.geti().put(info);
			}
		}
	}

	/**
	 * The `locations` node is rebuilt from the model's used ids only. For example, if the
	 * collection holds {A,B,C} and A and C are used, B gets the picture-landscape check and only A
	 * and C are written. B still stays in the collection.
	 */
	private void writeLocationInfos () throws JSONException {
		HostModel myModel = Host.geti().getModel();
		JsonUtil.deleteNode(myJson, "locations");
		JSONObject locationsJson = new JSONObject();
		myJson.put("locations", locationsJson);
		JSONArray locationsArray = new JSONArray();
		locationsJson.put("location", locationsArray);
		ArrayList<String> usedLocationIds = myModel.collectUsedLocationIds();
		
		Set<String> allLocationIds = LocationInfoCollection.geti().cloneCollectedIds();
		// `removeAll` acts on the set returned by `cloneCollectedIds`, leaving the ids of unused
		// locations.
		allLocationIds.removeAll(usedLocationIds);
		for (String id : allLocationIds) {
			deletePictureLandscapeIfHave(id);
		}
		
		for (String id : usedLocationIds) {
			LocationInfo info = LocationInfoCollection.geti().get(id);
			if (info == null) {
				// A used id without an info is logged and left out of the output rather than
				// stopping the write.
				D.severe("writeLocationInfos(), LocationInfo missing, id=" + id);
				continue;
			}
			
			JSONObject locationJson = new JSONObject();
			info.writeJson(locationJson);
			locationsArray.put(locationJson);
		}
	}
	
	private void deletePictureLandscapeIfHave(String locationId) {
		LocationInfo info = LocationInfoCollection.geti().get(locationId);
		String landscapeId = info.getLandscape();
		// Only landscape ids starting with `picture.` are deleted, and the info is then cleared so
		// it no longer points at the removed landscape.
		if (landscapeId != null && landscapeId.startsWith("picture.")) {
			HostModel.deletePictureLandscape(landscapeId);
			info.setLandscape(null);
			
		}
	}
	

	/**
	 * Reads from the JSON options into the LocationManager info of the model
	 * @throws JSONException 
	 */
	public void readLocationManager () throws JSONException {
		HostModel myModel = Host.geti().getModel();
		LocationManager manager = myModel.getLocationManager();
		JSONObject locationManagerJson = (JSONObject)JsonUtil.getChild(myJson, "favoriteLocations");
		if (locationManagerJson == null) {
			locationManagerJson = new JSONObject(DEFAULT_FAVORITE_LOCATIONS_NODE_STRING);
		}
		manager.readJson(locationManagerJson);

		// A home id that is not among the manager's locations is dropped, which also makes
		// `homeLocationConfirmed` false.
		if (!manager.have(manager.getHomeId())) {
			manager.setHomeId(null);
		}
		myModel.homeLocationConfirmed = manager.getHomeId() != null;
	}

	private void writeLocationManager () throws JSONException {
		HostModel myModel = Host.geti().getModel();
		LocationManager manager = myModel.getLocationManager();

		JsonUtil.deleteNode(myJson, "favoriteLocations");
		JSONObject locationManagerJson = new JSONObject();
		myJson.put("favoriteLocations", locationManagerJson);
		manager.writeJson(locationManagerJson);
	}

	private void readFavoriteLandscapes () {
		HostModel myModel = Host.geti().getModel();
		FavoriteLandscapes model = myModel.getFavoriteLandscapes();
		// The favorites are rebuilt from scratch on every read: cleared, then refilled with the
		// native landscapes.
		model.clear();

		addNativeLandscapes();

		// Reads `landscapes/primary` through the shared instance's JSON, falling back to a
		// built-in default id when the attribute is absent.
		String primaryId = JsonUtil.getAttribute((JSONObject)JsonUtil.getChild(geti().getJson(), "landscapes"), "primary", "com.yowindow.village");

		model.setDefaultId(primaryId);
		model.apply();
	}

	private void addNativeLandscapes () {
		HostModel myModel = Host.geti().getModel();
		FavoriteLandscapes model = myModel.getFavoriteLandscapes();
		NativeLandscapes.Item[] items = NativeLandscapes.ALL;

		for (int i = 0; i < items.length; i++) {
			LandscapeInfo info = NativeLandscapes.createInfo("landscape", items[i]);

			// Items for which `createInfo` returns null are neither registered nor made favorites.
			if (info != null) {
				LandscapeInfoCollection.geti().put(info);
				model.add(info.getId());
			}
		}
	}

	/**
	 * Read WidgetInfos
	 * @throws JSONException 
	 */
	public void readWidgetInfos () throws JSONException {
		HostModel model = Host.geti().getModel();
		WidgetInfos infos = model.getWidgetInfos();
		JSONObject json = (JSONObject)JsonUtil.getChild(myJson, "widgets");
		// Without a `widgets` node the widget infos keep their current state.
		if (json != null) {
			infos.readJson(json);
		}
	}

	private void writeWidgetInfos () throws JSONException {
		HostModel model = Host.geti().getModel();
		WidgetInfos infos = model.getWidgetInfos();

		JsonUtil.deleteNode(myJson, "widgets");
		JSONObject json = new JSONObject();
		myJson.put("widgets", json);
		infos.writeJson(json);
	}

	/**
	 * The unit system is chosen in this order: the stored `selected` id, otherwise locale
	 * detection, and if the id is unknown, `us`. For example, a stored `xyz` is logged and
	 * replaced by `us`. For `custom`, the `customUnitSystem` node is read into the model and
	 * applied before the system is selected.
	 */
	public void readUnitSystem () throws JSONException {
		String unitSystemId = null;
		JSONObject unitSystemJson = JsonUtil.getJson(myJson, "unitSystem");
		if (unitSystemJson != null) {
			unitSystemId = JsonUtil.getAttribute(unitSystemJson, "selected");
		}
		if (unitSystemId == null) {
			unitSystemId = UnitManager.geti().detectUnitSystemIdForSystemLocale();
		}

		UnitSystem model = UnitManager.geti().getUnitSystem(unitSystemId);
		if (model == null) {
			D.severe("Unexpected unit system, id=" + unitSystemId);
			unitSystemId = "us";
			model = UnitManager.geti().getUnitSystem(unitSystemId);
		}

		if (RsUtil.equal(unitSystemId, "custom")) {
			JSONObject customJson = JsonUtil.getJson(unitSystemJson, "customUnitSystem");
			if (customJson == null) {
				D.severe("customUnitSystem node missing");
			} else {
				model.read(customJson);
				model.apply();
			}
		}

		UnitManager.geti().selectUnitSystem(unitSystemId);
	}

	private void writeUnitSystem () throws JSONException {
		// Stores the current system's id under `selected`, plus the custom unit definitions when
		// the system is `custom`.
		JSONObject json = JsonUtil.requestEmptyNode(myJson, "unitSystem");
		UnitSystem unitSystem = UnitManager.geti().getUnitSystem();
		String id = unitSystem.getId();
		JsonUtil.setAttribute(json, "selected", id);

		if (id == "custom") {
			unitSystem.write(JsonUtil.getJson(json, "customUnitSystem", true));
		}
	}

	/**
	 * Only the document is replaced; model parts keep their state until the next read.
	 */
	public void clear () {
		setJson(new JSONObject());
	}

	public static Options geti () {
		if(ourInstance == null) {
			ourInstance = new Options();
		}
		return ourInstance;
	}

	@Override
	public String toString () {
		return JsonUtil.format(myJson);
	}
}

/*
 * Loads a locale's JSON through the inherited disk load, then passes it to RsLocale under the
 * given locale id, unless the load was cancelled or failed.
 */
package rs.lib.locale;

import org.json.JSONException;

import rs.lib.D;
import rs.lib.json.JsonDiskLoadTask;
import rs.lib.task.TaskEvent;

public class JsonLocaleLoadTask extends JsonDiskLoadTask {
	private String myLocale;
	
	public JsonLocaleLoadTask(String path, String locale) {
		super(path);
		setLabel("Locale: " + locale);
		myLocale = locale;		
	}
	
	@Override
	protected void doFinish(TaskEvent e) {
		super.doFinish(e);
		if (myIsCancelled || myError != null) {
			if (myError != null) {
				D.severe("Locale load error...\n" + myError);
			}			
			return;
		}
		try {
			RsLocale.readJson(myLocale, myJson);
			// RsLocale keeps its own copy of the strings, so dropping this reference lets the
			// parsed JSON be freed.
			myJson = null;
		}
		catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	@Override
	public String toString() {
		return "JsonLocaleLoadTask, locale=" + myLocale;
	}

}

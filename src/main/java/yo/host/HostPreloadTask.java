package yo.host;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.Arrays;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.locale.JsonLocaleLoadTask;
import rs.lib.locale.RsLocale;
import rs.lib.task.CompositeTask;

/**
 * What the host loads once per process before any screen shows text: the translation of the
 * chosen locale, from assets "locale/&lt;id&gt;.js". The keys are the English texts, so a locale
 * with no file (English among them) needs nothing loaded and the task finishes at once.
 */
public class HostPreloadTask extends CompositeTask {
	private static final String LOCALE_ASSETS_DIR = "locale";

	public HostPreloadTask() {
		setName("HostPreloadTask");
	}

	@Override
	protected void doInit() {
		String localeId = RsLocale.getLocale();
		String fileName = localeId + ".js";
		if (haveAsset(LOCALE_ASSETS_DIR, fileName)) {
			add(new JsonLocaleLoadTask(LOCALE_ASSETS_DIR + "/" + fileName, localeId));
		}
	}

	private boolean haveAsset(String dir, String fileName) {
		AssetManager assets = RsSystemContext.geti().getAssetManager();
		try {
			String[] names = assets.list(dir);
			return names != null && Arrays.asList(names).contains(fileName);
		} catch (IOException e) {
			D.severe(e);
			return false;
		}
	}
}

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
 * What the host loads once per process before any screen shows text: the English texts of the
 * keys that are ids (units, time words), which RsLocale falls back to, and the translation of the
 * chosen locale, from assets "locale/&lt;id&gt;.js". The other keys are the English texts, so a
 * locale with no file needs nothing more loaded.
 */
public class HostPreloadTask extends CompositeTask {
	/**
	 * Asset folder of the translations, relative to the assets root; files inside are named
	 * "<locale id>.js".
	 */
	private static final String LOCALE_ASSETS_DIR = "locale";
	private static final String FALLBACK_LOCALE = "en";

	public HostPreloadTask() {
		setName("HostPreloadTask");
	}

	@Override
	protected void doInit() {
		// English is always added first, whatever the chosen locale, so the id keys have their
		// texts in every locale.
		add(new JsonLocaleLoadTask(LOCALE_ASSETS_DIR + "/" + FALLBACK_LOCALE + ".js", FALLBACK_LOCALE));
		String localeId = RsLocale.getLocale();
		String fileName = localeId + ".js";
		// English is already added above and is not added twice. A locale without an asset file
		// adds nothing and shows the English texts.
		if (!FALLBACK_LOCALE.equals(localeId) && haveAsset(LOCALE_ASSETS_DIR, fileName)) {
			add(new JsonLocaleLoadTask(LOCALE_ASSETS_DIR + "/" + fileName, localeId));
		}
	}

	private boolean haveAsset(String dir, String fileName) {
		AssetManager assets = RsSystemContext.geti().getAssetManager();
		try {
			// A null listing counts as no file. A failed listing is logged and also counts as no
			// file, so the preload still goes on with English only.
			String[] names = assets.list(dir);
			return names != null && Arrays.asList(names).contains(fileName);
		} catch (IOException e) {
			D.severe(e);
			return false;
		}
	}
}

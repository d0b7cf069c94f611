package yo.host.ui.options;

import android.content.Context;
import android.preference.ListPreference;

/**
 * A list preference made in code, for the unit and pressure-level choices.
 */
public class CustomListPreference extends ListPreference {

	/**
	 * There is only the code constructor, so it cannot be inflated from preference XML.
	 */
	public CustomListPreference(Context context) {
		super(context);
	}
}

package yo.lib.ui.weather;

import rs.lib.event.Signal;

public class WeatherUi {

	public static final String LINE_SPACE = "  ";

	public Signal onChange = new Signal();
    
	public boolean showNotProvidedParams = true;
    
	public boolean highlightPwsParams = true;

	public void dispose() {
	}

	/**
	 * Returns null when errorType is null. "notProvided" appends a question mark. The check uses
	 * reference equality, so it matches only the same string instance.
	 */
	public String formatErrorText(String s, String errorType) {
		String rv = null;
		if (errorType == null) {
			rv = null;

		} else if (errorType=="notProvided") {
			rv = s +":  ?";
		} else {
			rv = s;

		}

		return rv;
	}

	/**
	 * True only for "notProvided" errors while showNotProvidedParams is off.
	 */
	public boolean skip(String pErrorType) {
		boolean rv = false;
        
		if (pErrorType == "notProvided" && !showNotProvidedParams) {
			rv = true;

		} else {
			rv = false;

		}

		return rv;
	}

	public void apply() {
		onChange.dispatch(null);

	}
}

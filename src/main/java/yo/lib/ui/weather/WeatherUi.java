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
	 * Returns null when errorType is null. "notProvided" appends a question mark. The check compares
	 * string content, so any equal string matches.
	 */
	public String formatErrorText(String s, String errorType) {
		String rv = null;
		if (errorType == null) {
			rv = null;

		} else if ("notProvided".equals(errorType)) {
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
        
		if ("notProvided".equals(pErrorType) && !showNotProvidedParams) {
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

// Stand-in for com.batch.android.Offer (Batch SDK, not served by any registry).
package com.batch.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An offer granted by the unlock service: its features and its additional parameters.
 */
public final class Offer {
	private final List<Feature> myFeatures;
	private final Map<String, String> myAdditionalParameters;

	/**
	 * Package-private: only the service (or a test's own call in this package) makes offers.
	 */
	Offer(List<Feature> features, Map<String, String> additionalParameters) {
		myFeatures = new ArrayList<>(features);
		myAdditionalParameters = new HashMap<>(additionalParameters);
	}

	public List<Feature> getFeatures() {
		return myFeatures;
	}

	public Map<String, String> getOfferAdditionalParameters() {
		return myAdditionalParameters;
	}
}

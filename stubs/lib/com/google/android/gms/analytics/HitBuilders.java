// Stand-in for com.google.android.gms.analytics.HitBuilders (Google Analytics SDK, not served by any registry).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders for analytics hits: each builds the hit's parameter map that Tracker.send() takes.
 */
public class HitBuilders {

	/**
	 * A screen view hit.
	 */
	public static class AppViewBuilder {
		public Map<String, String> build() {
			Map<String, String> hit = new HashMap<>();
			hit.put("&t", "screenview");
			return hit;
		}
	}

	/**
	 * An event hit with a category and an action.
	 */
	public static class EventBuilder {
		private final Map<String, String> myHit = new HashMap<>();

		public EventBuilder() {
			myHit.put("&t", "event");
		}

		public EventBuilder setCategory(String category) {
			myHit.put("&ec", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			myHit.put("&ea", action);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<>(myHit);
		}
	}
}

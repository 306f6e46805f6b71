// Stands in for Google Analytics' HitBuilders.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders of the parameter maps a tracker sends.
 */
public class HitBuilders {

	/** Common builder part. */
	public static class HitBuilder {

		final Map<String, String> hit = new HashMap<>();

		public Map<String, String> build() {
			return new HashMap<>(hit);
		}
	}

	/** A screen view hit. */
	public static class ScreenViewBuilder extends HitBuilder {

		public ScreenViewBuilder() {
			hit.put("&t", "screenview");
		}
	}

	/** An event hit. */
	public static class EventBuilder extends HitBuilder {

		public EventBuilder() {
			hit.put("&t", "event");
		}

		public EventBuilder setCategory(String category) {
			hit.put("&ec", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			hit.put("&ea", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			hit.put("&el", label);
			return this;
		}

		public EventBuilder setValue(long value) {
			hit.put("&ev", Long.toString(value));
			return this;
		}
	}
}

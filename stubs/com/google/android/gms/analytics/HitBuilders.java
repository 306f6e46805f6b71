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

		/** build. */
		public Map<String, String> a() {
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

		/** setCategory. */
		public EventBuilder a(String category) {
			hit.put("&ec", category);
			return this;
		}

		/** setAction. */
		public EventBuilder b(String action) {
			hit.put("&ea", action);
			return this;
		}

		/** setLabel. */
		public EventBuilder c(String label) {
			hit.put("&el", label);
			return this;
		}

		/** setValue. */
		public EventBuilder a(long value) {
			return setValue(value);
		}

		public EventBuilder setValue(long value) {
			hit.put("&ev", Long.toString(value));
			return this;
		}
	}
}

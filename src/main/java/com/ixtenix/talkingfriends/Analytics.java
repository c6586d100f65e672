package com.ixtenix.talkingfriends;

import com.ixtenix.funnetworks.util.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Game analytics events: a name with parameter pairs, handed to the installed {@link Tracker}
 * (the debug log when none is installed).
 */
public final class Analytics {
	private static final String TAG = "Analytics";

	/** Receives the events, e.g. an analytics SDK adapter. */
	public interface Tracker {
		void logEvent(String event, Map<String, String> params);
	}

	private static volatile Tracker tracker;

	private Analytics() {
	}

	public static void setTracker(Tracker t) {
		tracker = t;
	}

	public static void logEvent(String event) {
		dispatch(event, new LinkedHashMap<String, String>());
	}

	public static void logEvent(String event, String key, String value) {
		final Map<String, String> params = new LinkedHashMap<String, String>();
		params.put(key, value);
		dispatch(event, params);
	}

	/** args alternate key, value, key, value ... (an odd last key gets an empty value). */
	public static void logEvent(String event, Object... args) {
		final Map<String, String> params = new LinkedHashMap<String, String>();
		for (int i = 0; args != null && i < args.length; i += 2) {
			params.put(String.valueOf(args[i]), i + 1 < args.length ? String.valueOf(args[i + 1]) : "");
		}
		dispatch(event, params);
	}

	private static void dispatch(String event, Map<String, String> params) {
		final Tracker t = tracker;
		if (t != null) {
			t.logEvent(event, params);
		} else {
			Logger.debug(TAG, event + " " + params);
		}
	}
}

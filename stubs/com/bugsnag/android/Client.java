// Stand-in for the Bugsnag Android client (com.bugsnag:bugsnag-android, not on Maven Central).
// Keeps breadcrumbs, metadata and notified errors in memory only; nothing leaves the device.
package com.bugsnag.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Client {
    private final Context context;
    /**
     * Grows without limit, unlike Bugsnag, which keeps only the newest breadcrumbs up to its
     * configured maximum.
     */
    private final List<Breadcrumb> breadcrumbs = new ArrayList<>();
    private final Map<String, Map<String, Object>> metadata = new LinkedHashMap<>();
    private final List<Throwable> notified = new ArrayList<>();

    Client(Context context) {
        this.context = context;
    }

    public synchronized void leaveBreadcrumb(String message) {
        breadcrumbs.add(new Breadcrumb(message, Collections.emptyMap(), BreadcrumbType.MANUAL));
    }

    public synchronized void leaveBreadcrumb(String message, Map<String, Object> metadata, BreadcrumbType type) {
        breadcrumbs.add(new Breadcrumb(message, new LinkedHashMap<>(metadata), type));
    }

    public synchronized void addMetadata(String section, Map<String, ?> values) {
        section(section).putAll(values);
    }

    public synchronized void addMetadata(String section, String key, Object value) {
        section(section).put(key, value);
    }

    public synchronized void clearMetadata(String section, String key) {
        Map<String, Object> values = metadata.get(section);
        if (values != null) {
            values.remove(key);
        }
    }

    /**
     * Only records the throwable; Bugsnag would build an event and deliver it to its server.
     */
    public synchronized void notify(Throwable throwable) {
        notified.add(throwable);
    }

    /** What the stand-in knows of the previous run of the app: nothing is kept between runs, so null. */
    public LastRunInfo getLastRunInfo() {
        return null;
    }

    public synchronized List<Breadcrumb> getBreadcrumbs() {
        return new ArrayList<>(breadcrumbs);
    }

    public synchronized Object getMetadata(String section, String key) {
        Map<String, Object> values = metadata.get(section);
        return values == null ? null : values.get(key);
    }

    public synchronized List<Throwable> getNotified() {
        return new ArrayList<>(notified);
    }

    private Map<String, Object> section(String section) {
        Map<String, Object> values = metadata.get(section);
        if (values == null) {
            values = new LinkedHashMap<>();
            metadata.put(section, values);
        }
        return values;
    }
}

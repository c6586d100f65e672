// Stand-in for a Bugsnag breadcrumb (com.bugsnag:bugsnag-android, not on Maven Central): a message,
// its metadata and its type, kept in memory by the stand-in Client.
package com.bugsnag.android;

import java.util.Map;

public final class Breadcrumb {
    private final String message;
    private final Map<String, Object> metadata;
    private final BreadcrumbType type;

    Breadcrumb(String message, Map<String, Object> metadata, BreadcrumbType type) {
        this.message = message;
        this.metadata = metadata;
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, Object> getMetadata() {
        return metadata;
    }

    public BreadcrumbType getType() {
        return type;
    }
}

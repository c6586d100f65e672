// Stand-in for Bugsnag's information about the previous run (com.bugsnag:bugsnag-android, not on
// Maven Central): only whether that run crashed.
package com.bugsnag.android;

public final class LastRunInfo {
    private final boolean crashed;

    public LastRunInfo(boolean crashed) {
        this.crashed = crashed;
    }

    public boolean getCrashed() {
        return crashed;
    }
}

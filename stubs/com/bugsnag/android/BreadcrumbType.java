// Stand-in for the Bugsnag breadcrumb type enum (com.bugsnag:bugsnag-android, not on Maven Central);
// the names match the app's reporting.ReportingBreadcrumbType, upper-cased.
package com.bugsnag.android;

public enum BreadcrumbType {
    ERROR, LOG, MANUAL, NAVIGATION, PROCESS, REQUEST, STATE, USER
}

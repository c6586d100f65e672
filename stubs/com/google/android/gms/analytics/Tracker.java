// Stand-in for Google Analytics' Tracker (play-services-analytics); the project only passes it
// around.
package com.google.android.gms.analytics;

public class Tracker {
}

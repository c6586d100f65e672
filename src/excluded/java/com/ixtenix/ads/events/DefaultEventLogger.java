package com.ixtenix.ads.events;

import android.content.Context;

import com.ixtenix.ads.interfaces.O7EventLogger;
import com.ixtenix.funnetworks.tracker.EventTracker;

/**
 * The app's event tracker, serving also as the O7 ads library's event logger: ad events go to the
 * same analytics as the game's own.
 */
public class DefaultEventLogger extends EventTracker implements O7EventLogger {

    public DefaultEventLogger(Context context) {
        super(context);
    }
}

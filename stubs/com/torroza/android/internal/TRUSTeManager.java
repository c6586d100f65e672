// Stand-in for the Torroza SDK's TRUSTeManager (privacy-service id lookup); only the members this
// project calls. No privacy service is reachable here, so every lookup ends at once without an id.
package com.torroza.android.internal;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class TRUSTeManager {
    public interface Listener {
        void tpidFetchCompleted(boolean isSuccess);
    }

    private static TRUSTeManager instance;
    private final Set<Listener> listeners = new LinkedHashSet<>();

    public static synchronized TRUSTeManager getInstance(Context context) {
        if (instance == null) {
            instance = new TRUSTeManager();
        }
        return instance;
    }

    public synchronized void addListener(Listener listener) {
        listeners.add(listener);
    }

    /** Returns the id (none here) and tells the listeners the lookup ended without one. */
    public String getTRUSTeTPID() {
        Listener[] toNotify;
        synchronized (this) {
            toNotify = listeners.toArray(new Listener[0]);
        }
        for (Listener l : toNotify) {
            l.tpidFetchCompleted(false);
        }
        return null;
    }
}

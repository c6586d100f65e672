package com.android.debug.hv;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Development helper: keeps the list of the app's open windows (activity decor views, by title)
 * and which one has the focus, so a debugging tool in the app can list and inspect them. Used only
 * in non-release builds.
 */
public final class ViewServer {
    private static ViewServer instance;

    private final Map<View, String> windows = new LinkedHashMap<>();
    private View focusedWindow;

    private ViewServer() {
    }

    public static synchronized ViewServer get(Context context) {
        if (instance == null) {
            instance = new ViewServer();
        }
        return instance;
    }

    public synchronized void addWindow(Activity activity) {
        windows.put(activity.getWindow().getDecorView(), activity.getTitle() == null
                ? activity.getClass().getName() : activity.getTitle().toString());
    }

    public synchronized void removeWindow(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        windows.remove(decor);
        if (focusedWindow == decor) {
            focusedWindow = null;
        }
    }

    public synchronized void setFocusedWindow(Activity activity) {
        focusedWindow = activity.getWindow().getDecorView();
    }

    /** Titles of the registered windows, in the order they were added. */
    public synchronized String[] listWindows() {
        return windows.values().toArray(new String[0]);
    }

    public synchronized String getFocusedWindowTitle() {
        return focusedWindow == null ? null : windows.get(focusedWindow);
    }
}

package com.ixtenix.funnetworks.ui.obstructions;

import android.app.Activity;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks the safe area of the screen (from the display cutout of the activity the app attaches)
 * and tells registered observers when it changes. A new observer hears the current area at once.
 */
public final class DisplayObstructionsHelper {

    public interface Observer {
        void onSafeAreaChanged(DisplaySafeArea safeArea);
    }

    private static final List<Observer> observers = new CopyOnWriteArrayList<>();
    private static volatile DisplaySafeArea safeArea = new DisplaySafeArea(0, 0, 0, 0);

    private DisplayObstructionsHelper() {
    }

    /** Follows the window insets of the activity's decor view from now on. */
    public static void attach(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setOnApplyWindowInsetsListener((view, insets) -> {
            setSafeArea(fromInsets(insets));
            return view.onApplyWindowInsets(insets);
        });
        decorView.requestApplyInsets();
    }

    static DisplaySafeArea fromInsets(WindowInsets insets) {
        DisplayCutout cutout = insets.getDisplayCutout();
        if (cutout == null) {
            return new DisplaySafeArea(0, 0, 0, 0);
        }
        return new DisplaySafeArea(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
    }

    public static void setSafeArea(DisplaySafeArea newSafeArea) {
        if (newSafeArea.equals(safeArea)) {
            return;
        }
        safeArea = newSafeArea;
        for (Observer observer : observers) {
            observer.onSafeAreaChanged(newSafeArea);
        }
    }

    public static DisplaySafeArea getSafeArea() {
        return safeArea;
    }

    public static void registerSafeAreaObserver(Observer observer) {
        observers.add(observer);
        observer.onSafeAreaChanged(safeArea);
    }

    public static void unregisterSafeAreaObserver(Observer observer) {
        observers.remove(observer);
    }
}

package com.ixtenix.felis.navigation;

import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import navigation.NavigationUtils;

/** The felis navigation of an activity, attached to a container that is the activity's content. */
public final class NavigationHost {

    private NavigationHost() {
    }

    public static Navigation attach(AppCompatActivity activity) {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        Navigation navigation = NavigationUtils.findNavigation(activity);
        navigation.attachTo(container, null);
        return navigation;
    }
}

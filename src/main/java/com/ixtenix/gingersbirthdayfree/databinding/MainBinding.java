/*
 * Binds the main layout: an O7RelativeLayout root and its FrameLayout, ViewStub and SurfaceView
 * children. inflate inflates without attaching, adds the root to parent if asked, and then calls
 * bind. bind looks up the three children by id and throws, naming the first id not found. topLevel
 * and getRoot return the same root object.
 */
package com.ixtenix.gingersbirthdayfree.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixtenix.gingersbirthdayfree.R;
import com.ixtenix.talkingfriends.gui.O7RelativeLayout;

public final class MainBinding implements ViewBinding {
    @NonNull
    private final O7RelativeLayout rootView;

    @NonNull
    public final FrameLayout navigationPlaceholder;

    @NonNull
    public final ViewStub stub;

    @NonNull
    public final SurfaceView surface;

    @NonNull
    public final O7RelativeLayout topLevel;

    private MainBinding(@NonNull O7RelativeLayout rootView,
            @NonNull FrameLayout navigationPlaceholder, @NonNull ViewStub stub,
            @NonNull SurfaceView surface, @NonNull O7RelativeLayout topLevel) {
        this.rootView = rootView;
        this.navigationPlaceholder = navigationPlaceholder;
        this.stub = stub;
        this.surface = surface;
        this.topLevel = topLevel;
    }

    @Override
    @NonNull
    public O7RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attach false so the returned view is the layout root. addView below does
        // the attaching, and needs a non-null parent.
        View root = inflater.inflate(R.layout.main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of this block to the throw. At that point id names the view
        // that was absent.
        missingId: {
            id = R.id.navigation_placeholder;
            FrameLayout navigationPlaceholder = rootView.findViewById(id);
            if (navigationPlaceholder == null) {
                break missingId;
            }
            id = R.id.stub;
            // The field keeps the ViewStub found at bind time. A ViewStub removes itself from its
            // parent once inflated, and this reference is not refreshed afterwards.
            ViewStub stub = rootView.findViewById(id);
            if (stub == null) {
                break missingId;
            }
            id = R.id.surface;
            SurfaceView surface = rootView.findViewById(id);
            if (surface == null) {
                break missingId;
            }

            // The root itself, not a lookup, so it needs no null check. The cast throws
            // ClassCastException if the root is not an O7RelativeLayout.
            O7RelativeLayout topLevel = (O7RelativeLayout) rootView;

            return new MainBinding((O7RelativeLayout) rootView, navigationPlaceholder, stub, surface, topLevel);
        }
        // For example, if the surface lookup failed, id still holds R.id.surface and the message
        // ends with "id/surface".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the main_content layout: its RelativeLayout root, a BackgroundImageView, a RelativeLayout
 * scene holder and two SoftViewPlaceholderView children. inflate inflates without attaching,
 * optionally adds the root to parent, and calls bind. bind checks the lookups in the order
 * background, newsSoftViewPlaceholder, sceneHolder, topSoftViewPlaceholder, and throws, naming the
 * first id it could not find. mainContent and getRoot both return the root view.
 */
package com.ixtenix.gingersbirthdayfree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixtenix.gingersbirthdayfree.R;
import com.ixtenix.promo.news.ui.SoftViewPlaceholderView;
import com.ixtenix.talkingfriends.gui.BackgroundImageView;

public final class MainContentBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final BackgroundImageView background;

    @NonNull
    public final RelativeLayout mainContent;

    @NonNull
    public final SoftViewPlaceholderView newsSoftViewPlaceholder;

    @NonNull
    public final RelativeLayout sceneHolder;

    @NonNull
    public final SoftViewPlaceholderView topSoftViewPlaceholder;

    private MainContentBinding(@NonNull RelativeLayout rootView,
            @NonNull BackgroundImageView background, @NonNull RelativeLayout mainContent,
            @NonNull SoftViewPlaceholderView newsSoftViewPlaceholder,
            @NonNull RelativeLayout sceneHolder,
            @NonNull SoftViewPlaceholderView topSoftViewPlaceholder) {
        this.rootView = rootView;
        this.background = background;
        this.mainContent = mainContent;
        this.newsSoftViewPlaceholder = newsSoftViewPlaceholder;
        this.sceneHolder = sceneHolder;
        this.topSoftViewPlaceholder = topSoftViewPlaceholder;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainContentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is false so that the layout root, not parent, comes back. addView then attaches
        // it when attachToParent is true, which requires a non-null parent.
        View root = inflater.inflate(R.layout.main_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainContentBinding bind(@NonNull View rootView) {
        int id;
        // Every failed lookup breaks to the throw below, with id left holding the id that was
        // searched last.
        missingId: {
            id = R.id.background;
            BackgroundImageView background = rootView.findViewById(id);
            if (background == null) {
                break missingId;
            }

            // mainContent is the root cast to RelativeLayout, not a lookup, so it cannot be null.
            // If the root is of another type, the ClassCastException here comes before the
            // remaining lookups run.
            RelativeLayout mainContent = (RelativeLayout) rootView;

            id = R.id.newsSoftViewPlaceholder;
            SoftViewPlaceholderView newsSoftViewPlaceholder = rootView.findViewById(id);
            if (newsSoftViewPlaceholder == null) {
                break missingId;
            }
            id = R.id.sceneHolder;
            RelativeLayout sceneHolder = rootView.findViewById(id);
            if (sceneHolder == null) {
                break missingId;
            }
            id = R.id.topSoftViewPlaceholder;
            SoftViewPlaceholderView topSoftViewPlaceholder = rootView.findViewById(id);
            if (topSoftViewPlaceholder == null) {
                break missingId;
            }

            // The root is cast a second time, so mainContent and rootView refer to the same
            // object.
            return new MainContentBinding((RelativeLayout) rootView, background, mainContent,
                    newsSoftViewPlaceholder, sceneHolder, topSoftViewPlaceholder);
        }
        // For example, if sceneHolder was not found, id is R.id.sceneHolder and the message ends
        // with "id/sceneHolder".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

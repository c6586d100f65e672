/*
 * Binds the unlock_next_item_notify_message layout, whose root is an UnlockNextItemPopup, to its
 * icon ImageView, its TextView and its RelativeLayout. inflate inflates without attaching, adds
 * the root to parent when attachToParent is true, and calls bind. bind finds the three children by
 * id in order and throws, naming the first id not found. getRoot returns the root already typed as
 * UnlockNextItemPopup, so callers need no cast.
 */
package com.ixtenix.gingersbirthdayfree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixtenix.gingersbirthday.view.UnlockNextItemPopup;
import com.ixtenix.gingersbirthdayfree.R;

public final class UnlockNextItemNotifyMessageBinding implements ViewBinding {
    /**
     * Set once from the view passed to bind. The layout's root element must be an
     * UnlockNextItemPopup for the cast in bind to succeed.
     */
    @NonNull
    private final UnlockNextItemPopup rootView;

    @NonNull
    public final ImageView unlockNextItemIcon;

    @NonNull
    public final TextView unlockNextItemPopupWinText;

    @NonNull
    public final RelativeLayout unlockNextItemWinLayout;

    private UnlockNextItemNotifyMessageBinding(@NonNull UnlockNextItemPopup rootView,
            @NonNull ImageView unlockNextItemIcon, @NonNull TextView unlockNextItemPopupWinText,
            @NonNull RelativeLayout unlockNextItemWinLayout) {
        this.rootView = rootView;
        this.unlockNextItemIcon = unlockNextItemIcon;
        this.unlockNextItemPopupWinText = unlockNextItemPopupWinText;
        this.unlockNextItemWinLayout = unlockNextItemWinLayout;
    }

    @Override
    @NonNull
    public UnlockNextItemPopup getRoot() {
        return rootView;
    }

    @NonNull
    public static UnlockNextItemNotifyMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UnlockNextItemNotifyMessageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false so the popup root, not parent, is returned. addView below requires a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.unlock_next_item_notify_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UnlockNextItemNotifyMessageBinding bind(@NonNull View rootView) {
        int id;
        // The first lookup that returns null breaks to the throw, leaving id set to that view's
        // id.
        missingId: {
            id = R.id.unlockNextItemIcon;
            ImageView unlockNextItemIcon = rootView.findViewById(id);
            if (unlockNextItemIcon == null) {
                break missingId;
            }
            id = R.id.unlockNextItemPopupWinText;
            TextView unlockNextItemPopupWinText = rootView.findViewById(id);
            if (unlockNextItemPopupWinText == null) {
                break missingId;
            }
            id = R.id.unlockNextItemWinLayout;
            RelativeLayout unlockNextItemWinLayout = rootView.findViewById(id);
            if (unlockNextItemWinLayout == null) {
                break missingId;
            }

            // Throws ClassCastException if the root passed to bind is not an UnlockNextItemPopup,
            // even when all three children were found.
            return new UnlockNextItemNotifyMessageBinding((UnlockNextItemPopup) rootView,
                    unlockNextItemIcon, unlockNextItemPopupWinText, unlockNextItemWinLayout);
        }
        // For example, a failed icon lookup leaves id at R.id.unlockNextItemIcon, and the message
        // ends with "id/unlockNextItemIcon".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

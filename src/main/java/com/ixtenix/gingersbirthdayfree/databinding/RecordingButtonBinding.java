/*
 * Binds the recording_button layout: a RelativeLayout root holding an ImageView, a TextView and a
 * RelativeLayout, each found by id. inflate inflates the layout without attaching, adds the root
 * to parent when attachToParent is true, and hands it to bind. bind looks up the three children in
 * order and returns a binding only if all are present; otherwise it throws, naming the first id it
 * could not find.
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

import com.ixtenix.gingersbirthdayfree.R;

public final class RecordingButtonBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView recorderButton;

    @NonNull
    public final TextView recorderCounterText;

    @NonNull
    public final RelativeLayout recorderCounterView;

    private RecordingButtonBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView recorderButton, @NonNull TextView recorderCounterText,
            @NonNull RelativeLayout recorderCounterView) {
        this.rootView = rootView;
        this.recorderButton = recorderButton;
        this.recorderCounterText = recorderCounterText;
        this.recorderCounterView = recorderCounterView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecordingButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecordingButtonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false so the layout root is returned. A true attachToParent with a null parent
        // fails at addView.
        View root = inflater.inflate(R.layout.recording_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecordingButtonBinding bind(@NonNull View rootView) {
        int id;
        // A break from this block skips the constructor and reaches the throw, with id set to the
        // lookup that returned null.
        missingId: {
            id = R.id.recorderButton;
            // The assignment casts the found view to ImageView, so a view of another class under
            // this id throws ClassCastException.
            ImageView recorderButton = rootView.findViewById(id);
            if (recorderButton == null) {
                break missingId;
            }
            id = R.id.recorderCounterText;
            TextView recorderCounterText = rootView.findViewById(id);
            if (recorderCounterText == null) {
                break missingId;
            }
            id = R.id.recorderCounterView;
            RelativeLayout recorderCounterView = rootView.findViewById(id);
            if (recorderCounterView == null) {
                break missingId;
            }

            // The root must be a RelativeLayout, or this cast throws ClassCastException.
            return new RecordingButtonBinding((RelativeLayout) rootView, recorderButton,
                    recorderCounterText, recorderCounterView);
        }
        // Turns id into its resource name for the message. For example, a failed
        // recorderCounterText lookup gives a name ending in "id/recorderCounterText".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

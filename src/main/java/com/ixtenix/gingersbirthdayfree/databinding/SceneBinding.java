/*
 * Binds the scene layout: a RelativeLayout root with two ImageViews, three LinearLayouts and an
 * UpdateAppView, each found by id. inflate inflates the layout without attaching, adds the root to
 * parent when attachToParent is true, and passes it to bind. bind runs the six lookups in a fixed
 * order and throws, naming the first id not found. The root is exposed both through getRoot and
 * through the scene field.
 */
package com.ixtenix.gingersbirthdayfree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixtenix.gingersbirthdayfree.R;
import com.ixtenix.talkingfriends.gui.view.UpdateAppView;

public final class SceneBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView candleGameCloseButton;

    @NonNull
    public final ImageView eatingWithGingerButton;

    @NonNull
    public final LinearLayout infoAndGridBtnZone;

    @NonNull
    public final LinearLayout recAndVideoBtnZone;

    @NonNull
    public final RelativeLayout scene;

    @NonNull
    public final LinearLayout topSceneLayout;

    @NonNull
    public final UpdateAppView updateAppView;

    /**
     * Only bind calls this, once every lookup has succeeded, so each field is non-null. scene and
     * rootView receive the same object.
     */
    private SceneBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView candleGameCloseButton, @NonNull ImageView eatingWithGingerButton,
            @NonNull LinearLayout infoAndGridBtnZone, @NonNull LinearLayout recAndVideoBtnZone,
            @NonNull RelativeLayout scene, @NonNull LinearLayout topSceneLayout,
            @NonNull UpdateAppView updateAppView) {
        this.rootView = rootView;
        this.candleGameCloseButton = candleGameCloseButton;
        this.eatingWithGingerButton = eatingWithGingerButton;
        this.infoAndGridBtnZone = infoAndGridBtnZone;
        this.recAndVideoBtnZone = recAndVideoBtnZone;
        this.scene = scene;
        this.topSceneLayout = topSceneLayout;
        this.updateAppView = updateAppView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SceneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SceneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent gives the root layout params, while attach false returns the root itself.
        // addView attaches it afterwards and needs a non-null parent.
        View root = inflater.inflate(R.layout.scene, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SceneBinding bind(@NonNull View rootView) {
        int id;
        // id records the lookup in progress, so a break from this block leaves it naming the view
        // that was absent.
        missingId: {
            id = R.id.candleGameCloseButton;
            ImageView candleGameCloseButton = rootView.findViewById(id);
            if (candleGameCloseButton == null) {
                break missingId;
            }
            id = R.id.eatingWithGingerButton;
            ImageView eatingWithGingerButton = rootView.findViewById(id);
            if (eatingWithGingerButton == null) {
                break missingId;
            }
            id = R.id.infoAndGridBtnZone;
            LinearLayout infoAndGridBtnZone = rootView.findViewById(id);
            if (infoAndGridBtnZone == null) {
                break missingId;
            }
            id = R.id.recAndVideoBtnZone;
            LinearLayout recAndVideoBtnZone = rootView.findViewById(id);
            if (recAndVideoBtnZone == null) {
                break missingId;
            }

            // scene is the root cast to RelativeLayout, not a lookup. Because it sits after the
            // first four lookups, a root of the wrong type only raises ClassCastException once
            // those four have been found.
            RelativeLayout scene = (RelativeLayout) rootView;

            id = R.id.topSceneLayout;
            LinearLayout topSceneLayout = rootView.findViewById(id);
            if (topSceneLayout == null) {
                break missingId;
            }
            id = R.id.updateAppView;
            // The assignment casts the found view to UpdateAppView, so a different view class
            // under this id throws ClassCastException.
            UpdateAppView updateAppView = rootView.findViewById(id);
            if (updateAppView == null) {
                break missingId;
            }

            // rootView is cast again here and is the same object as scene.
            return new SceneBinding((RelativeLayout) rootView, candleGameCloseButton,
                    eatingWithGingerButton, infoAndGridBtnZone, recAndVideoBtnZone, scene,
                    topSceneLayout, updateAppView);
        }
        // For example, if the topSceneLayout lookup returned null, id is R.id.topSceneLayout and
        // the message ends with "id/topSceneLayout".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the eating scene layout so callers get its close button and auto-resizing title as typed
 * fields. inflate builds the view from eating_with_ginger_scene and passes the root to bind, which
 * checks both children in order and throws a NullPointerException naming the first missing ID.
 */
package com.ixtenix.gingersbirthdayfree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixtenix.gingersbirthdayfree.R;
import com.ixtenix.talkingfriends.gui.AutoResizeTextView;

public final class EatingWithGingerSceneBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout eatingScene;

  @NonNull
  public final ImageView eatingWithGingerButtonClose;

  /**
   * The view under eating_with_ginger_title must be an AutoResizeTextView or a subclass, or the
   * typed lookup in bind throws ClassCastException.
   */
  @NonNull
  public final AutoResizeTextView eatingWithGingerTitle;

  private EatingWithGingerSceneBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout eatingScene, @NonNull ImageView eatingWithGingerButtonClose,
      @NonNull AutoResizeTextView eatingWithGingerTitle) {
    this.rootView = rootView;
    this.eatingScene = eatingScene;
    this.eatingWithGingerButtonClose = eatingWithGingerButtonClose;
    this.eatingWithGingerTitle = eatingWithGingerTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EatingWithGingerSceneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EatingWithGingerSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root; the addView below does the
    // attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.eating_with_ginger_scene, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EatingWithGingerSceneBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The scene field is the root itself, not a child lookup, so eatingScene and getRoot()
      // return the same object; a root that is not a RelativeLayout throws ClassCastException
      // here, before any child is checked.
      RelativeLayout eatingScene = (RelativeLayout) rootView;

      id = R.id.eatingWithGingerButtonClose;
      ImageView eatingWithGingerButtonClose = rootView.findViewById(id);
      if (eatingWithGingerButtonClose == null) {
        break missingId;
      }

      id = R.id.eating_with_ginger_title;
      AutoResizeTextView eatingWithGingerTitle = rootView.findViewById(id);
      if (eatingWithGingerTitle == null) {
        break missingId;
      }

      return new EatingWithGingerSceneBinding((RelativeLayout) rootView, eatingScene,
          eatingWithGingerButtonClose, eatingWithGingerTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the recorder_menu_ringtone layout, whose root RelativeLayout is the only view it exposes,
 * so bind needs no child lookups and only checks and casts the root.
 */
package com.ixtenix.talkingfriends.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixtenix.talkingfriends.R;

public final class RecorderMenuRingtoneBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private RecorderMenuRingtoneBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecorderMenuRingtoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecorderMenuRingtoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view separately so that bind gets the layout root; parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.recorder_menu_ringtone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecorderMenuRingtoneBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException unless the layout root is a RelativeLayout.
    return new RecorderMenuRingtoneBinding((RelativeLayout) rootView);
  }
}

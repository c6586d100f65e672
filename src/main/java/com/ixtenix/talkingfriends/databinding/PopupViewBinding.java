/*
 * Holds typed references to the eight child views of the popup_view layout, whose root is a
 * PopupView. inflate creates the layout and hands it to bind. bind looks up each view by ID and
 * either builds the binding or throws a NullPointerException naming the first missing ID. All
 * fields are final and set once in the private constructor, so a binding never holds a null view.
 */
package com.ixtenix.talkingfriends.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixtenix.talkingfriends.R;
import com.ixtenix.talkingfriends.gui.PopupView;

public final class PopupViewBinding implements ViewBinding {
  @NonNull
  private final PopupView rootView;

  @NonNull
  public final Button buttonWatchAnother;

  @NonNull
  public final TextView getMoreFoodTextView;

  @NonNull
  public final TextView popupAmount;

  @NonNull
  public final ImageView popupAppIcon;

  @NonNull
  public final ConstraintLayout popupBubbleLayout;

  @NonNull
  public final ImageView popupDialogButtonClose;

  @NonNull
  public final ProgressBar popupDialogProgressBar;

  @NonNull
  public final ImageView rewardIcon;

  /**
   * Private so the only way to get an instance is through bind, after every lookup has succeeded.
   */
  private PopupViewBinding(@NonNull PopupView rootView, @NonNull Button buttonWatchAnother,
      @NonNull TextView getMoreFoodTextView, @NonNull TextView popupAmount,
      @NonNull ImageView popupAppIcon, @NonNull ConstraintLayout popupBubbleLayout,
      @NonNull ImageView popupDialogButtonClose, @NonNull ProgressBar popupDialogProgressBar,
      @NonNull ImageView rewardIcon) {
    this.rootView = rootView;
    this.buttonWatchAnother = buttonWatchAnother;
    this.getMoreFoodTextView = getMoreFoodTextView;
    this.popupAmount = popupAmount;
    this.popupAppIcon = popupAppIcon;
    this.popupBubbleLayout = popupBubbleLayout;
    this.popupDialogButtonClose = popupDialogButtonClose;
    this.popupDialogProgressBar = popupDialogProgressBar;
    this.rewardIcon = rewardIcon;
  }

  @Override
  @NonNull
  public PopupView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToParent false so the layout root, not the parent, is returned.
    // The parent, when given, still supplies layout params.
    View root = inflater.inflate(R.layout.popup_view, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, otherwise addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Labelled block: each failed lookup breaks out with id still holding the ID that failed. For
    // example, if popupAmount is missing, id equals R.id.popupAmount and the remaining views are
    // not searched.
    missingId: {
      id = R.id.buttonWatchAnother;
      Button buttonWatchAnother = rootView.findViewById(id);
      if (buttonWatchAnother == null) {
        break missingId;
      }

      id = R.id.getMoreFoodTextView;
      TextView getMoreFoodTextView = rootView.findViewById(id);
      if (getMoreFoodTextView == null) {
        break missingId;
      }

      id = R.id.popupAmount;
      TextView popupAmount = rootView.findViewById(id);
      if (popupAmount == null) {
        break missingId;
      }

      id = R.id.popupAppIcon;
      ImageView popupAppIcon = rootView.findViewById(id);
      if (popupAppIcon == null) {
        break missingId;
      }

      id = R.id.popupBubbleLayout;
      ConstraintLayout popupBubbleLayout = rootView.findViewById(id);
      if (popupBubbleLayout == null) {
        break missingId;
      }

      id = R.id.popupDialogButtonClose;
      ImageView popupDialogButtonClose = rootView.findViewById(id);
      if (popupDialogButtonClose == null) {
        break missingId;
      }

      id = R.id.popupDialogProgressBar;
      ProgressBar popupDialogProgressBar = rootView.findViewById(id);
      if (popupDialogProgressBar == null) {
        break missingId;
      }

      id = R.id.rewardIcon;
      ImageView rewardIcon = rootView.findViewById(id);
      if (rewardIcon == null) {
        break missingId;
      }

      // The root must be a PopupView, otherwise this cast throws ClassCastException.
      return new PopupViewBinding((PopupView) rootView, buttonWatchAnother, getMoreFoodTextView,
          popupAmount, popupAppIcon, popupBubbleLayout, popupDialogButtonClose,
          popupDialogProgressBar, rewardIcon);
    }
    // Turns the numeric ID into its resource name so the exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

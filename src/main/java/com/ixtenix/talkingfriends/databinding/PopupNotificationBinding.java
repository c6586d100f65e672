/*
 * Binds the popup_notification layout to typed fields, so callers can reach its eleven child views
 * without doing their own lookups. inflate creates the layout and passes its root to bind. bind
 * looks up every required child by id and builds the binding only when all of them are present.
 * The first absent child stops the lookups, and bind throws an error naming that id, so a layout
 * edit that drops or renames a view fails at bind time rather than later when the view is used.
 * The layout root must be a PopupView, which getRoot returns.
 */
package com.ixtenix.talkingfriends.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixtenix.talkingfriends.R;
import com.ixtenix.talkingfriends.gui.O7TextView;
import com.ixtenix.talkingfriends.gui.PopupView;

public final class PopupNotificationBinding implements ViewBinding {
  @NonNull
  private final PopupView rootView;

  @NonNull
  public final Button buttonWatchAnother;

  @NonNull
  public final TextView getMoreFoodTextView;

  @NonNull
  public final O7TextView popupAmount;

  @NonNull
  public final LinearLayout popupAmountWrapper;

  @NonNull
  public final ImageView popupAppIcon;

  @NonNull
  public final RelativeLayout popupBubbleLayout;

  @NonNull
  public final ImageView popupDialogButtonClose;

  @NonNull
  public final ProgressBar popupDialogProgressBar;

  @NonNull
  public final LinearLayout popupFreeTextLayout;

  @NonNull
  public final ImageView rewardIcon;

  @NonNull
  public final TextView rewardTypeTextView;

  /**
   * Private, so instances come only from bind, after every view has been found non-null.
   */
  private PopupNotificationBinding(@NonNull PopupView rootView,
      @NonNull Button buttonWatchAnother, @NonNull TextView getMoreFoodTextView,
      @NonNull O7TextView popupAmount, @NonNull LinearLayout popupAmountWrapper,
      @NonNull ImageView popupAppIcon, @NonNull RelativeLayout popupBubbleLayout,
      @NonNull ImageView popupDialogButtonClose, @NonNull ProgressBar popupDialogProgressBar,
      @NonNull LinearLayout popupFreeTextLayout, @NonNull ImageView rewardIcon,
      @NonNull TextView rewardTypeTextView) {
    this.rootView = rootView;
    this.buttonWatchAnother = buttonWatchAnother;
    this.getMoreFoodTextView = getMoreFoodTextView;
    this.popupAmount = popupAmount;
    this.popupAmountWrapper = popupAmountWrapper;
    this.popupAppIcon = popupAppIcon;
    this.popupBubbleLayout = popupBubbleLayout;
    this.popupDialogButtonClose = popupDialogButtonClose;
    this.popupDialogProgressBar = popupDialogProgressBar;
    this.popupFreeTextLayout = popupFreeTextLayout;
    this.rewardIcon = rewardIcon;
    this.rewardTypeTextView = rewardTypeTextView;
  }

  @Override
  @NonNull
  public PopupView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot apply the root's layout_ attributes, and the caller must
    // add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and uses parent only to build the root's layout params. This way
    // bind receives the layout root itself, rather than the parent that inflate would return when
    // attaching.
    View root = inflater.inflate(R.layout.popup_notification, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupNotificationBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the error below can name the missing view.
    int id;
    // Any failed lookup breaks out of this labeled block past the return, leaving id set to the
    // view that was not found. For example, a layout without rewardIcon exits with id equal to
    // R.id.rewardIcon.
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
      O7TextView popupAmount = rootView.findViewById(id);
      if (popupAmount == null) {
        break missingId;
      }

      id = R.id.popupAmountWrapper;
      LinearLayout popupAmountWrapper = rootView.findViewById(id);
      if (popupAmountWrapper == null) {
        break missingId;
      }

      id = R.id.popupAppIcon;
      ImageView popupAppIcon = rootView.findViewById(id);
      if (popupAppIcon == null) {
        break missingId;
      }

      id = R.id.popupBubbleLayout;
      RelativeLayout popupBubbleLayout = rootView.findViewById(id);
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

      id = R.id.popupFreeTextLayout;
      LinearLayout popupFreeTextLayout = rootView.findViewById(id);
      if (popupFreeTextLayout == null) {
        break missingId;
      }

      id = R.id.rewardIcon;
      ImageView rewardIcon = rootView.findViewById(id);
      if (rewardIcon == null) {
        break missingId;
      }

      id = R.id.rewardTypeTextView;
      TextView rewardTypeTextView = rootView.findViewById(id);
      if (rewardTypeTextView == null) {
        break missingId;
      }

      // Reached only when all eleven views exist; the cast throws ClassCastException if the
      // inflated root is not a PopupView.
      return new PopupNotificationBinding((PopupView) rootView, buttonWatchAnother,
          getMoreFoodTextView, popupAmount, popupAmountWrapper, popupAppIcon, popupBubbleLayout,
          popupDialogButtonClose, popupDialogProgressBar, popupFreeTextLayout, rewardIcon,
          rewardTypeTextView);
    }
    // getResourceName yields the full package:type/entry form, so the message ends with something
    // like <package>:id/rewardIcon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

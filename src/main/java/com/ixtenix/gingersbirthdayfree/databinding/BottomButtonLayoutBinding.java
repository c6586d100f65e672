/*
 * Binds the bottom button bar layout to typed view references, so callers reach its buttons,
 * counters, progress bar and wrappers without looking each one up. The inflate overloads build the
 * view tree from bottom_button_layout and pass its root to bind. bind finds all 25 child views by
 * ID, checks them one at a time and passes them with the root to the private constructor only once
 * every one is present. A missing view stops binding with a NullPointerException that names the
 * first absent ID, so a returned binding always holds non-null fields.
 */
package com.ixtenix.gingersbirthdayfree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixtenix.gingersbirthday.view.HorizontalProgressBar;
import com.ixtenix.gingersbirthdayfree.R;

/**
 * Every field is final and set once in the constructor, so a binding reflects the view tree as it
 * was at bind time; views added or replaced later do not show up in these fields.
 */
public final class BottomButtonLayoutBinding implements ViewBinding {
  /**
   * The layout's top-level view, reached through getRoot; it is typed as RelativeLayout because
   * bind casts the passed root to that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomButtonLine;

  @NonNull
  public final RelativeLayout bottomButtonLineTmp;

  @NonNull
  public final ImageView buttonGamewall;

  @NonNull
  public final ImageView buttonStore;

  @NonNull
  public final ImageView buyFoodButton;

  @NonNull
  public final TextView candleCounter;

  @NonNull
  public final ImageView candleGameButton;

  @NonNull
  public final LinearLayout foodBuyButtonAboveCounter;

  @NonNull
  public final TextView foodBuyButtonAboveCounterText;

  @NonNull
  public final LinearLayout foodBuyButtonBelowCounter;

  @NonNull
  public final TextView foodBuyButtonBelowCounterText;

  @NonNull
  public final RelativeLayout foodBuyButtonWrapper;

  @NonNull
  public final LinearLayout heightPlaceholder;

  @NonNull
  public final ImageView horizontalProgressBarPlaceholder;

  /**
   * Uses the app's own HorizontalProgressBar class, so the view under the ID progressBar must be
   * that class or a subclass, or the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final HorizontalProgressBar progressBar;

  @NonNull
  public final RelativeLayout progressBarWrapper;

  @NonNull
  public final ImageView puzzleButton;

  @NonNull
  public final ImageView puzzleButton1;

  @NonNull
  public final ImageView puzzleButton2;

  @NonNull
  public final ImageView puzzleButton3;

  @NonNull
  public final RelativeLayout puzzleButtonWrapper;

  @NonNull
  public final ImageView snackButton;

  @NonNull
  public final ConstraintLayout topButtonLineTmp;

  /**
   * Typed only as View, so any view class may sit under this ID; callers must cast it to reach
   * anything more specific.
   */
  @NonNull
  public final View watchAdButtonLayout;

  @NonNull
  public final ImageView whistleButton;

  private BottomButtonLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomButtonLine, @NonNull RelativeLayout bottomButtonLineTmp,
      @NonNull ImageView buttonGamewall, @NonNull ImageView buttonStore,
      @NonNull ImageView buyFoodButton, @NonNull TextView candleCounter,
      @NonNull ImageView candleGameButton, @NonNull LinearLayout foodBuyButtonAboveCounter,
      @NonNull TextView foodBuyButtonAboveCounterText,
      @NonNull LinearLayout foodBuyButtonBelowCounter,
      @NonNull TextView foodBuyButtonBelowCounterText,
      @NonNull RelativeLayout foodBuyButtonWrapper, @NonNull LinearLayout heightPlaceholder,
      @NonNull ImageView horizontalProgressBarPlaceholder,
      @NonNull HorizontalProgressBar progressBar, @NonNull RelativeLayout progressBarWrapper,
      @NonNull ImageView puzzleButton, @NonNull ImageView puzzleButton1,
      @NonNull ImageView puzzleButton2, @NonNull ImageView puzzleButton3,
      @NonNull RelativeLayout puzzleButtonWrapper, @NonNull ImageView snackButton,
      @NonNull ConstraintLayout topButtonLineTmp, @NonNull View watchAdButtonLayout,
      @NonNull ImageView whistleButton) {
    this.rootView = rootView;
    this.bottomButtonLine = bottomButtonLine;
    this.bottomButtonLineTmp = bottomButtonLineTmp;
    this.buttonGamewall = buttonGamewall;
    this.buttonStore = buttonStore;
    this.buyFoodButton = buyFoodButton;
    this.candleCounter = candleCounter;
    this.candleGameButton = candleGameButton;
    this.foodBuyButtonAboveCounter = foodBuyButtonAboveCounter;
    this.foodBuyButtonAboveCounterText = foodBuyButtonAboveCounterText;
    this.foodBuyButtonBelowCounter = foodBuyButtonBelowCounter;
    this.foodBuyButtonBelowCounterText = foodBuyButtonBelowCounterText;
    this.foodBuyButtonWrapper = foodBuyButtonWrapper;
    this.heightPlaceholder = heightPlaceholder;
    this.horizontalProgressBarPlaceholder = horizontalProgressBarPlaceholder;
    this.progressBar = progressBar;
    this.progressBarWrapper = progressBarWrapper;
    this.puzzleButton = puzzleButton;
    this.puzzleButton1 = puzzleButton1;
    this.puzzleButton2 = puzzleButton2;
    this.puzzleButton3 = puzzleButton3;
    this.puzzleButtonWrapper = puzzleButtonWrapper;
    this.snackButton = snackButton;
    this.topButtonLineTmp = topButtonLineTmp;
    this.watchAdButtonLayout = watchAdButtonLayout;
    this.whistleButton = whistleButton;
  }

  /**
   * Returns the same root that bind received, which is the view to add to a hierarchy or set as
   * content.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflate(inflater, null, false): the result has no parent, so the caller must
   * attach getRoot() itself.
   */
  @NonNull
  public static BottomButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because attaching calls parent.addView
   * and a null parent throws NullPointerException.
   */
  @NonNull
  public static BottomButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the inflater returns the layout's
    // own root rather than the parent, and bind receives the right view; the addView below does
    // the attaching.
    View root = inflater.inflate(R.layout.bottom_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child under rootView in a fixed order; rootView must be a
   * RelativeLayout, or the cast in the return throws ClassCastException after all lookups have
   * passed.
   */
  @NonNull
  public static BottomButtonLayoutBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a failed lookup the code below the block
    // knows which ID to name in the exception.
    int id;
    // The labeled block is a jump target: a failed lookup breaks out to the throw below, while
    // full success returns from inside the block, so the throw runs only on failure.
    missingId: {
      // findViewById searches rootView and its descendants; assigning to a typed local casts the
      // match, so a view of another class under this ID throws ClassCastException instead of
      // breaking out.
      id = R.id.bottom_button_line;
      LinearLayout bottomButtonLine = rootView.findViewById(id);
      if (bottomButtonLine == null) {
        break missingId;
      }

      id = R.id.bottom_button_line_tmp;
      RelativeLayout bottomButtonLineTmp = rootView.findViewById(id);
      if (bottomButtonLineTmp == null) {
        break missingId;
      }

      id = R.id.buttonGamewall;
      ImageView buttonGamewall = rootView.findViewById(id);
      if (buttonGamewall == null) {
        break missingId;
      }

      id = R.id.buttonStore;
      ImageView buttonStore = rootView.findViewById(id);
      if (buttonStore == null) {
        break missingId;
      }

      id = R.id.buyFoodButton;
      ImageView buyFoodButton = rootView.findViewById(id);
      if (buyFoodButton == null) {
        break missingId;
      }

      id = R.id.candleCounter;
      TextView candleCounter = rootView.findViewById(id);
      if (candleCounter == null) {
        break missingId;
      }

      id = R.id.candleGameButton;
      ImageView candleGameButton = rootView.findViewById(id);
      if (candleGameButton == null) {
        break missingId;
      }

      id = R.id.foodBuyButtonAboveCounter;
      LinearLayout foodBuyButtonAboveCounter = rootView.findViewById(id);
      if (foodBuyButtonAboveCounter == null) {
        break missingId;
      }

      id = R.id.foodBuyButtonAboveCounterText;
      TextView foodBuyButtonAboveCounterText = rootView.findViewById(id);
      if (foodBuyButtonAboveCounterText == null) {
        break missingId;
      }

      id = R.id.foodBuyButtonBelowCounter;
      LinearLayout foodBuyButtonBelowCounter = rootView.findViewById(id);
      if (foodBuyButtonBelowCounter == null) {
        break missingId;
      }

      id = R.id.foodBuyButtonBelowCounterText;
      TextView foodBuyButtonBelowCounterText = rootView.findViewById(id);
      if (foodBuyButtonBelowCounterText == null) {
        break missingId;
      }

      id = R.id.foodBuyButtonWrapper;
      RelativeLayout foodBuyButtonWrapper = rootView.findViewById(id);
      if (foodBuyButtonWrapper == null) {
        break missingId;
      }

      id = R.id.heightPlaceholder;
      LinearLayout heightPlaceholder = rootView.findViewById(id);
      if (heightPlaceholder == null) {
        break missingId;
      }

      id = R.id.horizontalProgressBarPlaceholder;
      ImageView horizontalProgressBarPlaceholder = rootView.findViewById(id);
      if (horizontalProgressBarPlaceholder == null) {
        break missingId;
      }

      id = R.id.progressBar;
      HorizontalProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressBarWrapper;
      RelativeLayout progressBarWrapper = rootView.findViewById(id);
      if (progressBarWrapper == null) {
        break missingId;
      }

      id = R.id.puzzleButton;
      ImageView puzzleButton = rootView.findViewById(id);
      if (puzzleButton == null) {
        break missingId;
      }

      id = R.id.puzzleButton1;
      ImageView puzzleButton1 = rootView.findViewById(id);
      if (puzzleButton1 == null) {
        break missingId;
      }

      id = R.id.puzzleButton2;
      ImageView puzzleButton2 = rootView.findViewById(id);
      if (puzzleButton2 == null) {
        break missingId;
      }

      id = R.id.puzzleButton3;
      ImageView puzzleButton3 = rootView.findViewById(id);
      if (puzzleButton3 == null) {
        break missingId;
      }

      id = R.id.puzzleButtonWrapper;
      RelativeLayout puzzleButtonWrapper = rootView.findViewById(id);
      if (puzzleButtonWrapper == null) {
        break missingId;
      }

      id = R.id.snackButton;
      ImageView snackButton = rootView.findViewById(id);
      if (snackButton == null) {
        break missingId;
      }

      // Lookups stop at the first failure: if both this view and whistleButton were missing, the
      // exception would name top_button_line_tmp only.
      id = R.id.top_button_line_tmp;
      ConstraintLayout topButtonLineTmp = rootView.findViewById(id);
      if (topButtonLineTmp == null) {
        break missingId;
      }

      id = R.id.watchAdButtonLayout;
      View watchAdButtonLayout = rootView.findViewById(id);
      if (watchAdButtonLayout == null) {
        break missingId;
      }

      id = R.id.whistleButton;
      ImageView whistleButton = rootView.findViewById(id);
      if (whistleButton == null) {
        break missingId;
      }

      // Reached only when all 25 lookups succeeded; the arguments must follow the constructor's
      // parameter order, since neighbours share types (for example the four puzzle ImageViews) and
      // a swap would still compile.
      return new BottomButtonLayoutBinding((RelativeLayout) rootView, bottomButtonLine,
          bottomButtonLineTmp, buttonGamewall, buttonStore, buyFoodButton, candleCounter,
          candleGameButton, foodBuyButtonAboveCounter, foodBuyButtonAboveCounterText,
          foodBuyButtonBelowCounter, foodBuyButtonBelowCounterText, foodBuyButtonWrapper,
          heightPlaceholder, horizontalProgressBarPlaceholder, progressBar, progressBarWrapper,
          puzzleButton, puzzleButton1, puzzleButton2, puzzleButton3, puzzleButtonWrapper,
          snackButton, topButtonLineTmp, watchAdButtonLayout, whistleButton);
    }
    // Resolves the numeric ID to its full name, e.g.
    // "com.ixtenix.gingersbirthdayfree:id/whistleButton", for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, which keeps the @NonNull contract of bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

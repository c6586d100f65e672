/*
 * Binds the food purchase screen: a ViewFlipper and two included sub-layouts. bind looks up the
 * flipper and both includes by ID and builds a nested FoodBuyViewBinding for the first include, so
 * callers reach that sub-layout's children through foodBuyViewInclude. A missing view ends binding
 * with a NullPointerException naming its ID.
 */
package com.ixtenix.gingersbirthdayfree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixtenix.gingersbirthdayfree.R;

public final class FoodBuyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ViewFlipper foodBuyViewFlipper;

  /**
   * A nested binding rather than a raw view; its getRoot() is the included view found under
   * foodBuyViewInclude.
   */
  @NonNull
  public final FoodBuyViewBinding foodBuyViewInclude;

  /**
   * Kept as a plain View with no nested binding, so callers must look up its children themselves.
   */
  @NonNull
  public final View foodOffersViewInclude;

  private FoodBuyBinding(@NonNull RelativeLayout rootView,
      @NonNull ViewFlipper foodBuyViewFlipper, @NonNull FoodBuyViewBinding foodBuyViewInclude,
      @NonNull View foodOffersViewInclude) {
    this.rootView = rootView;
    this.foodBuyViewFlipper = foodBuyViewFlipper;
    this.foodBuyViewInclude = foodBuyViewInclude;
    this.foodOffersViewInclude = foodOffersViewInclude;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FoodBuyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FoodBuyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.food_buy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FoodBuyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.foodBuyViewFlipper;
      ViewFlipper foodBuyViewFlipper = rootView.findViewById(id);
      if (foodBuyViewFlipper == null) {
        break missingId;
      }

      id = R.id.foodBuyViewInclude;
      View foodBuyViewInclude = rootView.findViewById(id);
      if (foodBuyViewInclude == null) {
        break missingId;
      }
      // Binding the include here means a missing child inside it throws from
      // FoodBuyViewBinding.bind with that child's ID, not foodBuyViewInclude, and it does so
      // before foodOffersViewInclude is checked.
      FoodBuyViewBinding binding_foodBuyViewInclude = FoodBuyViewBinding.bind(foodBuyViewInclude);

      id = R.id.foodOffersViewInclude;
      View foodOffersViewInclude = rootView.findViewById(id);
      if (foodOffersViewInclude == null) {
        break missingId;
      }

      return new FoodBuyBinding((RelativeLayout) rootView, foodBuyViewFlipper,
          binding_foodBuyViewInclude, foodOffersViewInclude);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

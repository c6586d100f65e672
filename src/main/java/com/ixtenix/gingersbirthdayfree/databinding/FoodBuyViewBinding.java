/*
 * Binds the food purchase list panel whose root is the app's FoodBuyView, exposing its header
 * include, list, empty-state text, inner container and a header description text.
 * FoodBuyBinding.bind also calls bind here on its included view, so a missing ID in this panel
 * surfaces while binding that outer screen as well as when this layout is inflated alone. Lookups
 * run in declaration order and stop at the first absent ID with a NullPointerException.
 */
package com.ixtenix.gingersbirthdayfree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixtenix.gingersbirthday.food.buy.FoodBuyView;
import com.ixtenix.gingersbirthdayfree.R;

public final class FoodBuyViewBinding implements ViewBinding {
  @NonNull
  private final FoodBuyView rootView;

  /**
   * Kept as a plain View; its children are not bound here.
   */
  @NonNull
  public final View foodBuyHeaderInclude;

  @NonNull
  public final ListView foodBuyList;

  /**
   * Only its presence is required here; nothing in this class connects it to foodBuyList.
   */
  @NonNull
  public final TextView foodBuyListEmptyView;

  /**
   * Typed as LinearLayout, unlike the private root, which bind casts to FoodBuyView.
   */
  @NonNull
  public final LinearLayout foodBuyView;

  @NonNull
  public final TextView wardrobeOffersHeaderDescriptionTextView;

  private FoodBuyViewBinding(@NonNull FoodBuyView rootView, @NonNull View foodBuyHeaderInclude,
      @NonNull ListView foodBuyList, @NonNull TextView foodBuyListEmptyView,
      @NonNull LinearLayout foodBuyView,
      @NonNull TextView wardrobeOffersHeaderDescriptionTextView) {
    this.rootView = rootView;
    this.foodBuyHeaderInclude = foodBuyHeaderInclude;
    this.foodBuyList = foodBuyList;
    this.foodBuyListEmptyView = foodBuyListEmptyView;
    this.foodBuyView = foodBuyView;
    this.wardrobeOffersHeaderDescriptionTextView = wardrobeOffersHeaderDescriptionTextView;
  }

  @Override
  @NonNull
  public FoodBuyView getRoot() {
    return rootView;
  }

  @NonNull
  public static FoodBuyViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FoodBuyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.food_buy_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FoodBuyViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.foodBuyHeaderInclude;
      View foodBuyHeaderInclude = rootView.findViewById(id);
      if (foodBuyHeaderInclude == null) {
        break missingId;
      }

      id = R.id.foodBuyList;
      ListView foodBuyList = rootView.findViewById(id);
      if (foodBuyList == null) {
        break missingId;
      }

      id = R.id.foodBuyListEmptyView;
      TextView foodBuyListEmptyView = rootView.findViewById(id);
      if (foodBuyListEmptyView == null) {
        break missingId;
      }

      id = R.id.foodBuyView;
      LinearLayout foodBuyView = rootView.findViewById(id);
      if (foodBuyView == null) {
        break missingId;
      }

      id = R.id.wardrobeOffersHeaderDescriptionTextView;
      TextView wardrobeOffersHeaderDescriptionTextView = rootView.findViewById(id);
      if (wardrobeOffersHeaderDescriptionTextView == null) {
        break missingId;
      }

      // The root cast to FoodBuyView comes last, so a wrong root class surfaces as
      // ClassCastException only once every child ID has resolved.
      return new FoodBuyViewBinding((FoodBuyView) rootView, foodBuyHeaderInclude, foodBuyList,
          foodBuyListEmptyView, foodBuyView, wardrobeOffersHeaderDescriptionTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

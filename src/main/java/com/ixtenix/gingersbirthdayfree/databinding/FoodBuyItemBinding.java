/*
 * Binds one food purchase row whose root is the app's FoodBuyItemView, giving typed access to its
 * background, caption, icon, main layout, number, number icon and price views. inflate builds the
 * row from food_buy_item and attaches it only when asked, then bind checks all seven children in
 * declaration order and casts the root last. The first missing child stops binding with a
 * NullPointerException naming that ID, and a root of another class throws ClassCastException.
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

import com.ixtenix.gingersbirthday.food.buy.FoodBuyItemView;
import com.ixtenix.gingersbirthdayfree.R;

/**
 * The root is typed as FoodBuyItemView, so getRoot() gives callers that class without a cast.
 */
public final class FoodBuyItemBinding implements ViewBinding {
  @NonNull
  private final FoodBuyItemView rootView;

  @NonNull
  public final ImageView foodBuyItemBackground;

  @NonNull
  public final TextView foodBuyItemCaption;

  @NonNull
  public final ImageView foodBuyItemIcon;

  /**
   * Found under the snake_case ID food_buy_item_main_layout, unlike the camelCase IDs of the other
   * children.
   */
  @NonNull
  public final RelativeLayout foodBuyItemMainLayout;

  @NonNull
  public final TextView foodBuyItemNumber;

  @NonNull
  public final ImageView foodBuyItemNumberIcon;

  @NonNull
  public final TextView foodBuyItemPrice;

  private FoodBuyItemBinding(@NonNull FoodBuyItemView rootView,
      @NonNull ImageView foodBuyItemBackground, @NonNull TextView foodBuyItemCaption,
      @NonNull ImageView foodBuyItemIcon, @NonNull RelativeLayout foodBuyItemMainLayout,
      @NonNull TextView foodBuyItemNumber, @NonNull ImageView foodBuyItemNumberIcon,
      @NonNull TextView foodBuyItemPrice) {
    this.rootView = rootView;
    this.foodBuyItemBackground = foodBuyItemBackground;
    this.foodBuyItemCaption = foodBuyItemCaption;
    this.foodBuyItemIcon = foodBuyItemIcon;
    this.foodBuyItemMainLayout = foodBuyItemMainLayout;
    this.foodBuyItemNumber = foodBuyItemNumber;
    this.foodBuyItemNumberIcon = foodBuyItemNumberIcon;
    this.foodBuyItemPrice = foodBuyItemPrice;
  }

  @Override
  @NonNull
  public FoodBuyItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static FoodBuyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only with attachToParent false; a non-null parent with false still lets the
   * inflater give the row layout parameters from that parent without adding it.
   */
  @NonNull
  public static FoodBuyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.food_buy_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a FoodBuyItemView containing all seven child IDs; the cast to FoodBuyItemView
   * runs only after every lookup has passed.
   */
  @NonNull
  public static FoodBuyItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.foodBuyItemBackground;
      ImageView foodBuyItemBackground = rootView.findViewById(id);
      if (foodBuyItemBackground == null) {
        break missingId;
      }

      id = R.id.foodBuyItemCaption;
      TextView foodBuyItemCaption = rootView.findViewById(id);
      if (foodBuyItemCaption == null) {
        break missingId;
      }

      id = R.id.foodBuyItemIcon;
      ImageView foodBuyItemIcon = rootView.findViewById(id);
      if (foodBuyItemIcon == null) {
        break missingId;
      }

      id = R.id.food_buy_item_main_layout;
      RelativeLayout foodBuyItemMainLayout = rootView.findViewById(id);
      if (foodBuyItemMainLayout == null) {
        break missingId;
      }

      id = R.id.foodBuyItemNumber;
      TextView foodBuyItemNumber = rootView.findViewById(id);
      if (foodBuyItemNumber == null) {
        break missingId;
      }

      id = R.id.foodBuyItemNumberIcon;
      ImageView foodBuyItemNumberIcon = rootView.findViewById(id);
      if (foodBuyItemNumberIcon == null) {
        break missingId;
      }

      id = R.id.foodBuyItemPrice;
      TextView foodBuyItemPrice = rootView.findViewById(id);
      if (foodBuyItemPrice == null) {
        break missingId;
      }

      // Arguments follow the constructor order; three TextViews and three ImageViews sit among
      // them, so swapping same-typed views would compile and bind the wrong widgets.
      return new FoodBuyItemBinding((FoodBuyItemView) rootView, foodBuyItemBackground,
          foodBuyItemCaption, foodBuyItemIcon, foodBuyItemMainLayout, foodBuyItemNumber,
          foodBuyItemNumberIcon, foodBuyItemPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

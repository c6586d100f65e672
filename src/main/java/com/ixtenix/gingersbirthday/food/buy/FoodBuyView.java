/*
 * List screen of food buy rows under a header that shows the food count. init must run once, after
 * inflation and before updateView, removeItem or updateNumber, because it looks up the child views
 * and creates the adapter. In the layout editor, onFinishInflate runs init with no state manager.
 * updateView refills the adapter from the list the state builds, optionally dropping free rows.
 * Activation calls are forwarded to the header and the attached rows.
 */
package com.ixtenix.gingersbirthday.food.buy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixtenix.funnetworks.ui.event.ActivateListener;
import com.ixtenix.gingersbirthdayfree.R;
import com.ixtenix.talkingfriends.gui.view.wardrobe.offers.view.WardrobeHeaderView;
import com.ixtenix.talkingfriends.ui.state.UiStateManager;

import java.util.List;

public class FoodBuyView extends RelativeLayout implements ActivateListener {

	/**
	 * Guards init so the views and the adapter are set up only once.
	 */
	private boolean init;
	
	private WardrobeHeaderView headerView;
	private ListView listView;
	private View emptyListView;
	
	private ArrayAdapter<FoodBuyItem> listAdapter;
	
	private boolean showOnlyPaidItems;

	public FoodBuyView(Context context) {
		super(context);
		init = false;
		showOnlyPaidItems = false;
	}

	public FoodBuyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init = false;
		showOnlyPaidItems = false;
	}

	public FoodBuyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init = false;
		showOnlyPaidItems = false;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		if (isInEditMode()) {
			init(null);
		} else {
			// Wait for init.
		}
	}

	public void init(final UiStateManager stateManager) {
		if (!init) {
			init = true;
			
			headerView = (WardrobeHeaderView) findViewById(R.id.foodBuyHeaderInclude);
			listView = (ListView) findViewById(R.id.foodBuyList);
			emptyListView = findViewById(R.id.foodBuyListEmptyView);
			
			headerView.init(stateManager);
			headerView.showCurrentGoldCoinsBalance(false);
			headerView.setPriceLineClickable(false);
			
			// Resource id 0 is never used because getView is overridden. Each new row is inflated
			// from the item layout and initialised once; recycled rows are only updated with the
			// new item.
			listAdapter = new ArrayAdapter<FoodBuyItem>(getContext(), 0) {
				
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {

					if (convertView == null) {
						convertView = View.inflate(FoodBuyView.this.getContext(), R.layout.food_buy_item, null);
						((FoodBuyItemView) convertView).init(stateManager);
					} else {
						// Use convert view.
					}
					
					FoodBuyItem item = getItem(position);
					((FoodBuyItemView) convertView).updateView(item);
					
					return convertView;
				}
			};
			listView.setAdapter(listAdapter);
			// Shown in place of the list whenever the adapter is empty.
			listView.setEmptyView(emptyListView);
		} else {
			// Already initialized. Skip.
		}
	}
	
	public void updateView(List<FoodBuyItem> buyItems) {
		// Auto-notify is off while clearing and adding, so the list refreshes once.
		// notifyDataSetChanged turns it back on, so a later removeItem refreshes the list by
		// itself.
		listAdapter.setNotifyOnChange(false);
		listAdapter.clear();
		
		for (FoodBuyItem buyItem : buyItems) {
			// Keeps an item when the filter is off or its pack is not free.
			if (!showOnlyPaidItems || (showOnlyPaidItems && !buyItem.getPack().isFree())) {
			    listAdapter.add(buyItem);
			}
		}
		
		listAdapter.notifyDataSetChanged();
	}
	
	public void removeItem(FoodBuyItem buyItem) {
		listAdapter.remove(buyItem);
	}
	
	public void updateNumber(int number) {
		headerView.setCurrentGoldCoinsBalance(number);
	}

	@Override
	public void onActivate() {
		headerView.onActivate();
		
		// Only rows currently attached to the list are reached; rows scrolled out of view get no
		// call.
		for (int idx = 0; idx < listView.getChildCount(); idx++) {
			View foodView = listView.getChildAt(idx);
			if (foodView instanceof FoodBuyItemView) {
				FoodBuyItemView foodBuyItemView = (FoodBuyItemView)foodView;
				foodBuyItemView.onActivate();
			} else {
				// Not FoodBuyItemView.
			}
		}
	}

	@Override
	public void onDeactivate() {
		headerView.onDeactivate();
		
		for (int idx = 0; idx < listView.getChildCount(); idx++) {
			View foodView = listView.getChildAt(idx);
			if (foodView instanceof FoodBuyItemView) {
				FoodBuyItemView foodBuyItemView = (FoodBuyItemView)foodView;
				foodBuyItemView.onDeactivate();
			} else {
				// Not FoodBuyItemView.
			}
		}
	}
	
	public void setShowOnlyPaidItems(boolean show) {
		showOnlyPaidItems = show;
	}
}

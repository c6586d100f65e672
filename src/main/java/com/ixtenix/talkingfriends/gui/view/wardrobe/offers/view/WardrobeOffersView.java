/*
 * Holds a wardrobe offers screen made of a header, a list of offer rows, an empty-state view and a
 * footer, all looked up by id after inflation. Enabling or disabling the screen toggles the header
 * and every offer row currently in the list. Once init has the page's state manager, the list
 * shows the offers the offer walls returned (a loading sign while they load), and a tap on an
 * enabled row fires WardrobeAction.OFFER_CLICK with its offer at the current state.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.offers.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.funnetworks.ui.event.ActivateListener;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.gingersbirthday.R;
import com.ixtenix.talkingfriends.gui.view.wardrobe.offers.WardrobeAction;
import com.ixtenix.talkingfriends.offers.OfferProvider;
import com.ixtenix.talkingfriends.ui.state.UiStateManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import ui.Enableable;

public class WardrobeOffersView extends RelativeLayout implements Enableable, ActivateListener {

    public WardrobeHeaderView headerView;

    public ViewGroup containerView;
    public ListView offersList;
    public View emptyView;
    public LinearLayout footerLayout;

    private ArrayAdapter<OfferProvider.Offer> listAdapter;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WardrobeOffersView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        headerView = (WardrobeHeaderView) findViewById(R.id.wardrobeOffersHeaderInclude);
        offersList = (ListView) findViewById(R.id.wardrobeOffersList);
        emptyView = findViewById(R.id.wardrobeOffersEmptyView);
        TextView emptyViewText = (TextView) findViewById(R.id.wardrobeOffersEmptyText);


        footerLayout = (LinearLayout) findViewById(R.id.wardrobeBar);

    }
    public void setShouldHideEarnTextView(final boolean hide) {
    }

    public void init(final UiStateManager stateManager) {
        headerView.init(stateManager);
        headerView.setHeaderText(getResources().getString(R.string.wardrobe_offers_title));
        headerView.setPriceLineClickable(false);

        listAdapter = new ArrayAdapter<OfferProvider.Offer>(getContext(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.wardrobe_offer_item, null);
                }
                bindOffer(convertView, getItem(position));
                return convertView;
            }
        };
        offersList.setAdapter(listAdapter);
        offersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // a row of a disabled screen ignores the tap
                if (view == null || view.isEnabled()) {
                    stateManager.fireAction(stateManager.getCurrentState(), WardrobeAction.OFFER_CLICK,
                            listAdapter.getItem(position));
                }
            }
        });
    }

    private void bindOffer(View row, OfferProvider.Offer offer) {
        ((TextView) row.findViewById(R.id.wardrobeOfferItemTitle)).setText(offer.getTitle());
        ((TextView) row.findViewById(R.id.wardrobeOfferItemPoints)).setText("+" + offer.getPoints());
        final ImageView icon = (ImageView) row.findViewById(R.id.wardrobeOfferItemIcon);
        final String image = offer.getImage();
        icon.setImageResource(R.drawable.wardrobe_offer_icon);
        icon.setTag(image);
        if (image != null) {
            new Thread("OfferIcon") {
                @Override
                public void run() {
                    final Bitmap bitmap = loadIcon(image);
                    if (bitmap != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // the row may show another offer by now
                                if (image.equals(icon.getTag())) {
                                    icon.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                }
            }.start();
        }
    }

    private static Bitmap loadIcon(String image) {
        try {
            InputStream in = new URL(image).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Logger.warning("Offer icon not loaded: " + image);
            return null;
        }
    }

    /** Clears the list and shows the loading sign. */
    public void showOffersLoading() {
        offersList.setEmptyView(null);
        emptyView.setVisibility(View.GONE);
        listAdapter.clear();
        findViewById(R.id.wardrobeOffersLoading).setVisibility(View.VISIBLE);
    }

    /** Shows the loaded offers (the empty view when there are none). */
    public void updateView(List<OfferProvider.Offer> offers) {
        findViewById(R.id.wardrobeOffersLoading).setVisibility(View.GONE);
        listAdapter.setNotifyOnChange(false);
        listAdapter.clear();
        if (offers != null) {
            listAdapter.addAll(offers);
        }
        listAdapter.notifyDataSetChanged();
        offersList.setEmptyView(emptyView);
    }

    /** The count shown in the header (the food-buy screen shows its food there). */
    public void updateGoldCoinBalance(int balance) {
        headerView.setCurrentGoldCoinsBalance(balance);
    }

    @Override
    public final void enable() {
        headerView.setEnabled(true);
        // Reaches only the rows the ListView currently has attached; rows it creates later are not
        // touched here, and children that are not offer item views are skipped.
        for (int i = 0; i < offersList.getChildCount(); ++i) {
            View child = offersList.getChildAt(i);
            if (child instanceof WardrobeOfferItemView) {
                ((WardrobeOfferItemView) child).setEnabled(true);
            }
        }

    }

    @Override
    public final void disable() {
        // Mirrors enable, with the same limit to attached offer rows.
        headerView.setEnabled(false);
        for (int i = 0; i < offersList.getChildCount(); ++i) {
            View child = offersList.getChildAt(i);
            if (child instanceof WardrobeOfferItemView) {
                ((WardrobeOfferItemView) child).setEnabled(false);
            }
        }
    }

    @Override
    public void onActivate() {
        enable();
    }

    @Override
    public void onDeactivate() {
        disable();
    }
}

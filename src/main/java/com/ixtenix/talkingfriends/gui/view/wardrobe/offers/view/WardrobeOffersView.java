/*
 * Offers page of a wardrobe-style screen (the food-buy screen): a header, the list of offers the
 * offer walls returned, a loading sign while they load and an empty view when there are none.
 * A tap on an offer fires WardrobeAction.OFFER_CLICK with the offer at the current state.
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

public class WardrobeOffersView extends RelativeLayout implements ActivateListener {

    private WardrobeHeaderView headerView;
    private ListView offersList;
    private View emptyView;
    private View loadingView;

    private ArrayAdapter<OfferProvider.Offer> listAdapter;
    private UiStateManager stateManager;
    private boolean active = true;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WardrobeOffersView(Context context) {
        super(context);
    }

    public WardrobeOffersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerView = (WardrobeHeaderView) findViewById(R.id.wardrobeOffersHeaderInclude);
        offersList = (ListView) findViewById(R.id.wardrobeOffersList);
        emptyView = findViewById(R.id.wardrobeOffersEmptyView);
        loadingView = findViewById(R.id.wardrobeOffersLoading);
    }

    public void init(final UiStateManager stateManager) {
        this.stateManager = stateManager;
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
                if (active) {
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
        loadingView.setVisibility(View.VISIBLE);
    }

    /** Shows the loaded offers (the empty view when there are none). */
    public void updateView(List<OfferProvider.Offer> offers) {
        loadingView.setVisibility(View.GONE);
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
    public void onActivate() {
        active = true;
        headerView.onActivate();
        offersList.setEnabled(true);
    }

    @Override
    public void onDeactivate() {
        active = false;
        headerView.onDeactivate();
        offersList.setEnabled(false);
    }
}

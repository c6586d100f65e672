/*
 * Builds on AbstractMainViewHelper: onViewFound wires the texts and buttons once, and the show and
 * hide overrides add a looping slideshow and a launch flag to its pause handling. Each image posts
 * the next one after its own delay on the image view; hiding cancels that post and reports the
 * flag to main.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * The promotion of the full version: a slideshow of asset pictures (each shown for its own time),
 * a text, an optional sash, a buy button and an optional "continue free" button. Buying goes
 * through the in-app purchase when there is one, otherwise to the paid app's store page. On hiding,
 * the main activity learns whether the promotion launched anything.
 */
public class PromoViewHelper extends AbstractMainViewHelper {

    private final String[] promoImgs;
    private final int[] promoImgsMs;
    private final String promoText;
    private final String defaultPaidStoreUrl;
    private final String iapId;
    private final String sashText;
    private final String freeBtnText;

    private ImageView imageView;
    private int imageIndex;
    private boolean launchedAnything;

    /**
     * Index 2 of three images advances to (2 + 1) % 3 = 0, so the slideshow loops.
     */
    private final Runnable nextImage = new Runnable() {
        @Override
        public void run() {
            showImage((imageIndex + 1) % promoImgs.length);
        }
    };

    public PromoViewHelper(MainProxy main, int viewId, String[] promoImgs, int[] promoImgsMs,
                           String promoText, String defaultPaidStoreUrl, String iapId,
                           String sashText, String freeBtnText) {
        super(main, viewId);
        this.promoImgs = promoImgs;
        this.promoImgsMs = promoImgsMs;
        this.promoText = promoText;
        this.defaultPaidStoreUrl = defaultPaidStoreUrl;
        this.iapId = iapId;
        this.sashText = sashText;
        this.freeBtnText = freeBtnText;
    }

    @Override
    protected void onViewFound(View view) {
        imageView = view.findViewById(R.id.promoImage);
        ((TextView) view.findViewById(R.id.promoText)).setText(promoText);

        TextView sash = view.findViewById(R.id.promoSash);
        sash.setText(sashText);
        // A null text hides the sash, and likewise the free button below.
        sash.setVisibility(sashText == null ? View.GONE : View.VISIBLE);

        view.findViewById(R.id.promoBuy).setOnClickListener(v -> buy());

        TextView free = view.findViewById(R.id.promoFree);
        free.setText(freeBtnText);
        free.setVisibility(freeBtnText == null ? View.GONE : View.VISIBLE);
        free.setOnClickListener(v -> {
            main.promoFree();
            hideView();
        });
    }

    @Override
    protected synchronized boolean showViewInternal() {
        boolean shown = super.showViewInternal();
        if (shown) {
            // Reset on each showing, so the report at hiding covers only this showing.
            launchedAnything = false;
            // Without images, no picture is loaded and no advance is posted.
            if (promoImgs != null && promoImgs.length > 0) {
                showImage(0);
            }
        }
        return shown;
    }

    @Override
    protected synchronized boolean hideViewInternal() {
        boolean hidden = super.hideViewInternal();
        if (hidden) {
            imageView.removeCallbacks(nextImage);
            main.hasPromoLaunchedAnything(launchedAnything);
        }
        return hidden;
    }

    private void showImage(int index) {
        imageIndex = index;
        try (InputStream in = main.getAssets().open(promoImgs[index])) {
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // An asset that cannot be opened leaves a blank picture, but the slideshow still moves
            // on.
            imageView.setImageDrawable(null);
        }
        // A single image, missing timings or an index beyond the timing array stops the advance
        // there: with three images and timings {2000, 3000}, the third image stays.
        if (promoImgs.length > 1 && promoImgsMs != null && index < promoImgsMs.length) {
            imageView.postDelayed(nextImage, promoImgsMs[index]);
        }
    }

    private void buy() {
        launchedAnything = true;
        // The purchase route needs both an iap id and a purchase manager; if there is no store url
        // either, only the view hides, with the flag still true.
        if (iapId != null && main.getPurchaseManager() != null) {
            main.getPurchaseManager().buy(iapId);
        } else if (defaultPaidStoreUrl != null) {
            try {
                main.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(defaultPaidStoreUrl)));
            } catch (ActivityNotFoundException e) {
                // With no app to open the store url, nothing counts as launched; the view still
                // hides.
                launchedAnything = false;
            }
        }
        hideView();
    }
}

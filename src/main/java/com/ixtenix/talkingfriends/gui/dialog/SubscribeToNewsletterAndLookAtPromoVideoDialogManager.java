package com.ixtenix.talkingfriends.gui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.ixtenix.funnetworks.ui.YesNoDialogCallback;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Offers the promo video the grid names ({@code promoVideoUrl}) or, without one, the newsletter
 * sign-up ({@code newsletterUrl}). Each url is offered once; yes opens it. With nothing left to
 * offer there is no dialog.
 */
public class SubscribeToNewsletterAndLookAtPromoVideoDialogManager {

    static final String GRID_PROMO_VIDEO_URL = "promoVideoUrl";
    static final String GRID_NEWSLETTER_URL = "newsletterUrl";
    static final String PREF_OFFERED_URLS = "promoDialogOfferedUrls";

    private final Activity activity;

    public SubscribeToNewsletterAndLookAtPromoVideoDialogManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * The offer dialog, or null when the grid names nothing that has not been offered. The
     * callback hears the answer after a yes has opened the url.
     */
    public Dialog checkAndSubscribeNewsletterOrLookAtPromoVideo(final String scene, final YesNoDialogCallback callback) {
        final SharedPreferences gridPreferences = Util.getGridSharedPreferences(activity);
        final Set<String> offered = new HashSet<>(gridPreferences.getStringSet(PREF_OFFERED_URLS, new HashSet<String>()));

        final String label;
        final String url;
        final int messageResId;
        String videoUrl = gridPreferences.getString(GRID_PROMO_VIDEO_URL, null);
        String newsletterUrl = gridPreferences.getString(GRID_NEWSLETTER_URL, null);
        if (videoUrl != null && !offered.contains(videoUrl)) {
            label = "video";
            url = videoUrl;
            messageResId = R.string.promo_video_dialog;
        } else if (newsletterUrl != null && !offered.contains(newsletterUrl)) {
            label = "newsletter";
            url = newsletterUrl;
            messageResId = R.string.newsletter_dialog;
        } else {
            return null;
        }

        offered.add(url);
        gridPreferences.edit().putStringSet(PREF_OFFERED_URLS, offered).apply();
        Analytics.logEvent("PromoDialog", scene, label);

        return CommonYesNoDialogFactory.createO7Dialog(activity, CommonOkDialogFactory.NO_TITLE, messageResId,
                new YesNoDialogCallback() {
                    @Override
                    public void onYes() {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            // nothing opens the url
                        }
                        callback.onYes();
                    }

                    @Override
                    public void onNo() {
                        callback.onNo();
                    }

                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }
                });
    }
}

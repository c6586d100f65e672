// Stand-in for the AdMarvel Android SDK's AdMarvelView; only the members this project calls. No ad
// network is reachable: every request ends with NO_AD_FOUND.
package com.admarvel.android.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import java.util.Map;

public class AdMarvelView extends LinearLayout {

    public interface AdMarvelViewListener {
        void onReceiveAd(AdMarvelView view);

        void onFailedToReceiveAd(AdMarvelView view, int errorCode, AdMarvelUtils.ErrorReason errorReason);

        void onClickAd(AdMarvelView view, String clickUrl);

        void onRequestAd(AdMarvelView view);

        void onExpand(AdMarvelView view);

        void onClose(AdMarvelView view);
    }

    private AdMarvelViewListener listener;

    public AdMarvelView(Context context) {
        super(context);
    }

    public void setListener(AdMarvelViewListener listener) {
        this.listener = listener;
    }

    public void setEnableClickRedirect(boolean enable) {
    }

    public void setEnableAutoScaling(boolean enable) {
    }

    public void setEnableFitToScreenForTablets(boolean enable) {
    }

    public void setDisableAnimation(boolean disable) {
    }

    public void start(Activity activity) {
    }

    public void resume(Activity activity) {
    }

    /**
     * This stub ignores targetParams, partnerId and siteId and sends no request, whereas the real
     * AdMarvelView uses them to request an ad from its server.
     */
    public void requestNewAd(Map<String, Object> targetParams, String partnerId, String siteId) {
        final AdMarvelViewListener l = listener;
        if (l == null) {
            return;
        }
        l.onRequestAd(this);
        new Handler(Looper.getMainLooper()).post(
                () -> l.onFailedToReceiveAd(this, 204, AdMarvelUtils.ErrorReason.NO_AD_FOUND));
    }
}

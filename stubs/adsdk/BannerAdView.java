// Stand-in for the SuperAwesome SDK's banner view, under the renamed package the MAX adapter
// imports; only the members this project calls. No network call: load() reports a loaded ad at
// once; display() shows a plain placeholder and reports it shown.
package adsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import tv.superawesome.lib.samodelspace.saad.SAAd;

public class BannerAdView extends TextView {
    private Function2<Integer, AdEvent, Unit> listener;
    private SAAd ad;

    public BannerAdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
    }

    public Function2<Integer, AdEvent, Unit> getListener() {
        return listener;
    }

    public void setListener(Function2<Integer, AdEvent, Unit> listener) {
        this.listener = listener;
    }

    public SAAd getAd() {
        return ad;
    }

    public void load(int placementId) {
        ad = new SAAd(placementId);
        fire(AdEvent.AD_LOADED);
    }

    public void display(Activity activity) {
        if (ad == null || !SaSetup.isSetUp()) {
            fire(AdEvent.AD_FAILED_TO_SHOW);
            return;
        }
        setVisibility(VISIBLE);
        fire(AdEvent.AD_SHOWN);
    }

    private void fire(AdEvent event) {
        if (listener != null) {
            listener.invoke(ad == null ? 0 : ad.placementId, event);
        }
    }
}

package com.ixtenix.talkingfriends.gui.view.infowebview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.grid.GridManager;

import java.util.Locale;

/**
 * The page area of the info screen. How-to-play and copyright are the app's own pages (assets
 * info/about[-lang].html, info/copyright.html); shop, website, privacy policy and EULA open in the
 * browser, which leaves the app.
 */
public class InfoWebMainView extends WebView {
    static final String WEBSITE_URL = "https://website.example/";
    static final String EULA_URL = "https://website.example/eula/";

    private boolean leftApp;

    public InfoWebMainView(Context context) {
        super(context);
    }

    public void handleButtonClick(int action) {
        String language = Locale.getDefault().getLanguage();
        switch (action) {
            case InfoWebActions.BUTTON_HOW_TO_PLAY:
                loadUrl("file:///android_asset/info/about" + ("en".equals(language) ? "" : "-" + language) + ".html");
                break;
            case InfoWebActions.LINK_COPYRIGHT:
                loadUrl("file:///android_asset/info/copyright.html");
                break;
            case InfoWebActions.BUTTON_URL_SHOP:
                openExternal(GridManager.getShopHtmlUrl(getContext()));
                break;
            case InfoWebActions.BUTTON_URL_WEBSITE:
                openExternal(WEBSITE_URL);
                break;
            case InfoWebActions.LINK_PRIVACY:
                openExternal(FunNetworks.getPrivacyPolicyUrl(getContext()));
                break;
            case InfoWebActions.LINK_EULA:
                openExternal(EULA_URL + language);
                break;
            default:
                throw new IllegalArgumentException("Unknown info action " + action);
        }
    }

    private void openExternal(String url) {
        if (url == null) {
            return;
        }
        try {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            leftApp = true;
        } catch (ActivityNotFoundException e) {
            // no browser: stay on the info screen
        }
    }

    /** The user was sent out of the app (browser) from this screen. */
    public boolean hasLeftApp() {
        return leftApp;
    }
}

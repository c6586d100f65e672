package com.ixtenix.funnetworks.webview;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtenix.funnetworks.util.ActionUtils;

/**
 * Loads http(s) pages in the web view; any other link (store, mail, intent) and links marked for
 * the browser with the "o7url" prefix (o7urlhttp://..., o7urlhttps://...) are handed to the app
 * that opens them.
 */
public class O7WebViewClient extends WebViewClient {
    static final String EXTERNAL_PREFIX = "o7url";

    private final Activity activity;

    public O7WebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(EXTERNAL_PREFIX + "http")) {
            ActionUtils.openUri(activity, Uri.parse(url.substring(EXTERNAL_PREFIX.length())));
            return true;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        ActionUtils.openUri(activity, Uri.parse(url));
        return true;
    }
}

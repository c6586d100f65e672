/*
 * Lets a soft view put a web view into a layout container, load the set URL in it and take it out
 * again. canShowInternal needs both a URL and a container found in the host activity, and
 * showInternal expects exactly those two. showInternal builds a new web view with JavaScript on,
 * fills the container with it and loads the page. Hiding and cancelling both remove and destroy
 * that web view. Back steps through the page history before hiding.
 */
package com.ixtenix.funnetworks.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A soft view showing one web page in a web view placed into a container of the activity's
 * layout (found by id). The page is loaded when the view is shown; back closes it.
 */
public abstract class WebSoftViewHelper extends AbstractSoftViewHelper {
    protected final Activity activity;
    private final int containerId;
    private String loadUrl;
    private WebView webView;

    protected WebSoftViewHelper(Activity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    public String getLoadUrl() {
        return loadUrl;
    }

    protected WebView getWebView() {
        return webView;
    }

    /**
     * Uses the inherited host when it is set, otherwise the activity given at construction.
     */
    private Activity hostActivity() {
        return host != null ? host : activity;
    }

    @Override
    protected boolean canShowInternal() {
        return loadUrl != null && hostActivity().findViewById(containerId) != null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void showInternal() {
        ViewGroup container = hostActivity().findViewById(containerId);
        webView = new WebView(hostActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        container.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.setVisibility(android.view.View.VISIBLE);
        webView.loadUrl(loadUrl);
    }

    @Override
    protected void hideInternal() {
        removeWebView();
    }

    @Override
    protected void cancelInternal() {
        removeWebView();
    }

    @Override
    protected boolean onBackPressedInternal() {
        // Back is always consumed: it goes one page back while there is history, and hides the
        // view only on the first page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            hide();
        }
        return true;
    }

    private void removeWebView() {
        if (webView == null) {
            return;
        }
        // The web view is detached from its parent before destroy. The field is cleared, so a
        // second hide or cancel returns early and back falls through to hide.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.destroy();
        webView = null;
    }
}

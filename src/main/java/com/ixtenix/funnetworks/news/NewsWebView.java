/*
 * WebView for HTML news that calls the page's Init() script on its first layout after the helper
 * resets layoutReady, and again whenever its bounds change.
 */
package com.ixtenix.funnetworks.news;

import android.content.Context;
import android.webkit.WebView;

final class NewsWebView extends WebView {
    final SoftHTMLNewsViewHelper helper;

    NewsWebView(SoftHTMLNewsViewHelper helper, Context context) {
        super(context);
        this.helper = helper;
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (changed || !helper.layoutReady) {
            helper.layoutReady = true;
            // Posted so the script runs after the layout pass; any exception from loadUrl is
            // swallowed.
            post(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadUrl("javascript:Init();");
                    } catch (Exception e) {
                    }
                }
            });
        }
    }
}

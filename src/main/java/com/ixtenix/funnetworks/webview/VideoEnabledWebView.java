/*
 * Remembers the chrome client only when it is a VideoEnabledWebChromeClient, so isVideoFullscreen
 * can ask it; with any other client, or none, that check returns false.
 */
package com.ixtenix.funnetworks.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebView whose HTML5 videos can go full screen through a {@link VideoEnabledWebChromeClient}.
 */
public class VideoEnabledWebView extends WebView {
    private VideoEnabledWebChromeClient videoEnabledWebChromeClient;

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Replaced on every call, so setting another client after a video-enabled one stops the
        // check from reading the old client.
        videoEnabledWebChromeClient = client instanceof VideoEnabledWebChromeClient
                ? (VideoEnabledWebChromeClient) client : null;
        super.setWebChromeClient(client);
    }

    /** A video of the page is playing full screen. */
    public boolean isVideoFullscreen() {
        return videoEnabledWebChromeClient != null && videoEnabledWebChromeClient.isVideoFullscreen();
    }
}

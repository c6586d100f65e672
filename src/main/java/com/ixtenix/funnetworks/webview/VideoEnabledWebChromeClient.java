/*
 * Keeps at most one full-screen video at a time. onShowCustomView adds the page's view to the web
 * view's parent and stores the callback, onHideCustomView removes it, restores both views and then
 * calls that callback, and onBackPressed reaches onHideCustomView through the UI thread. A
 * non-null videoView is the full-screen flag that every method checks.
 */
package com.ixtenix.funnetworks.webview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Shows a page's full-screen video over the web view (in the web view's parent) and hides the
 * close button meanwhile; back leaves full screen first.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {
    private final VideoEnabledWebView webView;
    private final Activity activity;
    private final View closeButton;

    private View videoView;
    private CustomViewCallback videoViewCallback;

    public VideoEnabledWebChromeClient(VideoEnabledWebView webView, Activity activity, View closeButton) {
        this.webView = webView;
        this.activity = activity;
        this.closeButton = closeButton;
    }

    public boolean isVideoFullscreen() {
        return videoView != null;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second request while a video is full screen is declined at once by reporting it
        // hidden, so the stored view and callback stay those of the first video.
        if (videoView != null) {
            callback.onCustomViewHidden();
            return;
        }
        ViewGroup parent = (ViewGroup) webView.getParent();
        // A web view not yet attached to a layout has no parent to host the video, so the request
        // is declined the same way.
        if (parent == null) {
            callback.onCustomViewHidden();
            return;
        }
        videoView = view;
        videoViewCallback = callback;
        parent.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setVisibility(View.INVISIBLE);
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHideCustomView() {
        if (videoView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) videoView.getParent();
        if (parent != null) {
            parent.removeView(videoView);
        }
        // Cleared before the callback runs, so a call back into onHideCustomView from it returns
        // early.
        videoView = null;
        webView.setVisibility(View.VISIBLE);
        if (closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
        }
        // The field is emptied before the call, so each shown video's callback fires once.
        CustomViewCallback callback = videoViewCallback;
        videoViewCallback = null;
        if (callback != null) {
            callback.onCustomViewHidden();
        }
    }

    /** Leaves full-screen video; returns false when no video was full screen. */
    public boolean onBackPressed() {
        if (videoView == null) {
            return false;
        }
        // The hide is posted, yet true is returned at once because a video was showing.
        activity.runOnUiThread(this::onHideCustomView);
        return true;
    }
}

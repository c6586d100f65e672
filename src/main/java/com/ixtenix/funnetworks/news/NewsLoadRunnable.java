/*
 * Runs off the UI thread to download a video news item fully, then marks the shared helper as
 * holding a loaded video and posts the callback to the UI thread. newsLoading is cleared on every
 * exit path.
 */
package com.ixtenix.funnetworks.news;

import java.io.File;

class NewsLoadRunnable implements Runnable {
    final SoftHTMLNewsViewHelper helper;
    final String url;
    final NewsLoadedCallback callback;

    NewsLoadRunnable(SoftHTMLNewsViewHelper helper, String url, NewsLoadedCallback callback) {
        this.helper = helper;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        File downloaded = helper.downloadVideo(url, false);
        if (downloaded == null) {
            helper.newsLoading = false;
            return;
        }

        // A second completed load skips the callback, so listeners hear of a loaded video only
        // once.
        if (helper.videoLoaded) {
            helper.newsLoading = false;
            // Already loaded, ignore
            return;
        }

        helper.videoLoaded = true;
        helper.htmlLoaded = false;
        helper.loadFinishTime = System.currentTimeMillis();

        helper.activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (callback != null)
                    callback.onNewsLoaded();
            }
        });
        helper.newsLoading = false;
    }
}

package com.ixtenix.promo.news;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * What the news pager does with the user's actions: it reports them and, on a tap, opens where the
 * creative leads. Closing moves the next opening on to the following creative.
 */
public class NewsInteraction {

    protected NewsManager newsManager;
    protected NewsEventReporter newsEventReporter;

    public void setNewsManager(NewsManager newsManager) {
        this.newsManager = newsManager;
    }

    public void setNewsEventReporter(NewsEventReporter newsEventReporter) {
        this.newsEventReporter = newsEventReporter;
    }

    public NewsManager getNewsManager() {
        return newsManager;
    }

    public void opened(NewsContext newsContext) {
        newsEventReporter.opened(newsContext);
    }

    public void closed(NewsContext newsContext) {
        newsEventReporter.closed(newsContext);
        newsContext.moveToNextCreative();
    }

    public void shown(NewsContext newsContext, NewsCreativeHandler creativeHandler) {
        newsEventReporter.shown(newsContext, creativeHandler);
    }

    /**
     * Reports the tap and opens the creative's url; a creative without one, or a url no app can
     * open, only reports.
     */
    public void clicked(NewsContext newsContext, NewsCreativeHandler creativeHandler, Activity activity) {
        newsEventReporter.clicked(newsContext, creativeHandler);
        String url = creativeHandler.getNewsCreativeData().getClickUrl();
        if (url != null && activity != null) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // nothing handles the url
            }
        }
    }

    public void textureLoadFailed(NewsContext newsContext, NewsCreativeHandler creativeHandler, boolean overlayImage) {
        newsEventReporter.textureLoadFailed(newsContext, creativeHandler, overlayImage);
    }

    public NewsCreativeHandler getUpcomingCreativeHandler(NewsContext newsContext) {
        return newsContext.getUpcomingCreativeHandler();
    }

    public boolean shouldCloseOnPause(NewsContext newsContext) {
        return newsContext.getData().isCloseOnPause();
    }
}

package com.ixtenix.promo.news;

import android.content.Context;

import com.ixtenix.funnetworks.analytics.bigquery.BigQueryEvent;
import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the news events of one kind to the BigQuery tracker, group "promo-news": P1 is the kind,
 * P2 the creative id (when the event concerns one), P5 the time stamp of the grid answer the news
 * came from, and the custom data the event's details.
 */
public abstract class NewsEventReporter {

    public static final String GROUP_ID = "promo-news";

    private BigQueryTracker bigQueryTracker;
    private Context context;
    private NewsGridDataProxy newsGridDataProxy;

    /** The kind of news reported, "manual" or "auto". */
    protected abstract String getNewsType();

    public void setBigQueryTracker(BigQueryTracker bigQueryTracker) {
        this.bigQueryTracker = bigQueryTracker;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setNewsGridDataProxy(NewsGridDataProxy newsGridDataProxy) {
        this.newsGridDataProxy = newsGridDataProxy;
    }

    public void dataLoaded(NewsContext newsContext) {
        report("data-loaded", null, details("creatives", newsContext.getPreparer().getCreativeHandlers().size()));
    }

    public void opened(NewsContext newsContext) {
        NewsCreativeHandler upcoming = newsContext.getUpcomingCreativeHandler();
        report("opened", upcoming == null ? null : upcoming.getNewsCreativeData().getId(), null);
    }

    public void closed(NewsContext newsContext) {
        report("closed", null, null);
    }

    public void shown(NewsContext newsContext, NewsCreativeHandler creativeHandler) {
        report("shown", creativeHandler.getNewsCreativeData().getId(), null);
    }

    public void clicked(NewsContext newsContext, NewsCreativeHandler creativeHandler) {
        report("clicked", creativeHandler.getNewsCreativeData().getId(),
                details("url", creativeHandler.getNewsCreativeData().getClickUrl()));
    }

    public void textureLoadFailed(NewsContext newsContext, NewsCreativeHandler creativeHandler, boolean overlayImage) {
        report("texture-load-failed", creativeHandler.getNewsCreativeData().getId(),
                details("image", overlayImage ? "overlay" : "background"));
    }

    /** The news was due but not shown, for the reason given; auto tells the automatic news. */
    public void onShowSkip(NewsContext newsContext, String reason, boolean auto) {
        report(auto ? "auto-show-skip" : "show-skip", null, details("reason", reason));
    }

    protected void report(String eventId, String creativeId, String customData) {
        if (bigQueryTracker == null || context == null) {
            return;
        }
        BigQueryEvent.Builder builder = new BigQueryEvent.Builder(GROUP_ID, eventId);
        builder.setP1(getNewsType());
        builder.setP2(creativeId);
        if (newsGridDataProxy != null) {
            builder.setP5(String.valueOf(newsGridDataProxy.getGridTimestamp()));
        }
        builder.setCustomData(customData);
        bigQueryTracker.addEvent(builder.build(context), false);
    }

    protected static String details(String key, Object value) {
        try {
            return new JSONObject().put(key, value == null ? JSONObject.NULL : value).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}

package com.ixtenix.promo.news;

import android.content.Context;

import com.ixtenix.promo.news.creative.image.PromoCreativeImageHandlerPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the current news of one kind: builds it from the grid data (through the data parser),
 * starts loading its images and says when it can be shown. It rebuilds whenever the grid data
 * changes.
 */
public abstract class NewsManager implements NewsGridDataProxy.OnNewsDataChangedListener {

    protected Context context;
    protected NewsGridDataProxy newsGridDataProxy;
    protected NewsDataParser newsDataParser;
    protected NewsEventReporter newsEventReporter;
    protected PromoCreativeImageHandlerPool imageHandlerPool;

    private volatile NewsContext currentNewsContext;

    /** Name of this kind's section in the grid's news data. */
    protected abstract String getNewsDataKey();

    public void setContext(Context context) {
        this.context = context;
    }

    public void setNewsGridDataProxy(NewsGridDataProxy newsGridDataProxy) {
        this.newsGridDataProxy = newsGridDataProxy;
    }

    public void setNewsDataParser(NewsDataParser newsDataParser) {
        this.newsDataParser = newsDataParser;
    }

    public void setNewsEventReporter(NewsEventReporter newsEventReporter) {
        this.newsEventReporter = newsEventReporter;
    }

    public void setImageHandlerPool(PromoCreativeImageHandlerPool imageHandlerPool) {
        this.imageHandlerPool = imageHandlerPool;
    }

    /** Builds the news from the grid data at hand and follows later changes. */
    public void init() {
        newsGridDataProxy.addOnNewsDataChangedListener(this);
        refresh();
    }

    @Override
    public void onNewsDataChanged() {
        refresh();
    }

    /**
     * Rebuilds the current news from the grid data. Without data or creatives there is no current
     * news.
     */
    public synchronized void refresh() {
        NewsData data = newsDataParser.parse(newsGridDataProxy.getNewsSection(getNewsDataKey()));
        if (data == null || data.getCreatives().isEmpty()) {
            currentNewsContext = null;
            return;
        }
        List<NewsCreativeHandler> handlers = new ArrayList<>();
        for (NewsCreativeData creative : data.getCreatives()) {
            handlers.add(createCreativeHandler(creative));
        }
        currentNewsContext = new NewsContext(data, new NewsPreparer(handlers));
        if (newsEventReporter != null) {
            newsEventReporter.dataLoaded(currentNewsContext);
        }
    }

    protected NewsCreativeHandler createCreativeHandler(NewsCreativeData creative) {
        return new NewsCreativeHandler(creative,
                imageHandlerPool.getImageHandler(creative.getImageUrl()),
                imageHandlerPool.getImageHandler(creative.getOverlayImageUrl()));
    }

    public NewsContext getCurrentNewsContext() {
        return currentNewsContext;
    }

    /** There is news and the first image of each of its creatives has finished loading. */
    public boolean isNewsReady() {
        NewsContext newsContext = currentNewsContext;
        return newsContext != null && newsContext.getPreparer().isPrepared();
    }
}

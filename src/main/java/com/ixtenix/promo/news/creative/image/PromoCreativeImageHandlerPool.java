package com.ixtenix.promo.news.creative.image;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hands out one image handler per url and loads each in the background, one at a time. A url asked
 * for again gets the same handler, so news built again from the same data shares the loads.
 */
public class PromoCreativeImageHandlerPool {

    private final Map<String, PromoCreativeImageHandler> handlers = new HashMap<>();
    private final ExecutorService loader = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "promo-creative-images");
        thread.setDaemon(true);
        return thread;
    });
    private PromoCreativeImageCachePool cachePool;

    public void setCachePool(PromoCreativeImageCachePool cachePool) {
        this.cachePool = cachePool;
    }

    /**
     * The handler of the image at url, loading in the background when new; null or empty url gives
     * null (no image).
     */
    public synchronized PromoCreativeImageHandler getImageHandler(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        PromoCreativeImageHandler handler = handlers.get(url);
        if (handler == null || (handler.isDone() && !handler.isReady())) {
            // A failed load is tried again when the url is asked for anew.
            final PromoCreativeImageHandler newHandler = new PromoCreativeImageHandler(url);
            handlers.put(url, newHandler);
            final PromoCreativeImageCachePool pool = cachePool;
            loader.execute(() -> newHandler.load(pool));
            handler = newHandler;
        }
        return handler;
    }
}

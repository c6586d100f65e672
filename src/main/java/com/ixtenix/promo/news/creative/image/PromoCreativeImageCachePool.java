package com.ixtenix.promo.news.creative.image;

import android.util.LruCache;

/**
 * Memory cache of downloaded creative images by url, so a creative shown again (or named again by
 * new news data) is not downloaded twice. The least recently used images go first once the cache
 * holds more than its size in bytes.
 */
public class PromoCreativeImageCachePool {

    public static final int DEFAULT_MAX_SIZE_BYTES = 8 * 1024 * 1024;

    private final LruCache<String, byte[]> cache;

    public PromoCreativeImageCachePool() {
        this(DEFAULT_MAX_SIZE_BYTES);
    }

    public PromoCreativeImageCachePool(int maxSizeBytes) {
        cache = new LruCache<String, byte[]>(maxSizeBytes) {
            @Override
            protected int sizeOf(String key, byte[] value) {
                return value.length;
            }
        };
    }

    public byte[] get(String url) {
        return cache.get(url);
    }

    public void put(String url, byte[] imageData) {
        cache.put(url, imageData);
    }
}

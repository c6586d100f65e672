package com.ixtenix.promo.news;

import com.ixtenix.promo.news.ui.NewsPageFragment;

/**
 * Told by a news page when its creative has been laid out (with its adjusted width) and when a
 * panoramic creative starts following the device's motion.
 */
public interface OnNewsPageController {
    void onCreativeSet(NewsPageFragment page);

    void onPanoramicCreativeSet(NewsPageFragment page);
}

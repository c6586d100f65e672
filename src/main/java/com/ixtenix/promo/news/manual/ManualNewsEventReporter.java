/*
 * Sends manual-news events through the base reporter's report call, tagging each with the news
 * type below.
 */
package com.ixtenix.promo.news.manual;

import com.ixtenix.promo.news.NewsContext;
import com.ixtenix.promo.news.NewsCreativeHandler;
import com.ixtenix.promo.news.NewsEventReporter;

/**
 * Reports the manual news, including grid button pictures that fail to load.
 */
public class ManualNewsEventReporter extends NewsEventReporter {
    @Override
    protected String getNewsType() {
        return "manual";
    }

    public void buttonTextureLoadFailed(NewsContext newsContext, ManualNewsButtonHandler buttonHandler) {
        // A button handler that is not also a creative handler has no creative data, so the report
        // then carries a null creative id.
        String creativeId = buttonHandler instanceof NewsCreativeHandler
                ? ((NewsCreativeHandler) buttonHandler).getNewsCreativeData().getId() : null;
        // The details name the button image as the picture that failed.
        report("texture-load-failed", creativeId, details("image", "button"));
    }
}

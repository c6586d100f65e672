/*
 * Tests three pieces of the promo news code on their own. The manual parser turns JSON into news
 * data, the context cycles which creative comes next, and the image handler pool loads each url
 * once into a cache. The image test writes a real file into a temporary folder and builds file
 * urls to it and to a missing file. It then polls until each handler reports done.
 */
package com.ixtenix.promo.news;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixtenix.promo.news.creative.image.PromoCreativeImageCachePool;
import com.ixtenix.promo.news.creative.image.PromoCreativeImageHandler;
import com.ixtenix.promo.news.creative.image.PromoCreativeImageHandlerPool;
import com.ixtenix.promo.news.manual.ManualNewsCreativeData;
import com.ixtenix.promo.news.manual.ManualNewsCreativeDataParser;
import com.ixtenix.promo.news.manual.ManualNewsDataParser;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsDataTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void manualSectionParsesItsCreativesAndSkipsThoseWithoutId() throws Exception {
        ManualNewsDataParser parser = new ManualNewsDataParser();
        // parse turns each creative with the parser set here.
        parser.setCreativeDataParser(new ManualNewsCreativeDataParser());
        // Three creatives: a complete one, one without an id, and one with an unknown button type
        // and no image.
        NewsData data = parser.parse(new JSONObject("{\"swipingEnabled\":false,\"creatives\":["
                + "{\"id\":\"a\",\"image\":\"https://cdn.example/a.png\",\"buttonType\":\"gold\","
                + "\"overlayImagePosition\":\"BOTTOM\",\"buttonImage\":\"https://cdn.example/ab.png\"},"
                + "{\"image\":\"https://cdn.example/nameless.png\"},"
                + "{\"id\":\"b\",\"buttonType\":\"unknown\",\"panoramic\":true}]}"));

        assertFalse(data.isSwipingEnabled());
        assertFalse(data.isCloseOnPause()); // manual news stays open over a pause by default
        // The creative without an id is dropped, leaving a and b in input order.
        assertEquals(2, data.getCreatives().size());
        NewsCreativeData a = data.getCreatives().get(0);
        assertEquals(NewsButtonType.GOLD, a.getButtonType());
        assertEquals(NewsCreativeData.OverlayImagePosition.BOTTOM, a.getOverlayImagePosition());
        assertEquals("https://cdn.example/ab.png", ((ManualNewsCreativeData) a).getButtonImageUrl());
        NewsCreativeData b = data.getCreatives().get(1);
        // An unrecognised button type falls back to LILA.
        assertEquals(NewsButtonType.LILA, b.getButtonType());
        assertNull(b.getImageUrl());
        assertTrue(b.isPanoramicView());
        // A null input gives null, not empty news data.
        assertNull(parser.parse(null));
    }

    @Test
    public void eachClosingStartsTheNextOpeningAtTheFollowingCreative() {
        List<NewsCreativeHandler> handlers = new ArrayList<>();
        for (String id : new String[]{"a", "b", "c"}) {
            // The creatives have no image url, so the preparer has nothing to load.
            handlers.add(new NewsCreativeHandler(new NewsCreativeData(id, null, null, null,
                    NewsButtonType.BLUE, null, false, null), null, null));
        }
        NewsContext context = new NewsContext(new NewsData(true, false, new ArrayList<>()), new NewsPreparer(handlers));

        assertTrue(context.getPreparer().isPrepared()); // no images to wait for
        assertSame(handlers.get(0), context.getUpcomingCreativeHandler());
        // Each move advances the cursor by one and wraps after the last: 0, then 1, then 2, then
        // back to 0.
        context.moveToNextCreative();
        context.moveToNextCreative();
        assertSame(handlers.get(2), context.getUpcomingCreativeHandler());
        context.moveToNextCreative();
        assertSame(handlers.get(0), context.getUpcomingCreativeHandler());
    }

    @Test
    public void imagesLoadOncePerUrlAndFailedLoadsAreDoneButNotReady() throws Exception {
        File image = folder.newFile("creative.png");
        // The contents are compared byte for byte below, so any bytes will do.
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        PromoCreativeImageHandlerPool pool = new PromoCreativeImageHandlerPool();
        PromoCreativeImageCachePool cache = new PromoCreativeImageCachePool();
        pool.setCachePool(cache);

        String url = image.toURI().toString();
        PromoCreativeImageHandler handler = pool.getImageHandler(url);
        // Points at a file that is never created, which forces a failed load.
        PromoCreativeImageHandler missing = pool.getImageHandler(new File(folder.getRoot(), "none.png").toURI().toString());
        awaitDone(handler);
        awaitDone(missing);

        assertTrue(handler.isReady());
        assertArrayEquals(new byte[]{1, 2, 3}, handler.getImageData());
        // The loaded bytes are also stored in the cache pool under the same url.
        assertArrayEquals(new byte[]{1, 2, 3}, cache.get(url));
        // A second request for the same url returns the pooled handler instead of starting another
        // load.
        assertSame(handler, pool.getImageHandler(url));
        // The failed handler counts as done but not ready.
        assertFalse(missing.isReady());
        // A null url gets no handler.
        assertNull(pool.getImageHandler(null));
    }

    private static void awaitDone(PromoCreativeImageHandler handler) throws InterruptedException {
        // Polls for up to 200 rounds of 10 ms, about 2 seconds, because the handlers finish
        // loading off the test thread.
        for (int i = 0; i < 200 && !handler.isDone(); i++) {
            Thread.sleep(10);
        }
        assertTrue(handler.isDone());
    }
}

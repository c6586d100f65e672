/*
 * Tests SoftHTMLNewsViewHelper's video download with its disk cache, the resume of a partial file
 * with a Range request, and show and back behaviour ruled by a stored "jsonResponse" file. A
 * subclass counts hideImpl and reportWontShow calls, the client's tracker records event ids, and
 * each test gets its own MockWebServer and activity.
 */
package com.ixtenix.funnetworks.news;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.ixtenix.funnetworks.tracker.EventTracker;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoftHTMLNewsViewHelperTest {
    private final List<String> events = new ArrayList<>();
    private final MockWebServer server = new MockWebServer();
    private Activity activity;
    private int hideCalls;
    private int wontShowCalls;

    /**
     * The tracker appends each logged event id, and "completed" when a session is marked complete;
     * session start and end are ignored.
     */
    private final SoftNewsManager.NewsReportingClient client = new SoftNewsManager.NewsReportingClient() {
        @Override
        public EventTracker getEventTracker() {
            return new EventTracker() {
                @Override
                public void logEvent(String eventId, String... params) {
                    events.add(eventId);
                }

                @Override
                public void startSession() {
                }

                @Override
                public void endSession() {
                }

                @Override
                public void markSessionCompleted() {
                    events.add("completed");
                }
            };
        }

        @Override
        public void setNewsShownTime(long time) {
        }
    };

    @Before
    public void setUp() throws Exception {
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private SoftHTMLNewsViewHelper newHelper() {
        // The two overrides only count calls, so tests can check how often hiding and the
        // won't-show report happen.
        return new SoftHTMLNewsViewHelper(activity, client, android.R.id.content) {
            @Override
            public void hideImpl() {
                hideCalls++;
            }

            @Override
            public void reportWontShow() {
                wontShowCalls++;
            }
        };
    }

    @Test
    public void videoIsDownloadedOnceAndThenFoundOnDisk() throws Exception {
        SoftHTMLNewsViewHelper helper = newHelper();
        String url = server.url("/news.mp4").toString();
        // With true and no file on disk the result is null; the request count of 1 below shows
        // this call sent nothing.
        assertNull(helper.downloadVideo(url, true));

        server.enqueue(new MockResponse().setBody("video-bytes"));
        File file = helper.downloadVideo(url, false);
        assertArrayEquals("video-bytes".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(file.toPath()));
        // The same file is found on disk, with no second request.
        assertEquals(file, helper.downloadVideo(url, true));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void unfinishedDownloadResumesFromTheBytesOnDisk() throws Exception {
        SoftHTMLNewsViewHelper helper = newHelper();
        String url = server.url("/news.mp4").toString();
        server.enqueue(new MockResponse().setResponseCode(500));
        // A 500 answer gives null.
        assertNull(helper.downloadVideo(url, false));
        // Files live at videonews/<hash of url>.mp4 under the files directory; writing "vid" there
        // leaves three bytes of an unfinished download.
        File partial = new File(new File(activity.getFilesDir(), "videonews"),
                com.ixtenix.funnetworks.util.Util.hashString(url) + ".mp4");
        Files.write(partial.toPath(), "vid".getBytes(StandardCharsets.UTF_8));

        server.enqueue(new MockResponse().setResponseCode(206).setBody("eo"));
        File file = helper.downloadVideo(url, false);
        // The first recorded request is the failed 500; the next one is the resume.
        server.takeRequest();
        // The range starts at the length on disk: "vid" is 3 bytes, so "bytes=3-", and the 206
        // body "eo" appended gives "video".
        assertEquals("bytes=3-", server.takeRequest().getHeader("Range"));
        assertEquals("video", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void notPreloadedNewsIsRefusedAndStoredParamsRuleTheBackButton() throws Exception {
        // The stored "news" settings make back neither wait for the close delay nor act as the
        // close button.
        Files.write(new File(activity.getFilesDir(), "jsonResponse").toPath(),
                "{\"news\":{\"backButtonObeysCloseButtonDelay\":false,\"backButtonActsAsCloseButton\":false},\"other\":1}"
                        .getBytes(StandardCharsets.UTF_8));
        SoftHTMLNewsViewHelper helper = newHelper();

        // Nothing was preloaded, so show logs "not-preloaded-yet" and reports once that it won't
        // show.
        helper.show();
        assertEquals(List.of("not-preloaded-yet"), events);
        assertEquals(1, wontShowCalls);

        // Back is still consumed, hides once and logs "back-button".
        assertTrue(helper.onBackPressed());
        assertEquals(1, hideCalls);
        assertEquals("back-button", events.get(1));
    }
}

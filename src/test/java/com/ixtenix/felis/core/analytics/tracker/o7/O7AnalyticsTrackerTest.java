/*
 * Builds a real O7AnalyticsTracker by hand from CoreModule parts, with the analytics URL setting
 * pointed at a MockWebServer. The tests check its sending rules. Logged events are posted as a
 * JSON array only once a full batch has built up. A batch that fails is sent again at half its
 * size. sendImmediate posts whatever is queued, even when it is below a batch. Sending runs on a
 * coroutine scope off the test thread, so every wait uses a timeout.
 */
package com.ixtenix.felis.core.analytics.tracker.o7;

import static org.junit.Assert.assertEquals;

import activitylifecycle.ActivityTracker;
import android.content.Context;
import applifecycle.AppLifecycleImpl;
import com.squareup.moshi.Moshi;
import config.ConfigRepository;
import config.Settings;
import environment.DeviceInfo;
import environment.EnvironmentInfo;
import event.AnalyticsEvent;
import foreground.ForegroundStateImpl;
import java.util.concurrent.TimeUnit;
import kotlinx.coroutines.CoroutineScope;
import modules.CoreModule;
import network.NetworkObserver;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import repository.EventRepository;
import scopes.ScopesKt;
import session.SessionManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class O7AnalyticsTrackerTest {
    private final MockWebServer server = new MockWebServer();
    private O7AnalyticsTracker tracker;

    @Before
    public void setUp() throws Exception {
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        Settings settings = new Settings(context);
        // The analytics address is a setting; here it points at the mock backend.
        settings.getPreferences().edit().putString(Settings.KEY_ANALYTICS_URL, server.url("/events").toString()).commit();
        // One CoreModule supplies Moshi, the HTTP client, the analytics API and the dispatcher, so
        // every part below shares the same instances.
        CoreModule module = new CoreModule();
        Moshi moshi = module.moshi();
        OkHttpClient client = module.okHttpClient();
        ConfigRepository config = new ConfigRepository(settings, client, moshi);
        EnvironmentInfo environment = new EnvironmentInfo(context, new DeviceInfo(context));
        // The event repository joins the local database, the API client built on the mock URL, the
        // config and the environment info.
        EventRepository repository = new EventRepository(
                new O7AnalyticsDatabase(context, null), module.analyticsApi(settings, client, moshi), config, environment);
        AppLifecycleImpl appLifecycle = new AppLifecycleImpl(new ActivityTracker());
        // The network observer and the tracker share this one scope on the module's dispatcher.
        CoroutineScope scope = ScopesKt.createScope(module.dispatcher(), "analytics");
        tracker = new O7AnalyticsTracker(appLifecycle, repository, config, environment,
                new NetworkObserver(context, scope),
                new SessionManagerImpl(new ForegroundStateImpl(appLifecycle), new ActivityTracker()), scope);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * The request body is a JSON array with one element per event, so its length is the number of
     * events posted.
     */
    private static int eventCount(RecordedRequest request) throws Exception {
        return new JSONArray(request.getBody().readUtf8()).length();
    }

    @Test
    public void postsOnlyFullBatchesAndHalvesABatchThatFails() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{}"));

        // Ten events fill one batch, and the first request carries all 10; the queued 500 answers
        // it.
        for (int i = 0; i < 10; i++) tracker.logEvent(new AnalyticsEvent("game", "event" + i));

        RecordedRequest failed = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/events", failed.getRequestUrl().encodedPath());
        assertEquals(10, eventCount(failed));
        // After the 500 the tracker resends half of the failed batch, 10 / 2 = 5 events, and the
        // queued "{}" answers that.
        RecordedRequest retried = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals(5, eventCount(retried));
        // The 5 left are below a batch and wait.
        assertEquals(null, server.takeRequest(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void sendImmediateSendsEventsBelowABatch() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));

        for (int i = 0; i < 3; i++) tracker.logEvent(new AnalyticsEvent("game", "event" + i));
        tracker.sendImmediate();

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        JSONArray events = new JSONArray(request.getBody().readUtf8());
        assertEquals(3, events.length());
        // Events keep the order they were logged in, so the first element is event0.
        assertEquals("event0", events.getJSONObject(0).getString("eventId"));
    }
}

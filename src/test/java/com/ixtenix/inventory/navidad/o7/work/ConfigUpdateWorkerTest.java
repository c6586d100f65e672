/*
 * Runs the config update worker against a local MockWebServer. setUp installs a component holder
 * whose networking service points at that server and whose parser is the same instance the test's
 * repository reads from. A successful response becomes the config from which ad units select
 * networks. A server error fails the job and leaves the earlier config object in place. The server
 * is shut down after each test, releasing its port and threads.
 */
package com.ixtenix.inventory.navidad.o7.work;

import adconfig.AdUnit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import adunit.ConfigRepository;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.navidad.o7.config.ConfigParser;
import com.ixtenix.inventory.navidad.o7.config.InventoryConfig;
import com.ixtenix.inventory.navidad.o7.services.BackendNetworkingService;
import di.NavidadComponentHolder;
import http.OkHttpNetworkingService;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import kotlinx.coroutines.Dispatchers;
import logging.Logger2;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ConfigUpdateWorkerTest {
    /**
     * Response body served to the worker; of its fields, only the aUs entry is checked below.
     */
    private static final String CONFIG = "{\"eTEs\":[\"e1\"],\"rFIS\":3600,\"aUs\":[{\"adUnitId\":\"default-interstitial\","
            + "\"networks\":[\"AdMob\",\"Vungle\"],\"loadTimeoutSeconds\":10,\"extras\":{\"publisherId\":\"p1\"}}]}";

    private final MockWebServer server = new MockWebServer();
    private final ConfigParser parser = new ConfigParser();
    /** The engine's config, as its ad units read it. */
    private final ConfigRepository configRepository = new ConfigRepository(parser);

    @Before
    public void setUp() {
        BackendNetworkingService networking =
                new BackendNetworkingService(new OkHttpNetworkingService(server.url("/"), new OkHttpClient()));
        // The worker reads its networking service, parser and logger from this holder, so
        // installing it before each run routes the download to the mock server.
        NavidadComponentHolder.setInstance(new NavidadComponentHolder.Component(() -> networking, () -> parser, Logger2::get));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private ListenableWorker.Result runWorker() throws Exception {
        // Builds the parameters by hand with a fresh id, no input data, no tags and a
        // single-thread executor; the nulls leave the remaining collaborators unset.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, 0, Executors.newSingleThreadExecutor(), Dispatchers.getDefault(),
                null, null, null, null);
        // Calls startWork directly, without WorkManager, and waits at most 10 seconds for its
        // future, so a hang surfaces as a TimeoutException.
        return new ConfigUpdateWorker(RuntimeEnvironment.getApplication(), params).startWork().get(10, TimeUnit.SECONDS);
    }

    @Test
    public void downloadedConfigIsWhatTheEngineSelectsFrom() throws Exception {
        server.enqueue(new MockResponse().setBody(CONFIG));

        assertEquals(ListenableWorker.Result.success(), runWorker());

        RecordedRequest request = server.takeRequest();
        // The path and query are resolved against the base url that was given to the networking
        // service.
        assertEquals("GET /rest/nC/v1?appId=YOUR_APP_ID", request.getMethod() + " " + request.getPath());
        assertEquals("application/json", request.getHeader("Accept"));
        // Read through the test's repository rather than the worker, which shows that the parser
        // the two share now holds the downloaded config.
        InventoryConfig config = configRepository.getProvider().currentConfig();
        AdUnit interstitial = config.getAdUnitConfig(AdUnits.DEFAULT_INTERSTITIAL);
        assertEquals(Arrays.asList("AdMob", "Vungle"), interstitial.getNetworks());
        assertEquals(10, interstitial.getLoadTimeoutSeconds());
        assertEquals(Collections.singletonMap("publisherId", "p1"), interstitial.getExtras());
        // A unit the response does not list has no config.
        assertNull(config.getAdUnitConfig(AdUnits.DEFAULT_BANNER));
    }

    @Test
    public void serverErrorFailsTheJobAndKeepsTheConfig() throws Exception {
        // Responses are served in queue order: the first run gets the body and the second gets the
        // 500.
        server.enqueue(new MockResponse().setBody(CONFIG));
        server.enqueue(new MockResponse().setResponseCode(500));
        assertEquals(ListenableWorker.Result.success(), runWorker());
        InventoryConfig before = configRepository.getProvider().currentConfig();

        assertEquals(ListenableWorker.Result.failure(), runWorker());
        // assertSame requires the very same object, not just an equal one, so the failed run did
        // not replace it.
        assertSame(before, configRepository.getProvider().currentConfig());
    }
}

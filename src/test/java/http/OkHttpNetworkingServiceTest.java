/*
 * Tests a Kotlin suspend-based HTTP service from Java. fetch wraps service.fetch in runBlocking,
 * so the call completes before the test goes on. It passes the token "secret", an X-Version header
 * and an appId query map. The first test checks how the relative path joins the base URL and which
 * headers go out. The second checks that a non-2xx status fails with a NetworkException carrying
 * that status, after the body has been sent.
 */
package http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class OkHttpNetworkingServiceTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void fetchResolvesThePathAgainstTheBackendAndSendsTokenHeadersAndQuery() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"cMC\":{}}"));
        // The base URL ends in /compliance/, and the test expects configuration to be placed under
        // it with appId added as the query.
        OkHttpNetworkingService service = new OkHttpNetworkingService(server.url("/compliance/"), new okhttp3.OkHttpClient());

        InputStream body = fetch(service, Request.GET, "configuration", null);

        assertEquals("{\"cMC\":{}}", new String(body.readAllBytes(), StandardCharsets.UTF_8));
        RecordedRequest recorded = server.takeRequest();
        assertEquals("GET", recorded.getMethod());
        assertEquals("/compliance/configuration?appId=game", recorded.getPath());
        // The token argument is expected as a Bearer value in the Authorization header.
        assertEquals("Bearer secret", recorded.getHeader("Authorization"));
        assertEquals("1", recorded.getHeader("X-Version"));
    }

    @Test
    public void answerOutside2xxThrowsWithItsStatus() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(503));
        OkHttpNetworkingService service = new OkHttpNetworkingService(server.url("/"), new okhttp3.OkHttpClient());

        try {
            fetch(service, Request.POST, "report", "{\"a\":1}");
            fail();
        } catch (Exception exception) { // checked in Kotlin only, so javac does not see it declared
            // If any other exception type arrives, this cast throws a ClassCastException and the
            // test fails.
            assertEquals(Integer.valueOf(503), ((NetworkException) exception).getStatusCode());
        }
        // The POST body is still expected to reach the server even though the answer was a
        // failure.
        assertEquals("{\"a\":1}", server.takeRequest().getBody().readUtf8());
    }

    private static InputStream fetch(OkHttpNetworkingService service, Request request, String url, String body)
            throws InterruptedException {
        // The Java lambda stands in for the suspend block: Kotlin compiles it to a function of
        // scope and continuation, and the continuation is passed on so Java can call the suspend
        // fetch. runBlocking declares InterruptedException for Java callers, hence the throws
        // clause.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                service.fetch(request, url, "secret", Collections.singletonMap("X-Version", "1"),
                        Collections.singletonMap("appId", "game"), body, continuation));
    }
}

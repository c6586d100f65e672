/*
 * Drives HttpPurchaseVerifier against a local MockWebServer. Each test queues canned responses,
 * runs the suspend verify call to completion on a blocking coroutine, and then checks either the
 * recorded request or the thrown exception. A "valid": false answer comes back as normal data. An
 * HTTP error status, or a body that cannot be read as JSON, surfaces as an IOException.
 */
package com.ixtenix.felis.billing.core.verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixtenix.felis.billing.api.InAppProduct;
import com.ixtenix.felis.billing.core.database.Purchase;
import com.ixtenix.felis.billing.core.domain.InAppProductDetails;
import java.io.IOException;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpPurchaseVerifierTest {
    /**
     * setUp starts this server and tearDown shuts it down, so the URL handed to the verifier is
     * live only between the two.
     */
    private final MockWebServer server = new MockWebServer();
    private final InAppProductDetails details =
            new InAppProductDetails("gems", InAppProduct.Type.Consumable, 0.99, "EUR");
    private final Purchase purchase = new Purchase("token-1", "gems", null, 1000L, "{}", "sig");

    @Before
    public void setUp() throws IOException {
        server.start();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /**
     * Builds a verifier for the server's /verify URL and bridges the suspend function into Java
     * with runBlocking, passing its continuation straight to verify. The arguments true and 2 are
     * what the first test expects to read back as restoredFromHistory and attempt.
     */
    private PurchaseVerificationData verify() throws IOException, InterruptedException {
        HttpPurchaseVerifier verifier =
                new HttpPurchaseVerifier(server.url("/verify").toString(), Dispatchers.getIO());
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> verifier.verify(details, purchase, true, 2, continuation));
    }

    @Test
    public void postsThePurchaseAndReadsAnUnpaidAnswer() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"valid\": false}"));

        assertFalse(verify().isValid());

        // verify has already returned by this point, so the single POST is already recorded and
        // takeRequest returns it without waiting.
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("gems", body.getString("productId"));
        assertEquals("token-1", body.getString("purchaseToken"));
        assertTrue(body.getBoolean("restoredFromHistory"));
        assertEquals(2, body.getInt("attempt"));
    }

    @Test
    public void serverErrorsAndUnreadableAnswersAreIoFailures() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setBody("<html>"));
        // Each pass consumes the next queued response in order: first the 503 status, then the
        // "<html>" body that is not valid JSON.
        for (int i = 0; i < 2; i++) {
            try {
                verify();
                fail("no IOException");
            } catch (IOException expected) {
                // the worker retries on it
            }
        }
    }
}

/*
 * Tests VerificationBackgroundWorker in two ways. A real WorkManager checks unique-work enqueueing
 * and cancelling by purchase. Direct startWork calls with hand-built WorkerParameters check how
 * input data and server answers map to success, failure or retry. setUp installs a CoreComponent,
 * whose JsonParser serializes the worker inputs, and stores the mock server's URL in the billing
 * preferences. tearDown shuts the server down and clears the component.
 */
package com.ixtenix.felis.billing.core.worker;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.DefaultWorkerFactory;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;

import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import billing.BillingSettings;
import com.ixtenix.felis.billing.api.InAppProduct;
import com.ixtenix.felis.billing.core.database.Purchase;
import com.ixtenix.felis.billing.core.domain.InAppProductDetails;
import di.CoreComponent;
import di.CoreComponentImpl;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import json.JsonParser;
import kotlinx.coroutines.Dispatchers;
import modules.CoreModule;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VerificationBackgroundWorkerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private final InAppProductDetails details = new InAppProductDetails("gems", InAppProduct.Type.Consumable, 0.99, "EUR");
    private final Purchase purchase = new Purchase("token-1", "gems", "order-1", 1000L, "{}", "sig");
    private JsonParser jsonParser;

    @Before
    public void setUp() throws Exception {
        // Published as CoreComponent's shared instance so lookups made in this process see this
        // test's component; tearDown sets it back to null so each test starts fresh.
        CoreComponentImpl core = new CoreComponentImpl(new CoreModule(), app, app);
        CoreComponent.Companion.setInstance(core);
        jsonParser = core.jsonParser();
        server.start();
        // commit writes synchronously, so the URL is stored before any worker runs.
        app.getSharedPreferences(BillingSettings.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(BillingSettings.KEY_VERIFICATION_URL, server.url("/verify").toString()).commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        CoreComponent.Companion.setInstance(null);
    }

    /**
     * Runs the worker on the calling thread and returns its Result. The background executor and
     * the task executor are both Runnable::run, and the coroutine dispatcher is Unconfined, so
     * get() returns once startWork finishes. The run attempt count is 0. The last two lambdas are
     * the progress and foreground updaters, and both throw, so any attempt by the worker to report
     * progress or run in the foreground fails the test.
     */
    private ListenableWorker.Result run(Data input) throws Exception {
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, Dispatchers.getUnconfined(),
                new WorkManagerTaskExecutor(Runnable::run), DefaultWorkerFactory.INSTANCE,
                (context, id, data) -> { throw new UnsupportedOperationException(); },
                (context, id, info) -> { throw new UnsupportedOperationException(); });
        return new VerificationBackgroundWorker(app, params).startWork().get();
    }

    @Test
    public void enqueuesOneDelayedVerificationPerPurchaseAndCancelsItByPurchase() throws Exception {
        // WorkManager's database refuses the main thread; its executors run on the calling one. It
        // stands in for the process's WorkManager (the app's start makes one) during this test only.
        WorkManagerImpl processWorkManager = WorkManagerImpl.getInstance();
        try {
            // get() blocks until the body finishes and rethrows any assertion failure from that
            // thread, wrapped in an ExecutionException.
            Executors.newSingleThreadExecutor().submit(() -> {
                // The delegate uses direct executors, so each enqueue and cancel below has taken
                // effect before the next query runs.
                WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createWorkManager(app,
                        new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build()));
                VerificationBackgroundWorker.Companion.enqueueVerification(app, jsonParser, details, purchase, false);
                // The assertion below expects only this second id to stay enqueued, so enqueueing
                // the same purchase again displaces the earlier request.
                UUID second = VerificationBackgroundWorker.Companion.enqueueVerification(app, jsonParser, details, purchase, true);

                assertEquals(Collections.singletonList(second), enqueuedIds());
                // After cancelling, no ENQUEUED entry tagged with this purchase's token remains.
                VerificationBackgroundWorker.Companion.cancelByPurchase(app, purchase);
                assertEquals(Collections.emptyList(), enqueuedIds());
                return null;
            }).get();
        } finally {
            // Restored in finally so that a failed assertion does not leave later tests using the
            // test-only WorkManager.
            WorkManagerImpl.setDelegate(processWorkManager);
        }
    }

    /**
     * Lists the work under the unique name "verification" that is still ENQUEUED and carries this
     * purchase's token tag; replaced or cancelled entries are in other states and drop out.
     */
    private List<UUID> enqueuedIds() throws Exception {
        List<UUID> ids = new ArrayList<>();
        for (WorkInfo info : WorkManager.getInstance(app).getWorkInfosForUniqueWork("verification").get()) {
            if (info.getState() == WorkInfo.State.ENQUEUED && info.getTags().contains("verification_token-1")) ids.add(info.getId());
        }
        return ids;
    }

    @Test
    public void purchaseTheServerRejectsEndsUnpaid() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"valid\": false}"));

        // The input keys are productDetails and purchase, both as JSON from the shared parser,
        // plus the restoreFromHistory flag.
        ListenableWorker.Result result = run(new Data.Builder()
                .putString("productDetails", jsonParser.toJson(InAppProductDetails.class, details))
                .putString("purchase", jsonParser.toJson(Purchase.class, purchase))
                .putBoolean("restoreFromHistory", true)
                .build());

        // A rejected purchase is not a worker failure: the work succeeds with purchaseValid false
        // in its output, after exactly one request to the server.
        assertEquals(ListenableWorker.Result.success(new Data.Builder().putBoolean("purchaseValid", false).build()), result);
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void missingProductDetailsFailsTheWorkForGoodButAnUnreachableServerRetries() throws Exception {
        // With productDetails missing, the worker returns failure() and sends nothing. The request
        // count of 1 after the second run shows that this first run made no call.
        Data withoutDetails = new Data.Builder().putString("purchase", jsonParser.toJson(Purchase.class, purchase)).build();
        assertEquals(ListenableWorker.Result.failure(), run(withoutDetails));

        // The 500 is queued only after the first run, so only the complete input below can reach
        // it.
        server.enqueue(new MockResponse().setResponseCode(500));
        Data complete = new Data.Builder().putAll(withoutDetails)
                .putString("productDetails", jsonParser.toJson(InAppProductDetails.class, details)).build();
        // With complete input, a 500 from the server yields retry(), so WorkManager runs the work
        // again later.
        assertEquals(ListenableWorker.Result.retry(), run(complete));
        assertEquals(1, server.getRequestCount());
    }
}

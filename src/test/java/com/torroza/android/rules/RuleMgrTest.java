/*
 * Tests that RuleMgr.start downloads the ad rules JSON from the configured mediation server, saves
 * it to shared preferences and answers lookups from it. RULES holds two positions, one with two ad
 * tags and one with none. The test waits in two stages: takeRequest blocks up to 10 s for the
 * POST, then a poll loop waits up to 10 s for the saved JSON to appear. tearDown pauses RuleMgr
 * before shutting the server down.
 */
package com.torroza.android.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.torroza.android.TorrozaAdManager;
import com.torroza.android.v2.Task;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class RuleMgrTest {

    private static final String RULES = "{\"dcn\":\"app-dcn\",\"ttl\":600000,\"maxSessionDepth\":5,"
            + "\"reportBatchSize\":20,\"reportFrequency\":60000,\"positions\":["
            + "{\"name\":\"o7_ad_pos_food_plate\",\"adTags\":[{\"network\":\"house\",\"id\":\"tag-1\"},"
            + "{\"network\":\"video\",\"id\":\"tag-2\"}]},"
            + "{\"name\":\"o7_ad_pos_empty\",\"adTags\":[]}]}";

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        RuleMgr.pause();
        server.shutdown();
    }

    @Test
    public void startFetchesRulesFromTheMediationServerAndKeepsThem() throws Exception {
        server.enqueue(new MockResponse().setBody(RULES));
        server.start();
        // The base URL must be configured before start. The path asserted below shows adRules
        // appended to it.
        TorrozaAdManager.configure("app-dcn", server.url("/mediation").toString(), false);
        Context context = RuntimeEnvironment.getApplication();

        RuleMgr.start(context);

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/mediation/adRules", request.getPath());
        assertEquals("POST", request.getMethod());
        // Only the start of the form body is fixed; the msv value is not checked.
        assertTrue(request.getBody().readUtf8().startsWith("dcn=app-dcn&msv="));
        SharedPreferences stored = context.getSharedPreferences("com.torroza.AdMaxRule", Context.MODE_PRIVATE);
        long end = System.currentTimeMillis() + 10000;
        // The loop also ends when time runs out, in which case the later assertions fail instead.
        while (!stored.contains("com.torroza.JsonRule") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }

        List<Task> tasks = RuleMgr.getTaskListByPosition("o7_ad_pos_food_plate");
        assertEquals(2, tasks.size());
        // The test expects tasks in adTags order, so index 1 is tag-2, and each task carries its
        // position name.
        assertEquals("tag-2", tasks.get(1).adTag.id);
        assertEquals("o7_ad_pos_food_plate", tasks.get(1).positionName);
        // A position with an empty adTags list gives null, the same as a position that does not
        // exist, not an empty list.
        assertNull(RuleMgr.getTaskListByPosition("o7_ad_pos_empty"));
        assertNull(RuleMgr.getTaskListByPosition("o7_ad_pos_missing"));
        // Both expected values come straight from reportBatchSize and ttl in RULES.
        assertEquals(20, RuleMgr.batchSize());
        assertEquals(600000, RuleMgr.getTimeToLive());
        assertTrue(stored.getString("com.torroza.JsonRule", "").contains("tag-1"));
    }
}

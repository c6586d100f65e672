/*
 * Checks the fullscreen ad activity. newInstance only starts an intent, which the test replays
 * into Robolectric. The test then asserts that the web creative is wrapped in a page that loads
 * the bridge script from the asset base url, and that the bridge's close call finishes the
 * activity and reports CLOSED to the receiver. An intent whose tag id finds no tag makes the
 * activity finish during onCreate.
 */
package com.ixtenix.inventory.renderer.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ixtenix.inventory.renderer2.mraid.MraidJsInterface;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import renderer.AdEventReceiver;

@RunWith(RobolectricTestRunner.class)
public class FullscreenRendererActivityTest {

    @Test
    public void mraidCreativeIsLoadedWithTheBridgeAndClosesTheActivity() {
        Activity parent = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> events = new ArrayList<>();
        AdEventReceiver receiver = new AdEventReceiver((code, bundle) -> {
            events.add(code);
            return Unit.INSTANCE;
        });

        FullscreenRendererActivity.Companion.newInstance(parent, new AdTag.WebAd("<div>ad</div>"), receiver);
        // The intent newInstance started is captured here, because the activity is built from it
        // rather than by newInstance.
        Intent intent = shadowOf(parent).getNextStartedActivity();
        FullscreenRendererActivity activity = Robolectric.buildActivity(FullscreenRendererActivity.class, intent).setup().get();

        // The web view is looked up by the fixed id the activity gives it.
        WebView webView = activity.findViewById(9999);
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(webView).getLastLoadDataWithBaseURL();
        // With this base url, the relative mraid.js src resolves to the app's assets folder.
        assertEquals("file:///android_asset/", loaded.baseUrl);
        assertTrue(loaded.data, loaded.data.startsWith("<html><script src=\"mraid.js\"></script>"));
        // The creative markup follows the script inside the same page.
        assertTrue(loaded.data.contains("<div>ad</div>"));

        // the creative calls mraid.close()
        ((MraidJsInterface) shadowOf(webView).getJavascriptInterface("AndroidMraidInterface")).close();
        // The close takes effect only after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(List.of(AdEventReceiver.CLOSED), events);
    }

    @Test
    public void anUnknownAdTagFinishesAtOnce() {
        // An id for which no ad tag was registered in this test.
        Intent intent = new Intent().putExtra("ad_tag_id", 12345);
        // finishing in onCreate: the system starts and resumes it no further
        FullscreenRendererActivity activity = Robolectric.buildActivity(FullscreenRendererActivity.class, intent).create().get();

        assertTrue(activity.isFinishing());
    }
}

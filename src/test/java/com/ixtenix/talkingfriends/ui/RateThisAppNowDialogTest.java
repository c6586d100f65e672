/*
 * Tests when RateThisAppNowDialog actually appears after show(). It appears only when the device
 * is online and the grid preferences hold a "rateAppUrl". It also appears once enough time has
 * passed since PN_DISPLAYED_TIMESTAMP: not at 4 days, but at 5 days and a second. "Not now" and
 * Back both dismiss it and start the wait over. "Not like" dismisses it and keeps later calls
 * hidden. Each check builds a new dialog and reads isShowing after the main looper has run.
 */
package com.ixtenix.talkingfriends.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class RateThisAppNowDialogTest {
    /**
     * 24 * 3600 * 1000 = 86,400,000 ms.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private Activity activity;
    private SharedPreferences grid;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so dialogs can be shown on
        // it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The same preferences the dialog reads, so edits here change its decision.
        grid = Util.getGridSharedPreferences(activity);
        // the store page the grid hands over
        grid.edit().putString("rateAppUrl", "market://details?id=" + activity.getPackageName()).commit();
        // Each test starts online with a store URL set, so only timing and button choices vary.
        setInternet(true);
    }

    /** What Util.isOnline reads: the active network's internet capability. */
    private void setInternet(boolean internet) {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A fresh capabilities object has no INTERNET capability until one is added, which reads
        // as offline.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (internet) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    /** Built as CommonDialogManager's dialog -29 builds it, then shown. */
    private RateThisAppNowDialog show() {
        RateThisAppNowDialog dialog = new RateThisAppNowDialog(activity,
                TalkingFriendsApplication.getSettings().getRateThisAppString(activity));
        dialog.show();
        // Runs work posted during show, so isShowing reflects the final decision.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private void lastShownAgo(long ms) {
        // Stores now minus ms, so the dialog sees that much time as elapsed; 4 * DAY is
        // 345,600,000 ms ago.
        grid.edit().putLong(RateThisAppNowDialog.PN_DISPLAYED_TIMESTAMP, System.currentTimeMillis() - ms).commit();
    }

    private static void tap(View button) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void showsOnlyOnceTheIntervalHasPassedAndNotNowStartsItAgain() {
        // Four days is short of the wait, so show() leaves the dialog hidden.
        lastShownAgo(4 * DAY);
        assertFalse(show().isShowing());

        // 5 * DAY + 1000 is 432,001,000 ms, just past five days.
        lastShownAgo(5 * DAY + 1000);
        RateThisAppNowDialog dialog = show();
        assertTrue(dialog.isShowing());

        // A one-element array lets the lambda hand the reason back to the test.
        String[] reason = {null};
        dialog.setOnDismissReasonListener(r -> reason[0] = r);
        tap(dialog.getRateThisAppView().findViewById(R.id.notNowButton));
        assertFalse(dialog.isShowing());
        assertEquals("not-now", reason[0]);
        // Right after "not now" the dialog stays hidden until the wait passes again.
        assertFalse(show().isShowing());

        // Back answers as not now does
        lastShownAgo(5 * DAY + 1000);
        dialog = show();
        View window = dialog.getWindow().getDecorView();
        // Key DOWN then UP on the decor view, as a Back press arrives.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        assertFalse(show().isShowing());
    }

    @Test
    public void offlineNoStoreUrlOrDontLikeKeepItHidden() {
        // No timestamp is stored in this test, yet the dialog shows below, so being offline alone
        // is what hides it here.
        setInternet(false);
        assertFalse(show().isShowing());
        setInternet(true);

        // Without a store URL it stays hidden; the URL is put back so the last check runs with
        // every condition met.
        grid.edit().remove("rateAppUrl").commit();
        assertFalse(show().isShowing());
        grid.edit().putString("rateAppUrl", "market://details?id=" + activity.getPackageName()).commit();

        RateThisAppNowDialog dialog = show();
        assertTrue(dialog.isShowing());
        // "Not like" dismisses it, and the next show() stays hidden too.
        tap(dialog.getRateThisAppView().findViewById(R.id.notLikeButton));
        assertFalse(dialog.isShowing());
        assertFalse(show().isShowing());
    }
}

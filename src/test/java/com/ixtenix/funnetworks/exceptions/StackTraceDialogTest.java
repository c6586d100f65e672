package com.ixtenix.funnetworks.exceptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import com.ixtenix.talkingfriends.event.ActivityResult;
import com.ixtenix.talkingfriends.event.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StackTraceDialogTest {
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @Test
    public void storedCrashIsOfferedSentAndDeletedOnTheSendResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        TopExceptionHandler handler = new TopExceptionHandler(activity);
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertEquals(1, handler.getStackTraceFiles().size());

        handler.checkAndShowStackTrace(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("boom"));
        // sending keeps the dialog open until the result arrives
        assertTrue(dialog.isShowing());

        EventBus.getInstance().fireEvent(-9, new ActivityResult(1, Activity.RESULT_OK, null));
        assertTrue(dialog.isShowing());
        EventBus.getInstance().fireEvent(-9, new ActivityResult(24573, Activity.RESULT_OK, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(handler.getStackTraceFiles().isEmpty());
    }
}

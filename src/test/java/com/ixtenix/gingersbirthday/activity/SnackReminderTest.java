/*
 * Checks the snack reminder receiver under Robolectric. One onReceive call made before push is
 * switched off posts exactly one notification, with text from the snack_reminders array and the
 * push_message icon. The same call made after PushRegistry turns push off posts nothing. The
 * shadow of the notification manager records every posted notification, and the test reads them
 * back from it.
 */
package com.ixtenix.gingersbirthday.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.ixtenix.gingersbirthdayfree.R;

import eg.PushRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SnackReminderTest {

    /** The daily alarm posts one of the snack reminder texts with its icon, unless the user turned push off. */
    @Test
    public void alarmPostsAReminderTextUnlessPushIsOff() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);

        // The receiver gets an empty Intent, so the posting checked here needs no extras.
        new SnackReminder().onReceive(app, new Intent());
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        String text = String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TEXT));
        // Any entry of the array passes; the text is checked for membership only.
        assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.snack_reminders)).contains(text));
        assertEquals(R.drawable.push_message, posted.getSmallIcon().getResId());

        // Clearing first means the emptiness check below sees only what the second call posts.
        manager.cancelAll();
        PushRegistry.INSTANCE.setEnabled(app, false);
        new SnackReminder().onReceive(app, new Intent());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}

/*
 * Checks that FelisRebootReceiver, on ACTION_BOOT_COMPLETED, reads the reboot tasks saved in the
 * core's storage and sets an alarm at each task's stored time. The init provider runs first so
 * that the core, its storage and its JSON parser exist.
 */
package com.ixtenix.felis.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import di.CoreComponent;
import di.CoreComponentImpl;
import java.util.Collections;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import reboot.RebootTask;

@RunWith(RobolectricTestRunner.class)
public class FelisRebootReceiverTest {
    @After
    public void forgetCore() {
        CoreComponent.setInstance(null);
    }

    @Test
    public void bootCompletedSetsTheStoredAlarmsAgain() throws Exception {
        Robolectric.setupContentProvider(FelisInitProvider.class);
        Context context = RuntimeEnvironment.getApplication();
        CoreComponentImpl core = (CoreComponentImpl) CoreComponent.getInstance();
        // 3,600,000 ms is one hour ahead, so the trigger time is still in the future when the
        // alarm is set.
        long at = System.currentTimeMillis() + 3_600_000L;
        // Saves a single task; its time, at, is what the rescheduled alarm must carry.
        core.getRebootStorageProvider().get().save(core.getJsonParserProvider().get(),
                Collections.singletonList(new RebootTask("test.Reminder", at, 7, Collections.emptyMap(), 0)));

        new FelisRebootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // The alarms are set on a background dispatcher.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (alarms.peekNextScheduledAlarm() == null && System.nanoTime() < deadline) Thread.sleep(20);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        // The trigger time must match the stored time exactly, with no rounding or shift.
        assertEquals(at, alarm.getTriggerAtMs());
    }
}

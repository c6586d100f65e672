/*
 * Drives the daily reminder helper under Robolectric against a bare activity host whose abstract
 * hooks return null or false or do nothing. Only the helper's preferences, alarms and event-bus
 * events are observed. Before each test the core is built through its init provider, and after
 * each test the core singleton is cleared. One test answers the time picker and checks the stored
 * flag and time, the repeating alarm and the fired event. The other clears the shadow alarms,
 * replays a boot broadcast and checks that the receiver restores the same alarm, which turning the
 * reminder off then cancels.
 */
package com.ixtenix.gingersbirthday.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.ixtenix.felis.core.FelisInitProvider;
import com.ixtenix.felis.core.FelisRebootReceiver;
import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.gingersbirthday.activity.SnackReminder;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.exchange.ExchangeRateConfig;
import com.ixtenix.talkingfriends.offers.OfferProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import di.CoreComponent;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DailyReminderHelperTest {

    /**
     * Concrete activity over MainProxy with every abstract member answered by null, false or an
     * empty body, so Robolectric can build it as a host without ads, grid or offers.
     */
    public static class Host extends MainProxy {
        @Override public GridManager getGridManager() { return null; }
        @Override public boolean showInterstitial() { return false; }
        @Override protected void hideInterstitial() { }
        @Override public void houseAdClicked() { }
        @Override public void onPointsReceived(OfferProvider provider, int points) { }
        @Override public String getRewardCurrency() { return null; }
        @Override public ExchangeRateConfig getExchangeRateConfig() { return null; }
    }

    /** The app's start builds the felis core first (its init provider). */
    @Before
    public void startCore() {
        // Creates the provider before any activity or receiver in the test asks for the core it
        // sets up.
        Robolectric.setupContentProvider(FelisInitProvider.class);
    }

    @After
    public void forgetCore() {
        // Clearing the singleton lets the next test's provider build a new core instead of
        // carrying this test's state over.
        CoreComponent.setInstance(null);
    }

    /** Dialog 1, answered: 7:30. */
    private static void pickHalfPastSeven(DailyReminderHelper helper) {
        helper.showDailyRewardReminderTimePicker(true);
        // Takes the dialog the call above just showed; the cast fails if the helper showed
        // anything other than a time picker.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        // The positive button hands 7:30 to the picker's listener, and that listener is where the
        // helper stores the time and schedules the alarm.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
    }

    /** Dialog 1: picking a time turns the reminder on, schedules it daily and fires event 8. */
    @Test
    public void pickingATimeTurnsTheDailyReminderOn() {
        Host host = Robolectric.buildActivity(Host.class).get();
        List<Integer> events = new ArrayList<>();
        // Records only ids delivered for event 8, so the final list shows how many times it fired.
        host.getEventBus().addListener(8, (id, data) -> events.add(id));

        pickHalfPastSeven(new DailyReminderHelper(host));

        assertTrue(host.getSharedPreferences().getBoolean("dailyReminder", false));
        Calendar saved = Calendar.getInstance();
        // With -1 as the default, a missing time reads as just before the epoch rather than 7:30,
        // so the checks below fail.
        saved.setTimeInMillis(host.getSharedPreferences().getLong("dailyReminderTime", -1));
        assertEquals(7, saved.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, saved.get(Calendar.MINUTE));
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) host.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The alarm repeats every 24 hours instead of firing once.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // a time already past today first rings one day later
        long expected = saved.getTimeInMillis() < System.currentTimeMillis()
                ? saved.getTimeInMillis() + AlarmManager.INTERVAL_DAY : saved.getTimeInMillis();
        // For example, a run at 09:00 finds 07:30 today already past and expects 07:30 tomorrow; a
        // run at 06:00 expects 07:30 today.
        assertEquals(expected, alarm.getTriggerAtMs());
        // Exactly one event 8 was delivered.
        assertEquals(List.of(8), events);
    }

    /** A reboot clears the alarms: the reboot receiver sets the reminder again, and turning it off cancels that one. */
    @Test
    public void aRebootSetsTheDailyReminderAgain() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).get();
        DailyReminderHelper helper = new DailyReminderHelper(host);
        pickHalfPastSeven(helper);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) host.getSystemService(Context.ALARM_SERVICE));
        // The first trigger time, kept so the test can check that the reboot restores the same
        // moment; getNextScheduledAlarm also removes that alarm from the shadow's list.
        long at = alarms.getNextScheduledAlarm().getTriggerAtMs();

        // Clears every shadow alarm, so only what the receiver schedules can be seen below.
        ShadowAlarmManager.reset();
        new FelisRebootReceiver().onReceive(host, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The alarms are set on a background dispatcher.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (alarms.peekNextScheduledAlarm() == null && System.nanoTime() < deadline) Thread.sleep(20);
        // peek, unlike get, leaves the alarm in the list, so the final check can see it disappear
        // when the reminder is turned off.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(at, alarm.getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The restored alarm's pending intent is aimed at SnackReminder, the same component the
        // reminder targets.
        assertEquals(SnackReminder.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Turning the reminder off has to cancel the alarm the receiver set, not only the one the
        // picker set.
        helper.setDailyRewardChecked$gingersbirthday(false); // internal member: Kotlin names it with the module name
        assertEquals(null, alarms.peekNextScheduledAlarm());
    }
}

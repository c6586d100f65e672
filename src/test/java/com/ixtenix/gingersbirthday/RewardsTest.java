package com.ixtenix.gingersbirthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixtenix.gingersbirthday.activity.SnackReminder;
import com.ixtenix.gingersbirthdayfree.R;
import com.ixtenix.talkingfriends.view.roulette.RouletteViewHelper;
import com.ixtenix.talkingfriends.view.roulette.view.O7RouletteView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Food the game gives away: the reminder's pack, reward clips and the wheel (the stock starts at 8). */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    @Rule
    public final GameHost game = new GameHost();

    private final Application app = RuntimeEnvironment.getApplication();

    /** The packs the grid sends: the reminder pack and the clip provider's (the rewarded unit's) pack. */
    @Before
    public void gridPacks() {
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("iapuPacks",
                "[{\"id\":\"dailyReminder\",\"items\":[{\"name\":\"snack\",\"amount\":5}]},"
                        + "{\"id\":\"default-video\",\"items\":[{\"name\":\"snack\",\"amount\":3}]}]").commit();
    }

    @Test
    public void openingTheDailyReminderPaysTheReminderPack() throws Exception {
        new SnackReminder().onReceive(app, new Intent()); // the reminder's alarm
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tapped = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();

        Main main = game.start(tapped);

        assertEquals(13, main.getFoodManager().getNumber());
    }

    @Test
    public void watchedRewardedClipPaysItsFood() throws Exception {
        Main main = game.startInMainState();
        AdsTest.receiveConfig(); // the rewarded load that waited for the config loads the clip
        View getSnacks = main.findViewById(R.id.getSnacksButton);
        assertTrue(AdsTest.await(() -> getSnacks.getVisibility() == View.VISIBLE));

        GameHost.tap(getSnacks);
        Dialog clip = ShadowDialog.getLatestDialog();
        assertTrue(clip.isShowing());
        ArrayList<View> ad = new ArrayList<>();
        clip.getWindow().getDecorView().findViewsWithText(ad, "Ad", View.FIND_VIEWS_WITH_TEXT);
        GameHost.tap(ad.get(0)); // watched to the end, the player closes it

        assertTrue(AdsTest.await(() -> main.getFoodManager().getNumber() == 11));
    }

    @Test
    public void spinPaysTheFoodOfTheSliceItStopsOn() throws Exception {
        Main main = game.startInMainState();
        // the grid's wheel lists (every slice 20 food), then the wheel as the start opens it
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putString("wheelRewardNormal", "[\"20\",\"20\",\"20\",\"20\"]")
                .putString("wheelRewardPush", "[\"20\",\"20\"]").commit();
        main.getRouletteViewHelper().updateGridData(app.getSharedPreferences("prefs", Context.MODE_PRIVATE));
        main.checkAndOpenSoftView(RouletteViewHelper.SOFT_VIEW_ID);
        GameHost.idle(100);

        O7RouletteView wheel = main.getRouletteViewHelper().getRouletteView().getO7Roulette();
        GameHost.tap(wheel);
        assertTrue(wheel.isSpinning());
        while (wheel.isSpinning()) {
            wheel.step(16); // the wheel's frames (its drawing thread needs a real surface)
        }
        GameHost.idle(100);

        assertEquals(28, main.getFoodManager().getNumber());
    }
}

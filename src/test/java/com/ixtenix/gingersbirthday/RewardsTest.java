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
import com.w3i.offerwall.OfferWallActivity;
import com.w3i.offerwall.PublisherManager;
import com.w3i.offerwall.communication.ServiceUrls;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Food the game gives away: the reminder's pack, reward clips, the wheel and offers (the stock starts at 8). */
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

    /**
     * Once the offer wall's session is open the offers button shows and what the wall credited is
     * paid; the button opens the wall of that session.
     */
    @Test
    public void offersButtonOpensTheOfferWallOfItsSessionAndCreditsArePaid() throws Exception {
        MockWebServer wall = new MockWebServer();
        wall.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(request.getPath().startsWith("/w3i/session")
                        ? "{\"sessionId\":42}" : "{\"balances\":[{\"currencyId\":1,\"amount\":4}]}");
            }
        });
        wall.start();
        try {
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                    .putString(ServiceUrls.SERVICE_URL_KEY, wall.url("/w3i/").toString());
            Main main = game.startInMainState();
            View offers = main.findViewById(R.id.buttonOffers);
            assertTrue(AdsTest.await(() -> offers.getVisibility() == View.VISIBLE));
            assertTrue(AdsTest.await(() -> main.getFoodManager().getNumber() == 12));

            GameHost.tap(offers);

            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(OfferWallActivity.class.getName(), opened.getComponent().getClassName());
            assertTrue(opened.getStringExtra(OfferWallActivity.EXTRA_URL).contains("sessionId=42"));
        } finally {
            PublisherManager.release();
            wall.shutdown();
        }
    }
}

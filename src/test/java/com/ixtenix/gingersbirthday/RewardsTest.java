/*
 * Robolectric tests that check that each way the game gives food away raises the food count by the
 * amount its configuration names. Before each test the pack list is written into the "prefs"
 * preferences, and each test then starts the game through the GameHost rule. The Flurry and
 * offer-wall tests run a MockWebServer, point the game's client at it, and undo that in a finally
 * block so later tests reach neither the server nor its settings.
 */
package com.ixtenix.gingersbirthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.gingersbirthday.activity.SnackReminder;
import com.ixtenix.gingersbirthdayfree.R;
import com.ixtenix.talkingfriends.gui.view.wardrobe.offers.view.WardrobeOffersView;
import com.ixtenix.talkingfriends.offers.OfferProvider;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** Food the game gives away: the reminder's pack, reward clips, the wheel and offers (the stock starts at 8). */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    /**
     * Each test launches the game through this rule's start methods instead of building the
     * activity itself.
     */
    @Rule
    public final GameHost game = new GameHost();

    /**
     * Grid data is seeded through this application's shared preferences before the game reads it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The packs the grid sends: the reminder pack and the clip provider's (the rewarded unit's) pack. */
    @Before
    public void gridPacks() {
        // This runs before any test starts the game, so the packs are stored when it first reads
        // them. From the stock of 8, the dailyReminder pack gives 13 and default-video gives 11.
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("iapuPacks",
                "[{\"id\":\"dailyReminder\",\"items\":[{\"name\":\"snack\",\"amount\":5}]},"
                        + "{\"id\":\"default-video\",\"items\":[{\"name\":\"snack\",\"amount\":3}]}]").commit();
    }

    @Test
    public void openingTheDailyReminderPaysTheReminderPack() throws Exception {
        // Calling the receiver directly, as the alarm would, posts the reminder notification.
        new SnackReminder().onReceive(app, new Intent()); // the reminder's alarm
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder is taken as the first notification posted.
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.gb_dailyreminder),
                notifications.getNotificationChannel(reminder.getChannelId()).getSound()); // Android 8+ plays the channel's sound
        // This intent is what a tap on the notification would launch, so starting the game with it
        // counts as opening the game from the reminder.
        Intent tapped = shadowOf(reminder.contentIntent).getSavedIntent();

        Main main = game.start(tapped);

        // 8 in stock plus the reminder pack's 5 is 13.
        assertEquals(13, main.getFoodManager().getNumber());
    }

    @Test
    public void watchedRewardedClipPaysItsFood() throws Exception {
        Main main = game.startInMainState();
        AdsTest.receiveConfig(); // the rewarded load that waited for the config loads the clip
        View getSnacks = main.findViewById(R.id.getSnacksButton);
        // The button shows only once a clip has loaded, so the test waits for that before tapping.
        assertTrue(AdsTest.await(() -> getSnacks.getVisibility() == View.VISIBLE));

        GameHost.tap(getSnacks);
        // The clip appears as a dialog, so the latest dialog shown is the clip.
        Dialog clip = ShadowDialog.getLatestDialog();
        assertTrue(clip.isShowing());
        ArrayList<View> ad = new ArrayList<>();
        clip.getWindow().getDecorView().findViewsWithText(ad, "Ad", View.FIND_VIEWS_WITH_TEXT);
        GameHost.tap(ad.get(0)); // watched to the end, the player closes it

        // 8 plus default-video's 3 is 11. The payment may arrive later, so this polls rather than
        // asserting once.
        assertTrue(AdsTest.await(() -> main.getFoodManager().getNumber() == 11));
    }

    @Test
    public void spinPaysTheFoodOfTheSliceItStopsOn() throws Exception {
        // The wheel lists are written after the start, which is why updateGridData must then
        // re-read them.
        Main main = game.startInMainState();
        // the grid's wheel lists (every slice 20 food), then the wheel as the start opens it
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putString("wheelRewardNormal", "[\"20\",\"20\",\"20\",\"20\"]")
                .putString("wheelRewardPush", "[\"20\",\"20\"]").commit();
        // Without this call the helper would keep the lists it loaded at start.
        main.getRouletteViewHelper().updateGridData(app.getSharedPreferences("prefs", Context.MODE_PRIVATE));
        main.checkAndOpenSoftView(RouletteViewHelper.SOFT_VIEW_ID);
        // Idling lets the opened wheel attach and lay out before it is tapped.
        GameHost.idle(100);

        O7RouletteView wheel = main.getRouletteViewHelper().getRouletteView().getO7Roulette();
        GameHost.tap(wheel);
        assertTrue(wheel.isSpinning());
        // Each step advances the wheel's frames by 16 until it stops.
        while (wheel.isSpinning()) {
            wheel.step(16); // the wheel's frames (its drawing thread needs a real surface)
        }
        GameHost.idle(100);

        // Every slice is 20, so whichever slice it stops on, 8 + 20 = 28.
        assertEquals(28, main.getFoodManager().getNumber());
    }

    /** Points a Flurry offer earned while the player was away are paid on the game's resume; the next resume asks again. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the game's pauses draw its last frame as the background
    public void flurryPointsArePaidWhenTheGameResumes() throws Exception {
        // This holds the points the backend reports next. Because getAndSet(0) clears it, each
        // pending amount is reported only once.
        AtomicInteger credited = new AtomicInteger();
        AtomicInteger asked = new AtomicInteger();
        MockWebServer backend = new MockWebServer();
        backend.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Any other path answers 404, so other calls to this server fail instead of
                // getting the points body.
                if (!request.getPath().startsWith("/rest/talkingFriends/v1/offers/flurry/get-points")) {
                    return new MockResponse().setResponseCode(404);
                }
                asked.incrementAndGet();
                return new MockResponse().setBody("{\"points\":" + credited.getAndSet(0) + "}");
            }
        });
        backend.start();
        // This sends the FunNetworks requests to the local server. The finally block clears it
        // again.
        FunNetworks.domain = "http://localhost:" + backend.getPort();
        try {
            Main main = game.startInMainState();
            // It is set only after the start, so any request made during the start gets 0 points.
            credited.set(4);

            game.leaveAndReturn();
            // 8 plus the 4 credited points is 12.
            assertTrue(AdsTest.await(() -> main.getFoodManager().getNumber() == 12));
            // The request count is noted so the next return can be shown to send exactly one more.
            int asks = asked.get();
            game.leaveAndReturn();
            // The second return asks again, but credited was already cleared, so it is paid 0.
            assertTrue(AdsTest.await(() -> asked.get() == asks + 1));
            // The food stays at 12, so the 4 points were paid only once.
            assertEquals(12, main.getFoodManager().getNumber());
        } finally {
            FunNetworks.domain = null;
            backend.shutdown();
        }
    }

    /** The shop whose only row is the Flurry offers opens on its offers page, which lists the offer of its category. */
    @Test
    public void shopOffersPageListsTheFlurryOffer() throws Exception {
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putString("iapuPacks", "[{\"id\":\"flurry\",\"items\":[{\"name\":\"snack\",\"amount\":1}]}]")
                .putString("exchangeRates", "{\"flurry\":{\"coins\":3}}").commit();
        Main main = game.startInMainState();
        View buyFood = main.findViewById(R.id.buyFoodButton);
        assertTrue(AdsTest.await(buyFood::isShown));

        GameHost.tap(buyFood);

        WardrobeOffersView offers = (WardrobeOffersView) main.findViewById(R.id.foodOffersViewInclude);
        // The offers load after the tap, so the test waits until exactly one row is listed.
        assertTrue(AdsTest.await(() -> offers.offersList.getCount() == 1));
        assertTrue(offers.isShown());
        assertEquals("feature_unlock", ((OfferProvider.Offer) offers.offersList.getItemAtPosition(0)).getTitle());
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
                // The session path returns session 42, and any other path returns a balance of 4
                // for currency 1.
                return new MockResponse().setBody(request.getPath().startsWith("/w3i/session")
                        ? "{\"sessionId\":42}" : "{\"balances\":[{\"currencyId\":1,\"amount\":4}]}");
            }
        });
        wall.start();
        try {
            // The wall URL goes into the app's manifest metadata under SERVICE_URL_KEY, so the
            // offer wall's requests reach this server.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                    .putString(ServiceUrls.SERVICE_URL_KEY, wall.url("/w3i/").toString());
            Main main = game.startInMainState();
            View offers = main.findViewById(R.id.buttonOffers);
            assertTrue(AdsTest.await(() -> offers.getVisibility() == View.VISIBLE));
            // 8 plus the balance of 4 is 12.
            assertTrue(AdsTest.await(() -> main.getFoodManager().getNumber() == 12));

            GameHost.tap(offers);

            // The tap starts an activity rather than showing a view, and Robolectric records the
            // intent.
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(OfferWallActivity.class.getName(), opened.getComponent().getClassName());
            // The session id comes from the /w3i/session response.
            assertTrue(opened.getStringExtra(OfferWallActivity.EXTRA_URL).contains("sessionId=42"));
        } finally {
            // Releasing the publisher manager keeps this session from reaching later tests.
            PublisherManager.release();
            wall.shutdown();
        }
    }
}

package com.ixtenix.gingersbirthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixtenix.felis.navigation.Navigation;
import com.ixtenix.gingersbirthdayfree.R;
import com.ixtenix.inventory.navidad.O7AdsNavidad;
import com.ixtenix.talkingfriends.O7AdsManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import navigation.NavigationUtils;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import provider.ComplianceProvider;
import webview.WebBridge;
import webview.WebViewManager;

/**
 * The compliance screen of the first start, in the felis navigation over the game, and the tracking
 * a later start takes from the stored answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ComplianceScreenTest {

    @Rule
    public final GameHost game = new GameHost();

    private final MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * The compliance backend (the compliance_server_url setting): one consent question to collect;
     * interest-based ads need the player's US privacy answer.
     */
    private void serveCompliance() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                if (path.equals("/compliance/configuration")) {
                    return new MockResponse().setBody("{\"cMC\":{\"sPC\":[{\"id\":\"consent\",\"v\":\"1\",\"s\":true}],"
                            + "\"cC\":[{\"id\":\"INTEREST_BASED_ADS\",\"eL\":[{\"id\":\"CCPA_PRIVACY\"}]}]}}");
                } else if (path.equals("/compliance/bundle/index.html")) {
                    return new MockResponse().setBody("<html><body>consent</body></html>");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start(8080);
    }

    private static void pressBack(Main main) {
        View decor = main.getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        GameHost.idle(100);
    }

    /** A first start up to the compliance screen, of a player who passed the age gate (as AdManager stored it). */
    private Main startToTheComplianceScreen() throws Exception {
        serveCompliance();
        RuntimeEnvironment.getApplication().getSharedPreferences("com.ixtenix.ads", 0).edit().putInt("ageGateState", 1).commit();
        Main main = game.start();
        Navigation navigation = NavigationUtils.findNavigation(main);
        // the configuration and the page come from the server first; the screen shows the page
        for (int i = 0; i < 50 && !(pages().getWebView() != null && pages().getWebView().isAttachedToWindow()); i++) {
            GameHost.engineTask(100);
        }
        assertEquals(Integer.valueOf(R.id.fls_compliance_webview_destination), navigation.getCurrentDestinationId());
        return main;
    }

    private static WebViewManager pages() {
        return ComplianceProvider.get().getComponent$gingersbirthday().getWebViewManagerProvider().get();
    }

    private static WebBridge bridge() {
        return pages().getWebBridge();
    }

    /** The ad engine the game's ads run on. */
    private static O7AdsNavidad engine(Main main) throws ReflectiveOperationException {
        Field ads = O7AdsManager.class.getDeclaredField("ads");
        ads.setAccessible(true);
        return (O7AdsNavidad) ads.get(main.mO7adsManager);
    }

    /** The player's answer on the page: its US privacy string ("1YYN" opts out of the sale of data). */
    private static void answer(String usPrivacy) {
        bridge().postMessage("{\"t\":\"consent\",\"rT\":\"SUCCESS\",\"p\":{\"sP\":{},\"lS\":{\"IABUSPrivacy_String\":\"" + usPrivacy + "\"}}}");
        GameHost.idle(200);
    }

    @Test
    public void firstStartShowsTheComplianceScreenBackStaysInTheGameAndAcceptClosesItAndTurnsAdTrackingOn() throws Exception {
        Main main = startToTheComplianceScreen();
        Navigation navigation = NavigationUtils.findNavigation(main);
        O7AdsNavidad engine = engine(main);

        // The page takes the back key for itself: the screen stays, and the game too.
        WebBridge bridge = bridge();
        bridge.setBackButtonHandled(true);
        pressBack(main);
        assertFalse(main.isFinishing());
        assertEquals(Integer.valueOf(R.id.fls_compliance_webview_destination), navigation.getCurrentDestinationId());

        // The player accepts on the page.
        answer("1YNN");
        assertEquals(Integer.valueOf(R.id.felis_navigation_start_destination), navigation.getCurrentDestinationId());
        assertTrue(main.getSharedPreferences(main.getPreferencesName(), 0).getBoolean("compliance_collected", false));
        assertFalse(main.isFinishing());
        assertTrue(AdsTest.await(() -> engine.getSettings().isTrackingOn()));
    }

    @Test
    public void refuseLeavesTheAdEnginesTrackingOff() throws Exception {
        Main main = startToTheComplianceScreen();

        answer("1YYN");

        assertFalse(engine(main).getSettings().isTrackingOn());
    }

    /**
     * A returning player's stored answers, as a first start leaves them: the age gate against the
     * grid's limit 13 (and AdManager's state of it), and the compliance screen's collection completed
     * with the page's accept.
     */
    private void storeAnswers(boolean agePassed) {
        Context context = RuntimeEnvironment.getApplication();
        game.yearOfBirth = agePassed ? 1990 : 2020;
        context.getSharedPreferences("prefs", 0).edit().putInt("ageGateLimit", 13).commit();
        context.getSharedPreferences("com.ixtenix.ads", 0).edit().putInt("ageGateState", agePassed ? 1 : 2).commit();
        context.getSharedPreferences("O7Compliance", 0).edit().putString("O7Compliance_Data",
                "{\"cMC\":{\"sPC\":[{\"id\":\"consent\",\"v\":\"1\",\"s\":false}],"
                        + "\"cC\":[{\"id\":\"INTEREST_BASED_ADS\",\"eL\":[{\"id\":\"CCPA_PRIVACY\"}]}]}}")
                .putString("O7Compliance_AppComplianceMode", "UNPROTECTED").commit();
        context.getSharedPreferences(context.getPackageName() + "_preferences", 0).edit()
                .putString("IABUSPrivacy_String", "1YNN").putBoolean("compliance_collected", true).commit();
    }

    @Test
    public void aLaterStartOfAPlayerWhoAcceptedTurnsTheAdEnginesTrackingOn() throws Exception {
        storeAnswers(true);
        serveCompliance();

        Main main = game.start();

        O7AdsNavidad engine = engine(main);
        assertTrue(AdsTest.await(() -> engine.getSettings().isTrackingOn()));
    }

    @Test
    public void aLaterStartOfAPlayerWhoFailedTheAgeGateKeepsTrackingOffAndStartsTheTrackersWithoutCollection() throws Exception {
        storeAnswers(false);
        serveCompliance();
        FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).setAnalyticsCollectionEnabled(true);

        Main main = game.start();
        GameHost.idle(500);

        assertFalse(engine(main).getSettings().isTrackingOn());
        Field collection = FirebaseAnalytics.class.getDeclaredField("collectionEnabled");
        collection.setAccessible(true);
        assertFalse(collection.getBoolean(FirebaseAnalytics.getInstance(main)));
    }
}

package com.ixtenix.gingersbirthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.ixtenix.felis.navigation.Navigation;
import com.ixtenix.gingersbirthdayfree.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import navigation.NavigationUtils;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import provider.ComplianceProvider;
import webview.WebBridge;

/** The compliance screen of the first start, in the felis navigation over the game. */
@RunWith(RobolectricTestRunner.class)
public class ComplianceScreenTest {

    @Rule
    public final GameHost game = new GameHost();

    private final MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** The compliance backend (the compliance_server_url setting): one consent question to collect. */
    private void serveCompliance() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                if (path.equals("/compliance/configuration")) {
                    return new MockResponse().setBody("{\"cMC\":{\"sPC\":[{\"id\":\"consent\",\"v\":\"1\",\"s\":true}]}}");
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

    @Test
    public void firstStartShowsTheComplianceScreenBackStaysInTheGameAndTheAnswerClosesIt() throws Exception {
        serveCompliance();
        Main main = game.start();
        Navigation navigation = NavigationUtils.findNavigation(main);
        for (int i = 0; i < 50 && !Integer.valueOf(R.id.fls_compliance_webview_destination).equals(navigation.getCurrentDestinationId()); i++) {
            GameHost.engineTask(100); // the configuration and the page come from the server first
        }
        assertEquals(Integer.valueOf(R.id.fls_compliance_webview_destination), navigation.getCurrentDestinationId());

        // The page takes the back key for itself: the screen stays, and the game too.
        WebBridge bridge = ComplianceProvider.get().getComponent$gingersbirthday().getWebViewManagerProvider().get().getWebBridge();
        bridge.setBackButtonHandled(true);
        pressBack(main);
        assertFalse(main.isFinishing());
        assertEquals(Integer.valueOf(R.id.fls_compliance_webview_destination), navigation.getCurrentDestinationId());

        // The player answers the question on the page.
        bridge.postMessage("{\"t\":\"consent\",\"rT\":\"SUCCESS\",\"p\":{\"sP\":{}}}");
        GameHost.idle(200);
        assertEquals(Integer.valueOf(R.id.felis_navigation_start_destination), navigation.getCurrentDestinationId());
        assertTrue(main.getSharedPreferences(main.getPreferencesName(), 0).getBoolean("compliance_collected", false));
        assertFalse(main.isFinishing());
    }
}

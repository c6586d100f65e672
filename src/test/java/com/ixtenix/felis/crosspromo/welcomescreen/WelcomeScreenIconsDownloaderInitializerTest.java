/*
 * Runs the welcome screen's icon downloader initializer against a mock web server whose feed lists
 * three apps, only one of which has an icon to download, and checks what ends up in the icon
 * cache. The before step installs a core component and commits the server's feed URL into the
 * settings. The after step shuts the server down and clears the component. Downloads run in the
 * background, so each test first waits for the expected requests and then polls for the icon file.
 */
package com.ixtenix.felis.crosspromo.welcomescreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import config.Settings;
import di.CoreComponent;
import di.CoreComponentImpl;
import icons.IconsDownloader;
import icons.IconsModule;
import modules.CoreModule;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WelcomeScreenIconsDownloaderInitializerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void serveIcons() throws Exception {
        CoreComponent.setInstance(new CoreComponentImpl(new CoreModule(), app, app));
        // The feed lists com.a, com.b and com.c. Only /a.png returns bytes, and every other path
        // gets a 404, so b and c fail unless they are already stored.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                switch (request.getPath()) {
                    case "/icons":
                        return new MockResponse().setBody("[{\"appId\": \"com.a\", \"url\": \"" + server.url("/a.png")
                                + "\"}, {\"appId\": \"com.b\", \"url\": \"" + server.url("/b.png")
                                + "\"}, {\"appId\": \"com.c\", \"url\": \"" + server.url("/c.png") + "\"}]");
                    case "/a.png":
                        return new MockResponse().setBody(new Buffer().write(new byte[] {1, 2, 3}));
                    default:
                        return new MockResponse().setResponseCode(404);
                }
            }
        });
        server.start();
        // commit writes synchronously, so the initializer reads this URL when it is created.
        app.getSharedPreferences(Settings.PREFERENCES, 0).edit()
                .putString(IconsModule.KEY_ICONS_URL, server.url("/icons").toString()).commit();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
        CoreComponent.setInstance(null);
    }

    @Test
    public void appStartFetchesTheIconsInTheBackground() throws Exception {
        IconsDownloader downloader = new WelcomeScreenIconsDownloaderInitializer().create(app);

        // Waits for the feed plus three icon requests, up to five seconds each; takeRequest
        // returns null on timeout, which leaves the count assertion to fail.
        for (int i = 0; i < 4; i++) server.takeRequest(5, TimeUnit.SECONDS);
        File icon = awaitIcon(downloader, "com.a");
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(icon.toPath()));
        // Exactly four shows that each icon was asked for once and nothing was retried.
        assertEquals(4, server.getRequestCount());
    }

    @Test
    public void storedIconsAreKeptAndFailedOnesSkipped() throws Exception {
        // A stored com.b file makes the downloader skip b, so only three requests are expected.
        File stored = new File(app.getCacheDir(), "welcome_screen_icons/com.b");
        stored.getParentFile().mkdirs();
        Files.write(stored.toPath(), new byte[] {9});
        IconsDownloader downloader = new WelcomeScreenIconsDownloaderInitializer().create(app);

        for (int i = 0; i < 3; i++) server.takeRequest(5, TimeUnit.SECONDS);
        awaitIcon(downloader, "com.a");
        // The stored bytes are unchanged, so the downloader did not overwrite an existing icon.
        assertArrayEquals(new byte[] {9}, Files.readAllBytes(downloader.iconFile("com.b").toPath()));
        // The 404 for c leaves no file, and iconFile returns null for it.
        assertNull(downloader.iconFile("com.c"));
        assertEquals(3, server.getRequestCount()); // the feed, a and c
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds, and then returns whatever iconFile
     * gives, which may still be null.
     */
    private static File awaitIcon(IconsDownloader downloader, String appId) throws InterruptedException {
        for (int i = 0; i < 100 && downloader.iconFile(appId) == null; i++) Thread.sleep(50);
        return downloader.iconFile(appId);
    }
}

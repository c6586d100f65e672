/*
 * Drives the push message service the way the platform does and checks what reaches the
 * notification manager and the push backend. The first test resolves the service from the manifest
 * by its MESSAGING_EVENT intent and starts it with raw intents. The others call onMessageReceived
 * and onNewToken directly after storing a PushGridConfig through PushSettings. Its GridVisibility
 * decides whether messages are shown, and its URL is where tokens are posted. Work the service
 * does off the main thread is awaited by polling with short sleeps.
 */
package com.ixtenix.funnetworks.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import bg.PushGridConfig;
import bg.PushSettings;
import com.google.firebase.messaging.RemoteMessage;
import com.ixtenix.gingersbirthday.SplashActivity;
import eg.PushRegistry;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import wc.GridVisibility;

@RunWith(RobolectricTestRunner.class)
public class O7FirebaseMessagingServiceTest {

    /**
     * Counts every notification the shadow NotificationManager has recorded; tests compare this
     * count before and after a message.
     */
    private int shownNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().size();
    }

    /**
     * A message as Android delivers it, the manifest's service started with the MESSAGING_EVENT
     * intent and the data as extras: an empty one is dropped, one with text shows a notification
     * whose tap opens the game's start screen.
     */
    @Test
    public void messageThroughTheManifestServiceShowsANotificationThatOpensTheGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // The package manager query proves the manifest declares exactly one service for this
        // intent in the app's package; its class name is then loaded by reflection.
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(event, 0);
        assertEquals(1, services.size());
        ServiceController<? extends Service> service = Robolectric.buildService(
                Class.forName(services.get(0).serviceInfo.name).asSubclass(Service.class), new Intent(event)).create();

        // The first start carries no extras, so there is no text and nothing is posted; the second
        // carries a long text, which should give one notification.
        service.startCommand(0, 1);
        service.withIntent(new Intent(event).putExtra("long", "Time for cake")).startCommand(0, 2);
        // Polls up to 250 times at 20 ms, about five seconds, and stops as soon as a notification
        // appears.
        for (int i = 0; i < 250 && shownNotifications(app) == 0; i++) {
            Thread.sleep(20); // the service hands messages on off the main thread
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shownNotifications(app));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);

        // Sending the notification's content PendingIntent starts an activity, which the shadow
        // application records as the next started activity.
        notification.contentIntent.send();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messageIsShownUnlessTheGridTurnsBackendPushesOff() {
        O7FirebaseMessagingService service = Robolectric.buildService(O7FirebaseMessagingService.class).create().get();
        RemoteMessage message = new RemoteMessage(Map.of("short", "Hi", "long", "Time for a snack"));

        // With the grid set to Backend the message is dropped, so the count stays 0; with Local
        // the same message is shown and the count becomes 1.
        new PushSettings(null).saveGridConfig(new PushGridConfig(GridVisibility.Backend, null));
        service.onMessageReceived(message);
        assertEquals(0, shownNotifications(service));

        new PushSettings(null).saveGridConfig(new PushGridConfig(GridVisibility.Local, null));
        service.onMessageReceived(message);
        assertEquals(1, shownNotifications(service));

        // After unregistering, a new message posts nothing more, so the count stays at 1.
        PushHandler.unregister(Robolectric.buildActivity(android.app.Activity.class).get());
        service.onMessageReceived(new RemoteMessage(Map.of("long", "other text")));
        assertEquals(1, shownNotifications(service));
    }

    @Test
    public void refreshedTokenIsResentOnlyAfterAFirstRegistration() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        try {
            O7FirebaseMessagingService service = Robolectric.buildService(O7FirebaseMessagingService.class).create().get();
            // The token URL points at the mock server's /push path, so every request the server
            // receives was sent by the code under test.
            new PushSettings(null).saveGridConfig(new PushGridConfig(GridVisibility.None, server.url("/push").toString()));

            // A new token before any registration is only stored; takeRequest returning null
            // within 300 ms shows that nothing was sent.
            service.onNewToken("first");
            assertEquals("first", PushRegistry.INSTANCE.getToken(service));
            assertEquals(null, server.takeRequest(300, TimeUnit.MILLISECONDS));

            server.enqueue(new MockResponse().setResponseCode(200));
            // sendToken posts the FCM|-prefixed token, which the recorded request body must
            // contain.
            PushRegistry.INSTANCE.sendToken(service, "FCM|first");
            assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8().contains("FCM|first"));
            // isTokenSent becomes true only after the response is handled off the main thread, so
            // the loop waits up to about a second for it.
            for (int i = 0; i < 50 && !PushRegistry.INSTANCE.isTokenSent(service); i++) {
                Thread.sleep(20);
            }

            server.enqueue(new MockResponse().setResponseCode(200));
            // Once a token has been sent, a refreshed token is posted again under the same FCM|
            // prefix.
            service.onNewToken("second");
            RecordedRequest resent = server.takeRequest(5, TimeUnit.SECONDS);
            assertTrue(resent.getBody().readUtf8().contains("FCM|second"));
        } finally {
            // Shutting down in finally releases the server even when an assertion fails.
            server.shutdown();
        }
    }
}

package com.ixtenix.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ixtenix.gingersbirthday.GameHost.tap;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixtenix.engine.sound.WavSound;
import com.ixtenix.ffmpeg.JFFMPEG;
import com.ixtenix.gingersbirthday.GameHost;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.talkingfriends.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.activity.AnimationPlayer;
import com.ixtenix.talkingfriends.animations.TalkAnimation;
import com.ixtenix.talkingfriends.gui.view.sharinglist.SharingListObject;
import com.ixtenix.talkingfriends.gui.view.sharinglist.SharingListStatusView;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecorderTest {

    @Rule
    public final GameHost game = new GameHost();

    /**
     * The record button, a second of frames and a sound, the record button again: the recorder
     * menu opens, and its share button has the recording encoded (frames and mixed sound handed to
     * ffmpeg) into the video it then shares: an MP4 of every recorded frame and the sound.
     */
    @Test
    public void aRecordingIsEncodedIntoTheVideoTheMenuShares() throws Exception {
        Main main = game.startInMainState();
        View menu = record(main);
        Recorder recorder = Engine.getEngine().getRecorder();

        tap(menu.findViewById(R.id.recorderMenuShare));
        Intent chooser = nextStartedActivity(main);
        assertNotNull(chooser);

        File video = TalkingFriendsApplication.getSdCardVideoFile(false);
        List<String> args = Arrays.asList(JFFMPEG.getLastArgs());
        assertTrue(args.contains("rawvideo"));
        assertEquals(video.getAbsolutePath(), args.get(args.size() - 1));
        // an MP4 of every recorded frame, with the sound track
        MP4Demuxer mp4 = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(video));
        assertTrue(recorder.getNFramesRecorded() > 0);
        assertEquals(recorder.getNFramesRecorded(), mp4.getVideoTrack().getMeta().getTotalFrames());
        assertEquals(1, mp4.getAudioTracks().size());
        assertNotNull(FrameGrab.createFrameGrab(NIOUtils.readableChannel(video)).getNativeFrame());
        // the tone is in the mixed sound track ffmpeg read
        byte[] sound = Files.readAllBytes(new File(args.get(args.indexOf("s16le") + 6)).toPath());
        assertTrue(sound.length > 0 && !Arrays.equals(sound, new byte[sound.length]));

        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(main.getPackageName() + ".fileprovider", stream.getAuthority());
    }

    /**
     * Record, stop at once, Share: ffmpeg gets no frame to encode, fails and leaves no file, and
     * the menu says that it could not make the video (it shares nothing).
     */
    @Test
    public void anEmptyRecordingsShareSaysTheVideoFailed() throws Exception {
        Main main = game.startInMainState();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Recorder recorder = Engine.getEngine().getRecorder();
        View recordButton = main.findViewById(R.id.recorderButton);
        synchronized (recorder) { // the engine's next frame waits until the recording has stopped
            tap(recordButton);
            assertTrue(recorder.isRecording());
            tap(recordButton);
        }
        View menu = main.findViewById(R.id.recorderMenu);
        for (int i = 0; i < 30 && menu.getVisibility() != View.VISIBLE; i++) {
            GameHost.engineTask(100);
        }

        tap(menu.findViewById(R.id.recorderMenuShare));
        SharingListStatusView status = (SharingListStatusView) (View) menu.findViewById(R.id.sharingListStatusViewInclude);
        String failed = main.getString(R.string.recorder_menu_video_failed);
        for (int i = 0; i < 240 && !failed.contentEquals(status.getStatusText()); i++) {
            GameHost.engineTask(250);
        }
        assertEquals(failed, status.getStatusText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(TalkingFriendsApplication.getSdCardVideoFile(false).exists());
    }

    /** The menu's ringtone button renders the recording's sound alone as an MP3, not a cached video. */
    @Test
    public void theRingtoneExportWritesAnMp3() throws Exception {
        Main main = game.startInMainState();
        View menu = record(main);
        File ringtone = TalkingFriendsApplication.getSdCardRingtoneFile();
        File cached = TalkingFriendsApplication.getCacheVideoFile(false); // a video rendered earlier
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), "not an mp3".getBytes(StandardCharsets.ISO_8859_1));

        tap(button(menu, SharingListObject.HARDCODED_RINGTONE));
        ViewGroup panel = menu.findViewById(R.id.recorderMenuAfterUploadContainer);
        for (int i = 0; i < 240 && panel.getChildCount() == 0; i++) {
            GameHost.engineTask(250);
        }
        assertEquals(1, panel.getChildCount()); // the ringtone panel

        byte[] bytes = Files.readAllBytes(ringtone.toPath());
        // an ID3 tag or an MPEG audio frame's sync (11 bits set) with layer III (bits 01)
        assertTrue(new String(bytes, 0, 3, StandardCharsets.ISO_8859_1).equals("ID3")
                || (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xe6) == 0xe2);
    }

    /** The menu's MMS button renders the recording, padded to whole seconds, as a small video to send. */
    @Test
    public void theMmsExportSendsASmallVideo() throws Exception {
        Main main = game.startInMainState();
        View menu = record(main);

        tap(button(menu, SharingListObject.HARDCODED_MMS));
        Intent chooser = nextStartedActivity(main);
        assertNotNull(chooser);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/3gpp", send.getType());
        File video = TalkingFriendsApplication.getSdCardVideoFile(true);
        MP4Demuxer mp4 = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(video));
        int frames = mp4.getVideoTrack().getMeta().getTotalFrames();
        int recorded = Engine.getEngine().getRecorder().getNFramesRecorded();
        // every recorded frame, padded to a whole second (and one more if that adds six or
        // fewer frames), then three seconds more
        assertEquals("frames for " + recorded, (recorded + 6) / 10 * 10 + 40, frames);
    }

    /**
     * With a Google account on the phone, the menu's upload button (the video app's entry) sends the
     * video's details and then the video to the upload service; the menu shows the video's link,
     * and the gallery button opens the video sharing gallery that lists the uploaded recording; back
     * closes it.
     */
    @Test
    public void anUploadShowsItsLinksAndTheGalleryListsIt() throws Exception {
        MockWebServer server = null;
        for (int i = 0; server == null; i++) { // the upload setting's port, which another run may hold a while
            server = new MockWebServer();
            try {
                server.start(8080);
            } catch (BindException e) {
                if (i == 60) {
                    throw e;
                }
                server = null;
                Thread.sleep(1000);
            }
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("POST".equals(request.getMethod()) && request.getPath().startsWith("/upload/youtube/v3/videos")) {
                    return new MockResponse().addHeader("Location", "http://localhost:8080/upload/session1");
                } else if ("PUT".equals(request.getMethod()) && request.getPath().equals("/upload/session1")) {
                    return new MockResponse().setBody("{\"id\":\"vid42\"}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        try {
            Main main = game.startInMainState();
            Account account = new Account("player@example.com", "com.google");
            shadowOf(AccountManager.get(main)).addAccount(account);
            AccountManager.get(main).setAuthToken(account,
                    "oauth2:https://www.googleapis.com/auth/youtube.upload", "token7");
            View menu = record(main);

            tap(button(menu, "YouTube"));
            ViewGroup links = menu.findViewById(R.id.recorderMenuAfterUploadContainer);
            for (int i = 0; i < 240 && links.getChildCount() == 0; i++) {
                GameHost.engineTask(250);
            }
            TextView url = links.findViewById(R.id.afterUploadUrl);
            assertEquals("http://localhost:8080/watch?v=vid42", url.getText().toString());

            RecordedRequest start = null, put = null;
            for (RecordedRequest r; (r = server.takeRequest(1, TimeUnit.SECONDS)) != null; ) {
                if (r.getPath().startsWith("/upload/youtube")) {
                    start = r;
                } else if (r.getPath().equals("/upload/session1")) {
                    put = r;
                }
            }
            assertEquals("Bearer token7", start.getHeader("Authorization"));
            assertTrue(start.getBody().readUtf8().contains("\"privacyStatus\":\"public\""));
            assertEquals(TalkingFriendsApplication.getSdCardVideoFile(false).length(), put.getBodySize());

            tap(button(menu, SharingListObject.HARDCODED_GALLERY));
            View gallery = main.findViewById(R.id.videoSharingGallery);
            assertEquals(View.VISIBLE, gallery.getVisibility());
            ViewGroup list = gallery.findViewById(R.id.videoGalleryList);
            assertEquals(TalkingFriendsApplication.getAppName(), ((TextView) list.getChildAt(0)).getText().toString());

            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            GameHost.idle(100);
            assertEquals(View.GONE, gallery.getVisibility());
            assertFalse(main.isAppSoftPaused());
        } finally {
            server.shutdown();
        }
    }

    /**
     * The menu's play button opens the player, which replays the recording and closes; here the
     * game listens to the microphone meanwhile (the player waits until its speech is read).
     */
    @Test
    public void thePlayButtonReplaysTheRecording() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Main main = game.startInMainState();
        assertNotNull(Engine.getEngine().listener);
        View menu = record(main);

        tap(menu.findViewById(R.id.recorderMenuPlay));
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(AnimationPlayer.class.getName(), play.getComponent().getClassName());
        AnimationPlayer player = Robolectric.buildActivity(AnimationPlayer.class, play).setup().get();
        SurfaceView surface = (SurfaceView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder()); // the window gives the player its surface
        }
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main); // the game is behind it
        for (int i = 0; i < 240 && !player.isFinishing(); i++) {
            GameHost.engineTask(250);
        }
        assertTrue(player.isFinishing());
    }

    /**
     * The player speaks into the microphone; while Ginger repeats the words, the record button and
     * at once the stop: the recording takes the rest of the repetition, and the menu shows.
     */
    @Test
    public void aStopWhileGingerRepeatsKeepsTheRestOfTheRepetition() throws Exception {
        GameHost.microphone(2000, 2000, 4000); // a loud 2 s tone every 4 s
        Main main = game.startInMainState();
        Recorder recorder = Engine.getEngine().getRecorder();
        View recordButton = main.findViewById(R.id.recorderButton);
        for (int i = 0; i < 100 && !(GameHost.engineTask(100) instanceof TalkAnimation); i++) {
        }
        synchronized (recorder) { // the engine's next frame waits until the recording has stopped
            tap(recordButton);
            assertTrue(recorder.isRecording());
            tap(recordButton);
        }
        assertTrue(recorder.getNFramesRecorded() > 0); // the talk's frames the stop laid out
        View menu = main.findViewById(R.id.recorderMenu);
        for (int i = 0; i < 30 && menu.getVisibility() != View.VISIBLE; i++) {
            GameHost.engineTask(100);
        }
        assertEquals(View.VISIBLE, menu.getVisibility());
    }

    /**
     * Records: the record button, a second of frames and a sound, the record button again; returns
     * the recorder menu that then shows. Apps that take a video: one, the video app.
     */
    private static View record(Main main) throws Exception {
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo videoApp = new ResolveInfo();
        videoApp.activityInfo = new ActivityInfo();
        videoApp.activityInfo.packageName = "com.google.android.youtube";
        videoApp.activityInfo.name = "com.google.android.youtube.UploadActivity";
        videoApp.nonLocalizedLabel = "YouTube";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("video/mp4"), videoApp);
        Recorder recorder = Engine.getEngine().getRecorder();
        View recordButton = main.findViewById(R.id.recorderButton);

        tap(recordButton);
        for (int i = 0; i < 20 && !recorder.isRecording(); i++) {
            GameHost.engineTask(100);
        }
        assertTrue(recorder.isRecording());
        short[] tone = new short[2205];
        Arrays.fill(tone, (short) 1000);
        new WavSound(tone).play(); // a tenth of a second of sound, while Ginger idles
        for (int i = 0; i < 50 && (i < 10 || recorder.getNFramesRecorded() == 0); i++) {
            GameHost.engineTask(100); // a second, and until the engine has drawn a frame
        }
        tap(recordButton);
        View menu = main.findViewById(R.id.recorderMenu);
        for (int i = 0; i < 30 && menu.getVisibility() != View.VISIBLE; i++) {
            GameHost.engineTask(100);
        }
        assertFalse(recorder.isRecording());
        assertEquals(View.VISIBLE, menu.getVisibility());
        return menu;
    }

    private static Intent nextStartedActivity(Main main) throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 240 && intent == null; i++) {
            GameHost.engineTask(250);
            intent = shadowOf(main).getNextStartedActivity();
        }
        return intent;
    }

    /** The sharing list's button with the text. */
    private static View button(View menu, String text) {
        ViewGroup buttons = menu.findViewById(R.id.sharingListButtonsList);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (text.contentEquals(((TextView) buttons.getChildAt(i)).getText())) {
                return buttons.getChildAt(i);
            }
        }
        throw new AssertionError("no button " + text);
    }
}


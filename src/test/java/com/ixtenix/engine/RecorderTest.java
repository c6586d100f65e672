package com.ixtenix.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixtenix.engine.sound.WavSound;
import com.ixtenix.ffmpeg.JFFMPEG;
import com.ixtenix.gamelogic.StateManager;
import com.ixtenix.gingersbirthday.GameHost;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.talkingfriends.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecorderTest {

    @Rule
    public final GameHost game = new GameHost();

    /**
     * The record button, a second of frames and a sound, the record button again: the recorder
     * menu opens, and its share button has the recording encoded (frames and mixed sound handed to
     * ffmpeg) into the video it then shares.
     */
    @Test
    public void aRecordingIsEncodedIntoTheVideoTheMenuShares() throws Exception {
        Main main = game.startInMainState();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Recorder recorder = Engine.getEngine().getRecorder();
        StateManager states = main.getStateManager();

        states.fireAction(20); // the record button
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
        states.fireAction(20);
        View menu = main.findViewById(R.id.recorderMenu);
        for (int i = 0; i < 30 && menu.getVisibility() != View.VISIBLE; i++) {
            GameHost.engineTask(100);
        }
        assertFalse(recorder.isRecording());
        assertEquals(View.VISIBLE, menu.getVisibility());

        menu.findViewById(R.id.recorderMenuShare).performClick();
        Intent chooser = null;
        for (int i = 0; i < 40 && chooser == null; i++) {
            GameHost.engineTask(250);
            chooser = shadowOf(main).getNextStartedActivity();
        }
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
}

package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.ixtenix.engine.Engine;
import com.ixtenix.engine.Recorder;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.gui.view.AbstractMainViewHelper;

import com.ixtenix.video.avi.AviCreator;
import com.ixtenix.video.avi.AviCreatorListener;
import com.ixtenix.video.avi.AviData;

import java.io.File;

/**
 * The menu shown after a recording: share the recorded video or close. Its buttons stand in a row
 * in landscape and in a column in portrait. Sharing needs the storage
 * permission where the video lies on shared storage; when the permission has to be asked first,
 * the share runs once it is granted. After a YouTube upload the menu shows the upload's links.
 */
public class RecorderMenuView extends AbstractMainViewHelper {

    /** File provider authority suffix; the provider is declared in the manifest. */
    public static final String FILE_PROVIDER_SUFFIX = ".fileprovider";

    public final Activity activity;
    private final boolean landscape;
    private ViewGroup afterUploadContainer;
    private boolean sharePending;

    public RecorderMenuView(MainProxy main, Integer viewId, boolean landscape) {
        super(main, viewId);
        this.activity = main;
        this.landscape = landscape;
    }

    @Override
    protected void onViewFound(View view) {
        afterUploadContainer = view.findViewById(R.id.recorderMenuAfterUploadContainer);
        ((LinearLayout) view.findViewById(R.id.recorderMenuButtons))
                .setOrientation(landscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        view.findViewById(R.id.recorderMenuShare).setOnClickListener(v -> shareVideo());
        view.findViewById(R.id.recorderMenuClose).setOnClickListener(v -> hideView());
    }

    @Override
    protected synchronized boolean hideViewInternal() {
        sharePending = false;
        if (afterUploadContainer != null) {
            afterUploadContainer.removeAllViews();
        }
        return super.hideViewInternal();
    }

    private void shareVideo() {
        if (main.askForStoragePermission()) {
            sharePending = true;
            return;
        }
        File video = TalkingFriendsApplication.getSdCardVideoFile(false);
        if (video == null || !video.isFile()) {
            // The recording is encoded to that file first; the share runs once the encoder is done.
            Recorder.VideoGenerator generator = Engine.getEngine().getRecorder().videoGenerator;
            if (generator != null) {
                generator.isSDCard = true;
                if (generator.start()) {
                    AviCreator.renderAvi(true, new AviCreatorListener() {
                        public void onProgressInit(Integer total) { }
                        public void onProgressUpdate(Double percent) { }
                        public void onComplete(AviData aviData) { shareVideo(); }
                        public void onError(Throwable error) { }
                        public void onQuit() { }
                    });
                }
            }
            return;
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + FILE_PROVIDER_SUFFIX, video);
        Intent share = new Intent(Intent.ACTION_SEND)
                .setType("video/mp4")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(share, null));
        } catch (ActivityNotFoundException e) {
            // nothing can share a video
        }
    }

    /** Result of the storage permission request: a granted permission runs the waiting share. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (sharePending) {
            sharePending = false;
            if (granted) {
                shareVideo();
            }
        }
    }

    /** Shows the links of a finished upload in the menu. */
    public void setAfterUploadView(RecorderMenuAfterUploadView afterUploadView) {
        if (afterUploadContainer == null) {
            return;
        }
        afterUploadContainer.removeAllViews();
        afterUploadContainer.addView(afterUploadView.getView());
    }
}

package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.ixtenix.engine.Engine;
import com.ixtenix.engine.Recorder;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.gamelogic.StateManager;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.activity.AnimationPlayer;
import com.ixtenix.talkingfriends.databinding.RecorderMenuRingtoneBinding;
import com.ixtenix.talkingfriends.gui.view.AbstractMainViewHelper;
import com.ixtenix.talkingfriends.gui.view.sharinglist.SharingAppItem;
import com.ixtenix.talkingfriends.gui.view.sharinglist.SharingListObject;
import com.ixtenix.talkingfriends.gui.view.sharinglist.SharingListView;
import com.ixtenix.talkingfriends.gui.view.videosharinggallery.VideoSharingGallery;
import com.ixtenix.talkingfriends.gui.view.videosharinggallery.VideoSharingGalleryObject;
import com.ixtenix.talkingfriends.util.ProgressUpdateInterface;
import com.ixtenix.video.YouTubeLogin;
import com.ixtenix.video.avi.AviCreator;
import com.ixtenix.video.avi.AviCreatorListener;
import com.ixtenix.video.avi.AviData;

import java.io.File;
import java.util.Map;

/**
 * The menu shown after a recording: share the recorded video, play it back, close, and the video
 * sharing list (grid list "androidVideoShare" or the built-in one): a button per app that takes a
 * video, which gets the MP4; GALLERY closes the menu for the video sharing gallery (the game's action
 * 13); MMS and RINGTONE
 * export the recording as a small video or its sound alone (AviCreator) and send or keep it; YT
 * uploads the video with the phone's Google account (YouTubeLogin), after which the menu shows the
 * upload's links. Its buttons stand in a row in landscape and in a column in portrait. Exports need
 * the storage permission where the files lie on shared storage; when it has to be asked first, the
 * action runs once it is granted.
 */
public class RecorderMenuView extends AbstractMainViewHelper {

    /** File provider authority suffix; the provider is declared in the manifest. */
    public static final String FILE_PROVIDER_SUFFIX = ".fileprovider";
    /** The account whose token the upload sends, and the token's scope. */
    static final String ACCOUNT_TYPE = "com.google";
    static final String UPLOAD_SCOPE = "oauth2:https://www.googleapis.com/auth/youtube.upload";
    private static final String GROUP_UPLOAD = "YT";

    public final Activity activity;
    private final boolean landscape;
    private ViewGroup afterUploadContainer;
    private SharingListView sharingList;
    private Runnable pendingAction;

    public RecorderMenuView(MainProxy main, Integer viewId, boolean landscape) {
        super(main, viewId);
        this.activity = main;
        this.landscape = landscape;
    }

    @Override
    protected void onViewFound(View view) {
        afterUploadContainer = view.findViewById(R.id.recorderMenuAfterUploadContainer);
        sharingList = view.findViewById(R.id.recorderMenuSharingList);
        ((LinearLayout) view.findViewById(R.id.recorderMenuButtons))
                .setOrientation(landscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        view.findViewById(R.id.recorderMenuShare).setOnClickListener(v -> shareVideo(null));
        view.findViewById(R.id.recorderMenuPlay).setOnClickListener(
                v -> activity.startActivity(new Intent(activity, AnimationPlayer.class)));
        view.findViewById(R.id.recorderMenuClose).setOnClickListener(v -> hideView());
        sharingList.getButtonClose().setOnClickListener(v -> hideView());
    }

    @Override
    protected synchronized boolean showViewInternal() {
        final boolean shown = super.showViewInternal();
        if (shown) {
            fillSharingList();
        }
        return shown;
    }

    @Override
    protected synchronized boolean hideViewInternal() {
        pendingAction = null;
        if (afterUploadContainer != null) {
            afterUploadContainer.removeAllViews();
        }
        return super.hideViewInternal();
    }

    private void fillSharingList() {
        sharingList.getStatusView().hideView();
        final ViewGroup buttons = sharingList.getButtonsListView();
        buttons.removeAllViews();
        final PackageManager pm = activity.getPackageManager();
        for (Map.Entry<Pair<String, String>, ResolveInfo> app : SharingListObject.filterByIntent(
                SharingListObject.getVideoListFromGridDataOrUseFallback(Util.getGridSharedPreferences(activity)),
                new Intent(Intent.ACTION_SEND).setType("video/mp4"), pm).entrySet()) {
            final SharingAppItem item = new SharingAppItem(app.getKey().first, app.getKey().second, app.getValue());
            final Button button = new Button(activity);
            button.setText(item.isHardcoded() ? item.getGroupID() : item.getResolveInfo().loadLabel(pm));
            button.setOnClickListener(v -> onSharingButton(item));
            buttons.addView(button);
        }
    }

    private void onSharingButton(SharingAppItem item) {
        if (SharingListObject.HARDCODED_GALLERY.equals(item.getGroupID())) {
            hideView(); // the game takes actions again, and opens the gallery
            StateManager.getInstance().fireAction(13);
        } else if (SharingListObject.HARDCODED_MMS.equals(item.getGroupID())) {
            export(true, false, file -> send(file, "video/3gpp", item));
        } else if (SharingListObject.HARDCODED_RINGTONE.equals(item.getGroupID())) {
            export(false, true, file -> {
                afterUploadContainer.removeAllViews();
                RecorderMenuRingtoneBinding.inflate(LayoutInflater.from(activity), afterUploadContainer, true);
            });
        } else if (GROUP_UPLOAD.equals(item.getGroupID())) {
            shareVideo(this::upload);
        } else {
            shareVideo(() -> send(TalkingFriendsApplication.getSdCardVideoFile(false), "video/mp4", item));
        }
    }

    /** Runs the action now, or once the storage permission asked for is granted. */
    private boolean waitForStoragePermission(Runnable action) {
        if (main.askForStoragePermission()) {
            pendingAction = action;
            return true;
        }
        return false;
    }

    /**
     * Runs the action once the recording is encoded into the video file (at once when it is); with
     * no action, the video goes to the app the user picks.
     */
    private void shareVideo(final Runnable action) {
        final Runnable share = action != null ? action
                : () -> send(TalkingFriendsApplication.getSdCardVideoFile(false), "video/mp4", null);
        if (waitForStoragePermission(() -> shareVideo(action))) {
            return;
        }
        File video = TalkingFriendsApplication.getSdCardVideoFile(false);
        if (video == null || !video.isFile()) {
            // The recording is encoded to that file first; the share runs once the encoder is done.
            Recorder.VideoGenerator generator = Engine.getEngine().getRecorder().videoGenerator;
            if (generator != null) {
                generator.isSDCard = true;
                if (generator.start()) {
                    AviCreator.renderAvi(true, new ProgressListener() {
                        public void onComplete(AviData aviData) {
                            super.onComplete(aviData);
                            if (video.isFile()) {
                                share.run();
                            } else {
                                onError(null); // the encoder made no video (e.g. of an empty recording)
                            }
                        }
                    });
                }
            }
            return;
        }
        share.run();
    }

    /** Renders the recording as a small video (mms) or its sound alone, then hands the file on. */
    private void export(final boolean mms, final boolean audioOnly, final FileAction action) {
        if (waitForStoragePermission(() -> export(mms, audioOnly, action))) {
            return;
        }
        AviCreator.renderAvi1(true, new ProgressListener() {
            public void onComplete(AviData aviData) {
                super.onComplete(aviData);
                if (aviData == null) {
                    sharingList.getStatusView().showView(activity.getString(R.string.recorder_menu_video_failed));
                } else {
                    action.run(new File(aviData.getPath()));
                }
            }
        }, mms, audioOnly);
    }

    /** Sends the file to the app of the item, or to the one the user picks. */
    private void send(File file, String type, SharingAppItem item) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + FILE_PROVIDER_SUFFIX, file);
        Intent share = new Intent(Intent.ACTION_SEND)
                .setType(type)
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (item != null && !item.isHardcoded()) {
            share.setClassName(item.getResolveInfo().activityInfo.packageName, item.getResolveInfo().activityInfo.name);
        } else {
            share = Intent.createChooser(share, null);
        }
        try {
            activity.startActivity(share);
        } catch (ActivityNotFoundException e) {
            // nothing can share a video
        }
    }

    /** Uploads the video with a token of the first Google account on the phone. */
    private void upload() {
        final AccountManager accounts = AccountManager.get(activity);
        final Account[] google = accounts.getAccountsByType(ACCOUNT_TYPE);
        if (google.length == 0) {
            sharingList.getStatusView().showView(activity.getString(R.string.yt_upload_failed));
            return;
        }
        accounts.getAuthToken(google[0], UPLOAD_SCOPE, null, activity, future -> {
            final String token;
            try {
                token = future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
            } catch (Exception e) {
                sharingList.getStatusView().showView(activity.getString(R.string.yt_upload_failed));
                return;
            }
            final String title = TalkingFriendsApplication.getAppName();
            YouTubeLogin.uploadVideo(this, token, title, activity.getString(R.string.yt_video_description, title),
                    new ProgressUpdateInterface() {
                        public void onStart() { updateProgress(0); }
                        public void setProgressMax(double max) { }
                        public void updateProgress(double percent) {
                            sharingList.getStatusView().showView(
                                    activity.getString(R.string.recorder_menu_uploading, (int) percent));
                        }
                        public void onFinish() { sharingList.getStatusView().hideView(); }
                        public void onError() { sharingList.getStatusView().hideView(); }
                    });
        }, null);
    }

    /** Result of the storage permission request: a granted permission runs the waiting action. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        final Runnable action = pendingAction;
        pendingAction = null;
        if (action != null && granted) {
            action.run();
        }
    }

    /**
     * Shows the links of a finished upload in the menu, and keeps the video in the user's list of
     * the video sharing gallery.
     */
    public void setAfterUploadView(RecorderMenuAfterUploadView afterUploadView) {
        final VideoSharingGalleryObject video = afterUploadView.toGalleryObject(
                activity.getString(R.string.youtube_thumbnail_url, afterUploadView.getVideoId()));
        if (video != null && VideoSharingGallery.getInstance().addToMyList(video)) {
            VideoSharingGallery.getInstance().saveLists();
        }
        if (afterUploadContainer == null) {
            return;
        }
        afterUploadContainer.removeAllViews();
        afterUploadContainer.addView(afterUploadView.getView());
    }

    private interface FileAction {
        void run(File file);
    }

    /** Shows the encoder's progress on the sharing list's status view. */
    private class ProgressListener implements AviCreatorListener {
        public void onProgressInit(Integer total) { }

        public void onProgressUpdate(Double percent) {
            sharingList.getStatusView().showView(activity.getString(R.string.recorder_menu_preparing, percent.intValue()));
        }

        public void onComplete(AviData aviData) {
            sharingList.getStatusView().hideView();
        }

        public void onError(Throwable error) {
            sharingList.getStatusView().showView(activity.getString(R.string.recorder_menu_video_failed));
        }

        public void onQuit() {
            sharingList.getStatusView().hideView();
        }
    }
}

/*
 * Uploads the recorded video to YouTube on a background thread and reports progress, errors and
 * completion back through a Handler. uploadVideo builds a Handler on the calling thread, then
 * starts a thread that posts JSON metadata to open a resumable upload session, PUTs the file to
 * the returned Location and registers the resulting video id. Upload progress travels from
 * ProgressFileEntity through YouTubeProgressCallback as handler messages, which the handler turns
 * into percentages for the listener. quitUpload sets the static uploadCancelled flag, which both
 * threads read, and asks the shared YouTube instance to cancel.
 */
package com.ixtenix.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.util.RESTClient;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.addon.AddOn;
import com.ixtenix.talkingfriends.addon.AddOnManager;
import com.ixtenix.talkingfriends.gui.view.recordermenu.RecorderMenuAfterUploadView;
import com.ixtenix.talkingfriends.gui.view.recordermenu.RecorderMenuView;
import com.ixtenix.talkingfriends.util.ProgressUpdateInterface;
import com.ixtenix.util.ProgressCallback;
import com.ixtenix.util.ProgressFileEntity;
import com.ixtenix.util.Util;
import com.ixtenix.youtube.YouTube;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class YouTubeLogin {
    public static final String TAG = YouTubeLogin.class.getName();

    /**
     * Single shared instance; each upload thread resets its cancelled flag and stores its
     * fileEntity here, and quitUpload cancels through it, so all uploads share this state.
     */
    private static YouTube youTube;
    /**
     * Message codes for the handler: the progress callback sends SET_MAX and PROGRESS with Float
     * payloads, and the upload thread sends BEGIN, ERROR with a String text and DONE with the
     * video id String.
     */
    private static final int YOUTUBE_UPLOAD_BEGIN = 2;
    private static final int YOUTUBE_UPLOAD_ERROR = 3;
    private static final int YOUTUBE_UPLOAD_PROGRESS = 4;
    private static final int YOUTUBE_UPLOAD_DONE = 5;
    private static final int YOUTUBE_CANCEL_UPLOAD = 6;
    private static final int YOUTUBE_SET_MAX = 7;
    /**
     * Handler of the latest uploadVideo call; it is replaced on each call, so the upload thread
     * copies it into its own field.
     */
    private static Handler uploadHandler;

    private static final int QUIT = 111;
    /**
     * Set by quitUpload and cleared at the start of uploadVideo; read by both the upload thread
     * and the handler.
     */
    private static boolean uploadCancelled;

    static {
        youTube = new YouTube();
    }

    /**
     * Marks the upload cancelled first, so the handler drops messages still queued and the upload
     * thread's check before the PUT throws UploadCancelledException, which it swallows silently.
     */
    public static void quitUpload() {
        uploadCancelled = true;
        youTube.cancelUpload();
    }

    /**
     * Must run on a thread with a Looper, normally the UI thread, because the Handler created here
     * binds to the calling thread and all listener, alert and view calls happen there. Returns at
     * once; the result arrives later as ERROR or DONE.
     */
    public static void uploadVideo(final RecorderMenuView pRMV,
            final String pAuthToken,
            final String pVideoTitle, final String pVideoDescription,
            final ProgressUpdateInterface pProgressListener) {
        final Activity activity = pRMV.activity;
        uploadCancelled = false;

        class UploadingHandler extends Handler {
            /**
             * Ensures only the first of ERROR and DONE shows an alert or builds the after-upload
             * view; checked and set while synchronized on the handler.
             */
            private boolean finished = false;
            private double maxProgress;
            private Thread uploadThread;

            @Override
            public void handleMessage(final Message msg) {
                // After quitUpload every message, including a late DONE or ERROR, is discarded, so
                // the listener gets no onError or onFinish for a cancelled upload.
                if (uploadCancelled)
                    return;

                switch (msg.what) {
                // An Integer maximum is stored and forwarded to the listener. The
                // YOUTUBE_SET_MAX case only stores a Float one.
                case 14:
                    maxProgress = (Integer) msg.obj;
                    pProgressListener.setProgressMax(maxProgress);
                    break;
                case YOUTUBE_SET_MAX:
                    maxProgress = (Float) msg.obj;
                    break;
                case YOUTUBE_UPLOAD_BEGIN:
                    pProgressListener.onStart();
                    break;
                case YOUTUBE_UPLOAD_ERROR:

                    synchronized (this) {
                        if (!finished) {
                            finished = true;
                        } else
                            return;
                    }

                    String errorText = (String) msg.obj;
                    Util.showNeutralAlertWindow(activity, errorText);

                    pProgressListener.onError();
                    break;
                case 1:
                case YOUTUBE_UPLOAD_PROGRESS:
                    // Scales to a percent of the stored maximum: with maxProgress 200 and progress
                    // 50, the listener gets 50 * 100 / 200 = 25.
                    double progress = ((Float) msg.obj).floatValue();
                    pProgressListener.updateProgress(progress * 100 / maxProgress);
                    break;
                case YOUTUBE_UPLOAD_DONE:
                    // The event is logged, and the dialog check below runs, even when ERROR
                    // already set finished; only the view and onFinish are guarded.
                    Analytics.logEvent("ShareMenuCompleted",
                            new Object[] { "video", "youtube" });

                    synchronized (this) {
                        if (!finished) {
                            finished = true;

                            String videoId = (String) msg.obj;
                            String videoURL = getVideoUrl(videoId);

                            RecorderMenuAfterUploadView arts = new RecorderMenuAfterUploadView(
                                    pRMV, pVideoTitle, pVideoDescription, videoId,
                                    videoURL);
                            pRMV.setAfterUploadView(arts);

                            pProgressListener.onFinish();
                        }
                    }

                    TalkingFriendsApplication.getMainActivity().checkAndOpenDialog(
                            -26,
                            null);
                    break;
                }
            }
        }

        uploadHandler = new UploadingHandler();

        // Sends progress and maximum through this handler, so ProgressFileEntity updates reach the
        // listener on the handler's thread.
        final YouTubeProgressCallback callback = new YouTubeProgressCallback(uploadHandler);

        Thread thread = new Thread() {
            // Captured at construction, so a later uploadVideo that replaces the static handler
            // does not redirect this upload's messages.
            private final Handler uploadHandler = YouTubeLogin.uploadHandler;

            @Override
            public final void run() {
                uploadHandler.sendMessage(uploadHandler.obtainMessage(YOUTUBE_UPLOAD_BEGIN));

                try {
                    String fileToUpload = TalkingFriendsApplication
                            .getRecordedVideoFile().getAbsolutePath();
                    TreeMap<String, String> requestHeader = new TreeMap<String, String>();
                    String authToken;

                    // Prepare meta data
                    String videoTitle = pVideoTitle;
                    String dev_tag = TalkingFriendsApplication.appTags;

                    // Comma list of enabled add-on ids, passed to the upload register call; the
                    // add-on names are appended to the tags.
                    String addOnIds = "";
                    String addOnNames = "";
                    AddOnManager adOnM = TalkingFriendsApplication
                            .getMainActivity().getAddOnManager();

                    if (adOnM != null) {
                        List<AddOn> addOns = adOnM.getEnabledAddOns();

                        if (addOns != null && addOns.size() > 0) {
                            for (AddOn tmpAddOn : addOns) {
                                addOnIds += tmpAddOn.getId() + ",";
                                addOnNames += tmpAddOn.getDescription() + ", ";
                            }
                            // Drops the trailing separators: ids "3,7," becomes "3,7" and names
                            // "Hats, Shoes, " becomes "Hats, Shoes". Only reached with at least
                            // one add-on, so both strings are long enough to cut.
                            addOnIds = addOnIds.substring(0,
                                    addOnIds.length() - 1);
                            addOnNames = addOnNames.substring(0,
                                    addOnNames.length() - 2);
                        }
                    }

                    if (!addOnNames.equals("")) {
                        dev_tag = dev_tag + ", " + addOnNames;
                    }

                    JSONObject snippet = new JSONObject();
                    snippet.put("title", videoTitle);
                    snippet.put("description",
                            pVideoDescription.replace("\n", " "));
                    // Tags come from splitting on ", ": with app tags "fun, cat" and add-on name
                    // "Hats" the array is ["fun","cat","Hats"].
                    snippet.put("tags", new JSONArray(Arrays.asList(dev_tag
                                    .split(", "))));
                    snippet.put("category", "Entertainment");

                    JSONObject status = new JSONObject();
                    status.put("privacyStatus", "public");
                    status.put("embeddable", true);
                    status.put("license", "youtube");

                    JSONObject params = new JSONObject();
                    params.put("snippet", snippet);
                    params.put("status", status);

                    authToken = pAuthToken;

                    String iUrl = activity.getString(R.string.youtube_upload_url);

                    String bodyStr = params.toString();

                    requestHeader.put("Authorization", "Bearer " + authToken);
                    requestHeader.put("Content-Type", "application/json; charset=UTF-8");
                    // Declared size of the video for the resumable session; File.length() gives 0
                    // if the file is missing.
                    requestHeader.put("X-Upload-Content-Length", "" + new File(fileToUpload).length());
                    requestHeader.put("x-upload-content-type", "video/mp4");
                    HttpResponse iResponse = RESTClient.postRequest(iUrl, bodyStr, false,
                            FunNetworks.getUserAgent(), new StringBuilder(), requestHeader);

                    // the resumable upload session URL comes back in the Location header
                    Header hUrl = iResponse.getFirstHeader("Location");

                    // No Location header means no upload session was opened, whatever the status
                    // code; this is reported as a failure without throwing.
                    if (hUrl == null) {
                        uploadHandler.sendMessage(uploadHandler.obtainMessage(YOUTUBE_UPLOAD_ERROR,
                                activity.getString(R.string.yt_upload_failed)));
                    } else {
                        // Reset so a cancel from an earlier upload does not abort this one.
                        youTube.cancelled = false;
                        HttpClient client = new DefaultHttpClient();
                        String serverResponse;
                        try {
                            client.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
                            HttpPut put = new HttpPut(hUrl.getValue());
                            File file = new File(fileToUpload);
                            youTube.fileEntity = new ProgressFileEntity(file, "video/mp4", callback);
                            // Last cancel check before the transfer starts; the entity created
                            // just above is stored on youTube so it is reachable from there while
                            // the PUT runs.
                            if (youTube.cancelled || uploadCancelled) {
                                throw new ProgressFileEntity.UploadCancelledException();
                            }
                            put.setEntity(youTube.fileEntity);
                            put.setHeader("Authorization", "Bearer " + authToken);

                            serverResponse = YouTube.readStream(
                                    client.execute(put).getEntity().getContent());
                        } finally {
                            // Releases the client's connections whether the PUT succeeded or
                            // threw.
                            client.getConnectionManager().shutdown();
                        }

                        // A response that is not JSON or lacks "id" throws JSONException, which
                        // falls to the generic catch and shows the failure alert.
                        JSONObject responseJSON = new JSONObject(serverResponse);

                        String widgetVideoId = responseJSON.getString("id");
                        String reportVideoURL = getVideoUrl(widgetVideoId);

                        TalkingFriendsApplication.videoUploadRegister(
                                activity, "YouTube", addOnIds, reportVideoURL,
                                serverResponse);

                        uploadHandler.sendMessage(uploadHandler.obtainMessage(YOUTUBE_UPLOAD_DONE,
                                    widgetVideoId));
                    }
                } catch (ProgressFileEntity.UploadCancelledException e) {
                    // upload was cancelled, nothing to report
                } catch (Exception e) {
                    // Network, JSON and file errors all produce the same failure text.
                    uploadHandler.sendMessage(uploadHandler.obtainMessage(YOUTUBE_UPLOAD_ERROR,
                            activity.getString(R.string.yt_upload_failed)));
                }
            }
        };

        ((UploadingHandler) uploadHandler).uploadThread = thread;
        thread.start();
    }

    /**
     * Appends the id directly to the watch URL string resource, with no separator added.
     */
    public static String getVideoUrl(String pVId) {
        return TalkingFriendsApplication.getInstance().getString(R.string.youtube_watch_url) + pVId;
    }

    /**
     * Adapts ProgressFileEntity's callbacks to handler messages, so updates are handled on the
     * handler's thread instead of the upload thread.
     */
    static class YouTubeProgressCallback implements ProgressCallback {
        private Handler progressHandler;

        public YouTubeProgressCallback(final Handler pH) {
            progressHandler = pH;
        }

        @Override
        public void done(final float pProgress) {
            // Boxes the float as Float, matching the cast in the PROGRESS case.
            progressHandler.sendMessage(progressHandler.obtainMessage(
                    YOUTUBE_UPLOAD_PROGRESS, pProgress));
        }

        @Override
        public void setMax(final float pMax) {
            // Only stores the maximum in the handler; the listener's setProgressMax is not called
            // on this path.
            progressHandler.sendMessage(progressHandler.obtainMessage(
                    YOUTUBE_SET_MAX, pMax));
        }
    }
}

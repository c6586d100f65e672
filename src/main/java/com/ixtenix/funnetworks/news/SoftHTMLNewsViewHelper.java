/*
 * Abstract base that shows a preloaded news item, either an HTML page in a WebView or a locally
 * cached looping video, inside a container view, and handles its close, back and click actions.
 * The WebView client's onPageFinished sets htmlLoaded, and NewsLoadRunnable sets videoLoaded after
 * downloadVideo succeeds, so these volatile flags and the load timestamps are shared across
 * threads. showInternal proceeds only when one flag is set, inflates the fullscreen layout and
 * adds the content. hideInternal restores orientation and empties the container, and finishSession
 * destroys the WebView and clears both flags. setNewsState must run before hideInternal, which
 * reads newsState.
 */
package com.ixtenix.funnetworks.news;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.ixtenix.funnetworks.R;
import com.ixtenix.funnetworks.ui.AbstractSoftViewHelper;
import com.ixtenix.funnetworks.ui.event.ButtonOnActionTouchListener;
import com.ixtenix.funnetworks.util.ActionUtils;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.funnetworks.util.QueueDispatcher;
import com.ixtenix.funnetworks.util.RESTClient;
import com.ixtenix.funnetworks.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class SoftHTMLNewsViewHelper extends AbstractSoftViewHelper {

    static final String TAG = SoftHTMLNewsViewHelper.class.getName();

    /**
     * Lets the host hide its own surface while a video news item plays and show it again when the
     * news is hidden.
     */
    public interface SurfaceViewInterface {

        void hideSurface();

        void showSurface();
    }

    /**
     * API level of Gingerbread; hideInternal asks for sensor landscape only at or above it.
     */
    public static final int ANDROID_BUILD_GINGERBREAD = 9;
    /**
     * Same value as ActivityInfo's sensor-landscape constant, used when restoring orientation.
     */
    public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;

    final SoftNewsManager.NewsReportingClient reportingClient;
    private final int containerId;
    /**
     * Set while a load is in progress; NewsLoadRunnable clears it when it finishes, whatever the
     * outcome.
     */
    volatile boolean newsLoading;
    /**
     * Each load path sets its own flag and clears the other, so a completed load leaves exactly
     * one of htmlLoaded and videoLoaded set.
     */
    volatile boolean htmlLoaded = false;
    volatile boolean videoLoaded = false;
    /**
     * Shared with NewsWebView, which reads and sets it from onLayout.
     */
    boolean layoutReady = false;
    /**
     * True only while showInternal has forced portrait; hideInternal uses it to restore landscape.
     */
    private boolean orientationLocked = false;

    final Activity activity;
    private SurfaceViewInterface surfaceViewInterface;

    private NewsState newsState;

    /**
     * Holds these defaults until readJson succeeds; an IOException keeps whatever values were
     * there before.
     */
    private NewsParams params = new NewsParams();

    /**
     * Set once the delayed task reveals the close button; gates the back button when
     * backButtonObeysCloseButtonDelay is set.
     */
    private boolean closeButtonDelayPassed;

    /**
     * Timestamps in epoch milliseconds; closeNews turns them into the dtLoad, dtWait and dtClose
     * durations.
     */
    private long shownAt;
    long loadStartTime;
    long loadFinishTime;

    WebView webView;
    /**
     * Passed to downloadVideo in check mode at show time, so only a completed cached file is
     * played.
     */
    String videoUrl;
    String videoImpressionUrl;
    String clickUrl;
    String newsName;
    NewsLoadedCallback newsLoadedCallback;

    /**
     * Requires the activity to implement NewsReportingClient; otherwise the cast throws
     * ClassCastException.
     */
    public SoftHTMLNewsViewHelper(Activity activity, int layoutId) {
        this(activity, (SoftNewsManager.NewsReportingClient) activity, layoutId);
    }

    public SoftHTMLNewsViewHelper(Activity activity, SoftNewsManager.NewsReportingClient handler, int layoutId) {
        this.activity = activity;
        reportingClient = handler;
        containerId = layoutId;
        loadNewsParams();
    }

    private void loadNewsParams() {
        try {
            // Reads the stored "jsonResponse" JSON into NewsParams; on IOException the current
            // values stay.
            params = Util.readJson(activity, "jsonResponse", NewsParams.class);
        } catch (IOException e) {
        }
    }

    @Override
    protected final boolean canShowInternal() {
        // Readiness is checked in showInternal instead, which reports a refusal through
        // reportWontShow.
        return true;
    }

    @Override
    protected final void cancelInternal() {
    }

    @Override
    public void showInternal() {
        // Re-read on every show, so updated stored JSON takes effect at the next show.
        loadNewsParams();
        // Nothing is shown unless a load has completed; the else branch logs not-preloaded-yet.
        if (htmlLoaded || videoLoaded) {
            ViewGroup newsContainer;
            // host, when set, owns the container; otherwise the container is looked up in the
            // activity.
            if (host == null) {
                newsContainer = (ViewGroup) activity.findViewById(containerId);
            } else {
                newsContainer = (ViewGroup) host.findViewById(containerId);
            }
            // A container that already has children is treated as occupied, so the method refuses
            // to stack a second news view on it.
            if (newsContainer.getChildCount() > 0) {
                reportingClient.getEventTracker().logEvent("container-full");
                reportWontShow();
                return;
            }

            File videoFile = null;
            if (videoLoaded) {
                // Cache check only: the file counts only if its success flag exists, and no
                // request is sent.
                videoFile = downloadVideo(videoUrl, true);
                if (videoFile == null) {
                    reportWontShow();
                    return;
                }
            }
            // In landscape with scaleFactor "1.0" the screen is forced to portrait for the news;
            // hideInternal restores landscape.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && activity.getString(R.string.scaleFactor).equals("1.0")) {
                orientationLocked = true;
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            if (host == null) {
                activity.getLayoutInflater().inflate(R.layout.news_html_fullscreen, newsContainer);
            } else {
                host.getLayoutInflater().inflate(R.layout.news_html_fullscreen, newsContainer);
            }
            // Start of the on-screen time reported as dtClose, and the end of dtWait.
            shownAt = System.currentTimeMillis();

            // The close button starts hidden and is revealed after closeButtonDelaySeconds; the
            // default of 1 gives a 1000 ms delay.
            newsContainer.findViewById(R.id.closeNewsHtml).setVisibility(View.GONE);
            newsContainer.findViewById(R.id.closeNewsHtml).setOnTouchListener(new ButtonOnActionTouchListener() {

                @Override
                public void onRelease(View v, MotionEvent event) {
                    super.onRelease(v, event);
                    closeNews();
                }
            });
            final ViewGroup groupCopy = newsContainer;
            newsContainer.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Skips the reveal if the news was hidden or the button removed before the
                    // delay elapsed.
                    if (showing && groupCopy != null && groupCopy.findViewById(R.id.closeNewsHtml) != null) {
                        groupCopy.findViewById(R.id.closeNewsHtml).setVisibility(View.VISIBLE);
                        closeButtonDelayPassed = true;
                    }
                }
            }, params.news.closeButtonDelaySeconds * 1000);

            // Cleared so the WebView added below re-runs Init() on its first layout in this
            // container.
            layoutReady = false;

            ViewGroup webViewPlaceholder = (ViewGroup) newsContainer.findViewById(R.id.newsWebViewPlaceholder);
            if (webViewPlaceholder == null) {
                reportingClient.getEventTracker().logEvent("news-web-view-placeholder-null");
                reportWontShow();
                return;
            }

            // In landscape with any other scaleFactor, the placeholder width becomes two thirds of
            // the display height: a 720-pixel-high display gives 480.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !activity.getString(R.string.scaleFactor).equals("1.0")) {

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) webViewPlaceholder.getLayoutParams();
                DisplayMetrics displaymetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                float scaledHeight = displaymetrics.heightPixels * ((float) 4 / 6);
                lp.width = Math.round(scaledHeight);
                webViewPlaceholder.setLayoutParams(lp);
            }
            // This local shadows the NewsParams field for the rest of the method; both branches
            // use it as fill-parent layout params.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);


            // HTML takes precedence if both flags were set; the WebView must already have been
            // created by the loading code.
            if (htmlLoaded) {
                if (webView == null) {
                    reportingClient.getEventTracker().logEvent("newsWebView-null");
                    reportWontShow();
                    return;
                }
                webViewPlaceholder.addView(webView, params);
            } else if (videoLoaded) {
                if (surfaceViewInterface != null)
                    surfaceViewInterface.hideSurface();
                final VideoView view = new VideoView(activity);
                ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

                // Black frame behind the centred video fills any area the video does not cover.
                FrameLayout videoViewPlaceholder = new FrameLayout(activity);
                videoViewPlaceholder.setBackgroundColor(Color.BLACK);
                videoViewPlaceholder.setLayoutParams(layoutParams);
                FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                videoLayoutParams.gravity = Gravity.CENTER;
                view.setLayoutParams(videoLayoutParams);

                videoViewPlaceholder.addView(view);

                webViewPlaceholder.addView(videoViewPlaceholder, params);

                view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // The video loops until hidden; each time the player is prepared, the
                        // impression URL is requested on QueueDispatcher, away from the UI thread.
                        mp.setLooping(true);
                        view.start();
                        if (videoImpressionUrl != null) {
                            QueueDispatcher.getInstance().post(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        RESTClient.sendGetRequest(videoImpressionUrl);
                                        new StringBuilder("NewsHtmlViewHelper: Video news impression callback success: ").append(videoImpressionUrl);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                });
                view.requestFocus();
                // videoFile is non-null here, because a null result returned early above.
                view.setVideoPath(videoFile.getAbsolutePath());

                // Any touch, including the initial press, counts as a click: the news is hidden,
                // the session finished and clickUrl opened; returning false leaves the event
                // unconsumed.
                view.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public final boolean onTouch(View v, MotionEvent event) {
                        reportingClient.getEventTracker().logEvent("click-video-news");
                        hideImpl();
                        finishSession();
                        ActionUtils.openUri(activity, Uri.parse(clickUrl));
                        return false;
                    }
                });
            }
            newsContainer.setVisibility(View.VISIBLE);
            logEvent("NewsScreen", "NewsShown", newsName);
            // hideInternal resets this shown time to 0.
            reportingClient.setNewsShownTime(System.currentTimeMillis());
            reportingClient.getEventTracker().logEvent("show");
        } else {
            reportingClient.getEventTracker().logEvent("not-preloaded-yet");
            reportWontShow();
        }
    }

    /**
     * Used by the close button and, when backButtonActsAsCloseButton is set, by back. Unlike a
     * plain hide it ends the session and reports timings to the stored closeUrl, if any.
     */
    private void closeNews() {

        reportingClient.getEventTracker().logEvent("close-html-news");

        hideImpl();

        finishSession();

        logEvent("NewsScreen", "selected", String.format("%s %s", "close", newsName));

        SharedPreferences preferences = activity.getSharedPreferences("prefs", 0);
        final String closeUrl = preferences.getString("closeUrl", null);
        if (closeUrl != null) {
            // With loadStartTime 1000, loadFinishTime 4000, shownAt 10000 and now 15000, dtLoad is
            // 3000, dtWait 6000 and dtClose 5000.
            long dtClose = System.currentTimeMillis() - shownAt;
            long dtWait = shownAt - loadFinishTime;
            long dtLoad = loadFinishTime - loadStartTime;

            // The string starts with &, so it is appended as-is to closeUrl.
            final String fullParams = "&dtClose=" + dtClose + "&dtWait=" + dtWait + "&dtLoad=" + dtLoad;

            // Sent on QueueDispatcher so the UI thread does not wait on the network; failures are
            // only printed.
            QueueDispatcher.getInstance().post(new Runnable() {

                @Override
                public void run() {
                    try {
                        RESTClient.sendGetRequest(closeUrl + fullParams);
                        new StringBuilder("NewsHtmlViewHelper: Close button callback success: ").append(closeUrl).append(fullParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Hook called whenever showInternal declines; empty here so subclasses may override it.
     */
    public void reportWontShow() {
    }

    /**
     * Called on close, back and click; subclasses decide how the news is taken down.
     */
    public abstract void hideImpl();

    @Override
    public void hideInternal() {
        // Returns the host's surface only when the flag for a video show is still set, matching
        // the hideSurface call in showInternal.
        if (videoLoaded && surfaceViewInterface != null)
            surfaceViewInterface.showSurface();
        closeButtonDelayPassed = false;
        long now = System.currentTimeMillis();
        // Records the hide time in the news state preferences; newsState must have been set
        // through setNewsState, or this throws NullPointerException.
        SharedPreferences.Editor stateEditor = newsState.getPreferences().edit();
        stateEditor.putLong("timeShown", now);
        stateEditor.commit();
        reportingClient.getEventTracker().logEvent("hide");
        if (orientationLocked) {
            orientationLocked = false;
            // Sensor landscape needs API 9, so older devices get fixed landscape.
            if (Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD)
                activity.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            else
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        ViewGroup newsContainer;
        if (host == null) {
            newsContainer = (ViewGroup) activity.findViewById(containerId);
        } else {
            newsContainer = (ViewGroup) host.findViewById(containerId);
        }
        ViewGroup webViewPlaceholder = (ViewGroup) newsContainer.findViewById(R.id.newsWebViewPlaceholder);
        // Detaches the WebView first; the container is then hidden and every remaining child,
        // including any video frame, is removed.
        if (webViewPlaceholder != null && webView != null)
            webViewPlaceholder.removeView(webView);
        newsContainer.setVisibility(View.GONE);
        if (newsContainer.getChildCount() > 0) {
            newsContainer.removeAllViews();
        }
        reportingClient.setNewsShownTime(0);
    }


    public void setNewsState(NewsState newsState) {
        this.newsState = newsState;
        // Seconds to milliseconds: the default 60 gives 60000. Uses the params read at
        // construction or at the last show.
        newsState.minTimeBetweenImpressions = params.news.minTimeBetweenNewsImpressionsSeconds * 1000;
    }

    /**
     * Any link navigation in the news page counts as a click: the news is closed and the URL
     * opened outside the WebView; returning true stops the WebView from loading it.
     */
    private class O7WebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("o7urlhttp://")) {
                url = url.replace("o7urlhttp://", "http://");
            }
            reportingClient.getEventTracker().logEvent("click-html-news");
            hideImpl();
            finishSession();
            logEvent("NewsScreen", "selected", String.format("%s %s", "download", newsName));
            ActionUtils.openUri(activity, Uri.parse(url));
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Only the first finished page counts; later page finishes do not fire the callback
            // again.
            if (!htmlLoaded) {
                htmlLoaded = true;
                videoLoaded = false;
                loadFinishTime = System.currentTimeMillis();
                // Called directly, unlike in NewsLoadRunnable, since WebViewClient callbacks
                // already run on the UI thread.
                if (newsLoadedCallback != null)
                    newsLoadedCallback.onNewsLoaded();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only logs the error code; the load flags are left untouched.
            reportingClient.getEventTracker().logEvent("error", "reason", "web-view-error", "desc", "" + errorCode);
        }
    }

    /**
     * Ends the current news: destroys the WebView, marks "shown" in prefs, completes the tracker
     * session and clears both flags, so showInternal refuses until the next load.
     */
    private void finishSession() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        SharedPreferences.Editor editor = activity.getSharedPreferences("prefs", 0).edit();
        editor.putBoolean("shown", true);
        editor.commit();
        reportingClient.getEventTracker().markSessionCompleted();
        htmlLoaded = false;
        videoLoaded = false;
    }

    public class JSInterface {

        @JavascriptInterface
        public void preload(String message) {
            new StringBuilder("preload(): ").append(message);
            reportingClient.getEventTracker().logEvent("preload-native");
        }

        @JavascriptInterface
        public void imp(String message) {
            new StringBuilder("imp(): ").append(message);
            reportingClient.getEventTracker().logEvent("imp-native");
        }

    }

    /**
     * True from the moment either load path completes until finishSession.
     */
    protected final synchronized boolean isNewsAvailable() {
        return htmlLoaded || videoLoaded;
    }

    @Override
    protected final boolean onBackPressedInternal() {
        // With the defaults (back enabled, obeying the delay, acting as close), back does nothing
        // until the close button appears, then closes like the button. Back is reported as handled
        // in every case.
        if (!params.news.disableBackButton && (!params.news.backButtonObeysCloseButtonDelay || closeButtonDelayPassed)) {
            reportingClient.getEventTracker().logEvent("back-button");
            if (params.news.backButtonActsAsCloseButton) {
                closeNews();
            } else {
                hideImpl();
            }
        }
        return true;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Downloads the video news file, resuming an interrupted download, or only checks
     * whether a completed download is already present.
     */
    final File downloadVideo(String url, boolean checkIfExistsOnly) {
        new StringBuilder("downloadVideo: url = ").append(url).append(", justCheck = ").append(checkIfExistsOnly);
        if (url == null) {
            return null;
        }

        // Cache layout: the hashed-URL .mp4 holds the data and a sibling .sd file marks it
        // complete; a video without the flag is a partial download.
        File news = new File(Util.getDataDir(activity), "videonews");
        news.mkdirs();
        File videoFile = new File(news, Util.hashString(url) + ".mp4");
        File successFlagFile = new File(videoFile.getAbsoluteFile() + ".sd");
        File nomediaFile = new File(news, ".nomedia");

        DefaultHttpClient httpClient = new DefaultHttpClient(RESTClient.createHttpParams(false));

        try {
            // A flag without its video is stale and is removed, so the download starts over.
            if (successFlagFile.exists()) {
                if (videoFile.exists()) {
                    return videoFile;
                } else {
                    successFlagFile.delete();
                }
            }

            // In check mode only a flagged, existing file counts; a partial file gives null.
            if (checkIfExistsOnly) {
                return null;
            }

            HttpGet request = new HttpGet(url);

            if (videoFile.exists()) { // Continue download of interrupted file
                // For a 1,048,576-byte partial file the header is bytes=1048576-, asking for the
                // rest.
                request.addHeader("Range", "bytes=" + videoFile.length() + "-");
            }

            HttpResponse response = null;
            HttpEntity entity = null;
            try {
                // .nomedia tells the Android media scanner to skip this directory.
                nomediaFile.createNewFile();
                response = httpClient.execute(request);
                StatusLine status = response.getStatusLine();

                // 416 means the requested range starts past the end of the resource; this is taken
                // as the file already being complete, so it is flagged and returned.
                if (response.getStatusLine().getStatusCode() == 416) {
                    request.abort();
                    successFlagFile.createNewFile();
                    return videoFile;
                }

                // Any status other than 200 or 206 gives null without touching the file.
                if (status.getStatusCode() != HttpStatus.SC_OK && status.getStatusCode() != HttpStatus.SC_PARTIAL_CONTENT) { // bad
                    request.abort();
                    new StringBuilder("downloadVideo: error while downloading: ").append(status.getStatusCode());
                    return null;
                }

                entity = response.getEntity();
                if (entity == null) { // bad
                    // Caught by the outer catch, which returns null.
                    throw new IOException("Bad content.");
                }

                BufferedOutputStream out = null;
                try {
                    BufferedInputStream in = new BufferedInputStream(entity.getContent(), 4096);
                    // Only a partial response continues the existing file; a full response replaces it
                    out = new BufferedOutputStream(new FileOutputStream(videoFile, status.getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT), 4096);

                    int read;
                    byte[] buffer = new byte[4096];
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }

                    // The flag is created only after the whole stream was written and closed, so
                    // an interrupted copy leaves an unflagged file to resume later.
                    out.close();
                    in.close();

                    // Done, download complete.
                    successFlagFile.createNewFile();
                } catch (Throwable t) {
                    // Releases the file and the connection before rethrowing.
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // On any failure the rest of the body is consumed to release the connection,
                    // then the error goes to the outer catch, which returns null.
                    entity.consumeContent();
                    throw t;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            try {
                // Releases the connection after success; a failure here is printed but the file is
                // still returned.
                entity.consumeContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return videoFile;
        } finally {
            // Runs on every return path, including the early cache hit.
            httpClient.getConnectionManager().shutdown();
        }
    }

    public void setSurfaceViewInterface(SurfaceViewInterface surfaceViewInterface) {
        this.surfaceViewInterface = surfaceViewInterface;
    }

    /**
     * Defaults used when the stored JSON is absent or unreadable.
     */
    private static class NewsParams implements NonObfuscatable {
        public News news = new News();

        public static class News implements NonObfuscatable {
            public boolean disableBackButton = false;
            /**
             * Seconds; multiplied by 1000 for postDelayed.
             */
            public long closeButtonDelaySeconds = 1;
            public boolean backButtonActsAsCloseButton = true;
            public boolean backButtonObeysCloseButtonDelay = true;
            public long minTimeBetweenNewsImpressionsSeconds = 60;
        }
    }
}

/*
 * Fetches one HTML ad on a shared worker pool, brings the answer back to the main thread through
 * handler, loads it into the view, and reports the result to the internal listener when one is
 * set, otherwise to adListener. RefreshTask is the single entry point for a request: the
 * constructor posts it once, and after each answer it is posted again after the refresh interval
 * while auto-refresh is on. Its busy flag keeps two requests from overlapping. After destroyAd
 * nothing more is scheduled and late answers are dropped. Calls from the creative's bridge are
 * posted back to the main thread and forwarded to the internal listener.
 */
package com.miterix.api.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Web view that fetches one ad from the ad server (IaSettings.getServerUrl) and shows its HTML.
 * The server answers 200 with the creative (headers X-IA-Ad-Type: the creative's type code, 9 for
 * video; X-IA-Default-Ad: 1 for a house ad) or 204 when it has no ad. Banners refresh themselves
 * every refresh interval while auto-refresh is on. The creative talks back through the
 * "MiterixAdBridge" object.
 */
@SuppressLint("ViewConstructor")
public class MiterixAdView extends WebView {
    /**
     * Seconds between automatic refreshes, and the only value refreshIntervalSeconds ever takes.
     */
    static final int DEFAULT_REFRESH_SECONDS = 60;

    /**
     * One unbounded cached pool shared by every ad view; each request holds one of its threads for
     * the whole connect and read.
     */
    private static final ExecutorService REQUESTS = Executors.newCachedThreadPool();

    private final String appId;
    private final MiterixAd.IaAdType adType;
    private final int timeoutSeconds;
    private final String distributionId;
    private final String keywords;
    /**
     * Sent as the decimal "align" query parameter, e.g. 2 becomes align=2.
     */
    private final byte alignment;
    private final MiterixAdListener adListener;
    /**
     * Main-thread handler: it schedules refreshTask and brings answers and bridge calls back to
     * the UI thread, where WebView and listener calls have to run.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * When non-null it receives every answer callback in place of adListener, and it is the only
     * target of the bridge calls.
     */
    private IaInternalListener internalListener;
    /**
     * Changed only when an answer carries HTML, so an empty answer keeps the type of the ad
     * already shown.
     */
    private int getterAdType = -1;
    /**
     * Starts on for banners and off for interstitials; showAnswer reads it after each answer to
     * decide whether to schedule the next request.
     */
    private boolean autorefreshEnabled;
    private final int refreshIntervalSeconds = DEFAULT_REFRESH_SECONDS;
    /**
     * Set once by destroyAd; showAnswer then ignores answers that are still in flight.
     */
    private boolean destroyed;
    /**
     * Written on the main thread; volatile because ismIsRefreshingFlag may be read from other
     * threads.
     */
    private volatile boolean mIsRefreshingFlag;
    /**
     * Package-visible so the creator can post or remove this same instance; removeCallbacks
     * matches the Runnable by identity.
     */
    final RefreshTask refreshTask = new RefreshTask();

    /** One ad request; busy from the moment it starts until the answer has been handled. */
    final class RefreshTask implements Runnable {
        /**
         * Set and cleared on the main thread; volatile so getIsBusy sees the latest value from any
         * thread.
         */
        private volatile boolean isBusy;

        boolean getIsBusy() {
            return isBusy;
        }

        @Override
        public void run() {
            // A run that arrives while a request is out, for example one posted by
            // setRefreshInterval, is dropped rather than queued; showAnswer schedules the next one
            // while auto-refresh is on.
            if (isBusy) {
                return;
            }
            isBusy = true;
            mIsRefreshingFlag = true;
            REQUESTS.execute(new Runnable() {
                @Override
                public void run() {
                    // Blocks this pool thread for the network call. A missing server, a non-200
                    // status or an IOException come back as an answer with null html rather than
                    // as an exception.
                    final AdAnswer answer = fetchAd();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The flags are cleared only after showAnswer, which may already have
                            // scheduled the next run; that run comes later on this same thread,
                            // when isBusy is false again.
                            showAnswer(answer);
                            mIsRefreshingFlag = false;
                            isBusy = false;
                        }
                    });
                }
            });
        }
    }

    /**
     * Result of one fetch. Null or empty html means no ad, and type stays -1 when the header is
     * absent or not a number.
     */
    private static final class AdAnswer {
        String html;
        int type = -1;
        boolean isDefault;
        String baseUrl;
    }

    /**
     * Enables JavaScript and the bridge before the first request is posted, so the creative can
     * reach MiterixAdBridge from its first load. The timeout, in seconds, applies to both the
     * connect and the read.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public MiterixAdView(Context context, String appId, MiterixAd.IaAdType adType, int timeout, String distributionId,
            String keywords, byte alignment, MiterixAdListener adListener) {
        super(context);
        this.appId = appId;
        this.adType = adType;
        this.timeoutSeconds = timeout;
        this.distributionId = distributionId;
        this.keywords = keywords;
        this.alignment = alignment;
        this.adListener = adListener;
        // Interstitials are one-shot: no request follows their answer unless
        // setAutorefreshEnabled(true) is called.
        this.autorefreshEnabled = adType != MiterixAd.IaAdType.Interstitial;
        setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        IaSettings.setPlugins(settings);
        // The creative calls the AdBridge methods under this JavaScript name.
        addJavascriptInterface(new AdBridge(), "MiterixAdBridge");
        // Posted, so that the creator can set the internal listener before the answer arrives.
        handler.post(refreshTask);
    }

    /**
     * With null, answers go back to adListener, and bridge calls are then ignored.
     */
    void setInternalListener(IaInternalListener listener) {
        internalListener = listener;
    }

    /** Type code of the creative shown (9: video), -1 before the first ad. */
    int getGetterAdType() {
        return getterAdType;
    }

    public boolean isAutorefreshEnabled() {
        return autorefreshEnabled;
    }

    /**
     * Turning it on schedules nothing by itself; the next request comes after the next answer or
     * through setRefreshInterval. Turning it off removes a pending refresh, but a request already
     * out is still shown.
     */
    public void setAutorefreshEnabled(boolean enabled) {
        autorefreshEnabled = enabled;
        if (!enabled) {
            handler.removeCallbacks(refreshTask);
        }
    }

    /**
     * Schedules the next refresh in the given seconds (later ones keep the regular interval);
     * a value of 0 or below cancels the scheduled refresh. Without startNow the refresh is only
     * scheduled while auto-refresh is on.
     */
    public void setRefreshInterval(int seconds, boolean startNow) {
        // A pending refresh is replaced, so at most one is queued. For example,
        // setRefreshInterval(30, false) with auto-refresh on runs 30 s later, and showAnswer then
        // schedules the next one with the regular 60 s.
        handler.removeCallbacks(refreshTask);
        if (seconds <= 0) {
            return;
        }
        if (startNow || autorefreshEnabled) {
            // Long multiplication avoids int overflow: 3,000,000 seconds gives 3,000,000,000 ms,
            // which is beyond the int range.
            handler.postDelayed(refreshTask, seconds * 1000L);
        }
    }

    /**
     * True from the start of a request until its answer has been handled on the main thread.
     */
    boolean ismIsRefreshingFlag() {
        return mIsRefreshingFlag;
    }

    /**
     * The destroyed flag is set first so a queued answer is ignored, and the pending refresh is
     * removed. A request already running on the pool still finishes, but its result is dropped.
     */
    public void destroyAd() {
        destroyed = true;
        handler.removeCallbacks(refreshTask);
        internalListener = null;
        destroy();
    }

    /**
     * Runs on a pool thread and reads only final fields and the context. It builds a GET such as
     * server?aid=…&type=Interstitial&align=2, with did and kw added only when they are set.
     */
    private AdAnswer fetchAd() {
        AdAnswer answer = new AdAnswer();
        String server = IaSettings.getServerUrl(getContext());
        // Without a server the html stays null, so showAnswer reports a failure.
        if (server == null) {
            IaDebug.debug("No ad server configured.");
            return answer;
        }
        // appendQueryParameter encodes each value, so keywords that contain spaces or & stay a
        // single parameter.
        Uri.Builder uri = Uri.parse(server).buildUpon()
                .appendQueryParameter("aid", appId)
                .appendQueryParameter("type", adType.name())
                .appendQueryParameter("align", String.valueOf(alignment));
        if (distributionId != null) {
            uri.appendQueryParameter("did", distributionId);
        }
        if (keywords != null) {
            uri.appendQueryParameter("kw", keywords);
        }
        HttpURLConnection connection = null;
        try {
            URL url = new URL(uri.build().toString());
            connection = (HttpURLConnection) url.openConnection();
            // Seconds are turned into milliseconds; under HttpURLConnection a value of 0 means no
            // timeout at all.
            connection.setConnectTimeout(timeoutSeconds * 1000);
            connection.setReadTimeout(timeoutSeconds * 1000);
            // getResponseCode sends the request. A 204 or any other non-200 status returns with
            // null html and counts as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return answer;
            }
            // A missing or non-numeric header gives -1.
            answer.type = connection.getHeaderFieldInt("X-IA-Ad-Type", -1);
            // Only the exact text "1" marks a house ad.
            answer.isDefault = "1".equals(connection.getHeaderField("X-IA-Default-Ad"));
            // The request URL becomes the base URL, so relative links in the creative resolve
            // against the ad server.
            answer.baseUrl = url.toString();
            // The whole body is read into memory in 4 KB chunks.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // Decoded as UTF-8 whatever the response's Content-Type says.
                answer.html = out.toString("UTF-8");
            }
        } catch (IOException e) {
            // html is assigned last, so a failure during the read leaves it null and the answer is
            // reported as a failure.
            IaDebug.warnException(e);
        } finally {
            // Runs on every path, including the early return for a non-200 status.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return answer;
    }

    /**
     * Runs on the main thread. The internal listener takes precedence, and it gets the
     * interstitial callbacks for interstitials. adListener only ever receives the banner
     * callbacks.
     */
    private void showAnswer(AdAnswer answer) {
        // After destroyAd there is no callback and no next request.
        if (destroyed) {
            return;
        }
        boolean interstitial = adType == MiterixAd.IaAdType.Interstitial;
        // Read once, so every callback for this answer goes to the same listener.
        IaInternalListener listener = internalListener;
        // An empty body counts as no ad, the same as a 204.
        if (answer.html == null || answer.html.length() == 0) {
            if (listener != null) {
                if (interstitial) {
                    listener.onIaFailedToLoadInterstitialAd();
                } else {
                    listener.onIaAdFailed();
                }
            } else if (adListener != null) {
                adListener.onIaAdFailed();
            }
        } else {
            getterAdType = answer.type;
            // Loaded before the callbacks, so a listener sees the new creative already loading.
            loadDataWithBaseURL(answer.baseUrl, answer.html, "text/html", "UTF-8", null);
            if (listener != null) {
                if (interstitial) {
                    if (answer.isDefault) {
                        listener.onIaDefaultInterstitialAdLoaded();
                    } else {
                        listener.onIaInterstitialAdLoaded();
                    }
                } else if (answer.isDefault) {
                    listener.onIaDefaultAdReceived();
                } else {
                    listener.onIaAdReceived();
                }
            } else if (adListener != null) {
                if (answer.isDefault) {
                    adListener.onIaDefaultAdReceived();
                } else {
                    adListener.onIaAdReceived();
                }
            }
        }
        // Runs after a failure as well as after a success, so a banner with no ad is asked again
        // at the same 60 s pace.
        if (autorefreshEnabled) {
            setRefreshInterval(refreshIntervalSeconds, false);
        }
    }

    /** Calls of the creative; each runs on the UI thread. */
    private final class AdBridge {
        /**
         * The creative calls this on a JavaScript bridge thread; the work is posted to the main
         * thread, and the url opens in MiterixFullScreenView in browser mode.
         */
        @JavascriptInterface
        public void click(final String url) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (internalListener != null) {
                        internalListener.onIaAdClicked();
                    }
                    Intent intent = new Intent(getContext(), MiterixFullScreenView.class);
                    intent.putExtra("BROWSER", true);
                    intent.putExtra("URL", url);
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(getContext() instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    getContext().startActivity(intent);
                }
            });
        }

        /** The creative closes itself: a full-screen host finishes. */
        @JavascriptInterface
        public void close() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Copied to a local so the check and the calls below use the same listener.
                    IaInternalListener listener = internalListener;
                    if (listener != null) {
                        listener.onIaDismissScreen();
                    }
                    // Dismissal is reported first; only a listener that is itself an Activity can
                    // be finished.
                    if (listener instanceof Activity) {
                        ((Activity) listener).finish();
                    }
                }
            });
        }

        /**
         * true reports that the creative opened its expanded state, false that it closed it;
         * without an internal listener the call has no effect.
         */
        @JavascriptInterface
        public void expand(final boolean open) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (internalListener != null) {
                        if (open) {
                            internalListener.onIaAdExpand();
                        } else {
                            internalListener.onIaAdExpandClosed();
                        }
                    }
                }
            });
        }

        /**
         * Works like expand: true for resize, false for resize closed, forwarded only to the
         * internal listener.
         */
        @JavascriptInterface
        public void resize(final boolean open) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (internalListener != null) {
                        if (open) {
                            internalListener.onIaAdResize();
                        } else {
                            internalListener.onIaAdResizeClosed();
                        }
                    }
                }
            });
        }

        /**
         * Has an effect only while an internal listener is set.
         */
        @JavascriptInterface
        public void closeFullScreen() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (internalListener != null) {
                        internalListener.closeFullScreen();
                    }
                }
            });
        }
    }
}

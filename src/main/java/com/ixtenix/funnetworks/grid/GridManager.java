package com.ixtenix.funnetworks.grid;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import bg.PushGridConfig;
import bg.PushSettings;
import com.ixtenix.billing.PayingUserUtil;
import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.agegate.AgeGateInfo;
import com.ixtenix.funnetworks.agegate.AgeGateState;
import com.ixtenix.funnetworks.agegate.GenderGateState;
import com.ixtenix.felis.core.config.domain.RefreshReason;
import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker;
import com.ixtenix.funnetworks.util.CountryManager;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.RESTClient;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.promo.news.OnNewsController;
import com.ixtenix.talkingfriends.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import wc.GridVisibility;

/**
 * The app's view of the grid, the backend's answer (a JSON object) that sets up the app's
 * promotion, shop, ads and age gate. The grid check asks the backend at the funnetworks backend
 * setting ({@link #PATH}) for it; the answer is kept whole in the data directory ("jsonResponse",
 * read by the postitial, news and reward rules), and each of its top-level values in the grid
 * preferences ("prefs") under its own name (the grid and shop page urls, the update url, the IAP
 * packs "iapuPacks", the wheel's lists...): strings and booleans as they are, numbers, arrays and
 * objects as their JSON text. Its parts for the age gate ("ageGate"), push ("push"), the paying
 * user flag ("iPU"), the trackers ("pC", "uAC") and the connectivity test ("cT") go to their
 * owners. Callbacks are told on the UI thread when a new answer was stored; a failed or unreadable
 * answer keeps the last one.
 */
public class GridManager {
    static final String PREFS = "prefs";
    static final String KEY_GRID_HTML_URL = "gridHtmlUrl";
    static final String KEY_SHOP_HTML_URL = "shopHtmlUrl";
    static final String KEY_GTS = "gts";
    static final String KEY_LAST_GRID_DOWNLOAD = "lastGridDownload";
    static final String KEY_UPDATE_URL = "updateUrl";
    static final String KEY_PAYING_USER = "iPU";
    /** Where the grid is on the backend. */
    static final String PATH = "/rest/grid/v1";
    static final String GRID_RESPONSE = "jsonResponse";
    /** An answer younger than this is kept without asking again (unless the check is forced). */
    static final long CHECK_INTERVAL_MS = 30 * 60 * 1000L;

    /** Told each time a grid answer has been stored. */
    public interface OnGridDownloadedCallback {
        void onGridDownloaded();
    }

    private static volatile BigQueryTracker bigQueryTracker;

    protected final Activity activity;
    protected final int gridFlowId;
    protected final GridSoftViewHelper viewHelper;
    private final List<OnGridDownloadedCallback> callbacks = new CopyOnWriteArrayList<>();
    private final AgeGate ageGate;
    private final AtomicBoolean checking = new AtomicBoolean();

    public GridManager(Activity activity, int gridFlowId, GridSoftViewHelper viewHelper) {
        this.activity = activity;
        this.gridFlowId = gridFlowId;
        this.viewHelper = viewHelper;
        this.ageGate = new AgeGate(activity.getApplicationContext());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static BigQueryTracker getBigQueryTracker() {
        return bigQueryTracker;
    }

    public static void setBigQueryTracker(BigQueryTracker tracker) {
        bigQueryTracker = tracker;
    }

    /** The grid page url of the last grid answer, or null when the grid sent none. */
    public static String getGridHtmlUrl(Context context) {
        return prefs(context).getString(KEY_GRID_HTML_URL, null);
    }

    /** The shop page url of the last grid answer, or null when the grid sent none. */
    public static String getShopHtmlUrl(Context context) {
        return prefs(context).getString(KEY_SHOP_HTML_URL, null);
    }

    /** The backend time of the last grid answer, or null before the first one. */
    public static Long getGts(Context context) {
        SharedPreferences prefs = prefs(context);
        return prefs.contains(KEY_GTS) ? prefs.getLong(KEY_GTS, 0) : null;
    }

    /**
     * Asks the backend for a new grid on a thread of its own, when the last answer is older than
     * {@link #CHECK_INTERVAL_MS} or force is set; nothing is asked while offline or while a check
     * is running.
     */
    public void checkGrid(boolean force) {
        long lastDownload = prefs(activity).getLong(KEY_LAST_GRID_DOWNLOAD, 0);
        if (!force && System.currentTimeMillis() - lastDownload < CHECK_INTERVAL_MS) {
            return;
        }
        if (!Util.isOnline(activity)) {
            return;
        }
        final String url = gridUrl(lastDownload);
        if (!checking.compareAndSet(false, true)) {
            return;
        }
        PayingUserUtil.onGridRequest(activity);
        new Thread("GridCheck") {
            @Override
            public void run() {
                try {
                    final JSONObject answer = RESTClient.getJSONObject(url, null, true, FunNetworks.getUserAgent());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onGridDownloaded(answer);
                        }
                    });
                } catch (IOException | JSONException e) {
                    Logger.warning("GridManager", "No new grid, the last one stays: %s", e.getMessage());
                } finally {
                    checking.set(false);
                }
            }
        }.start();
    }

    private String gridUrl(long lastDownload) {
        Uri.Builder url = Uri.parse(FunNetworks.getBaseUrl() + PATH).buildUpon()
                .appendQueryParameter("app", activity.getPackageName())
                .appendQueryParameter("gridFlowId", String.valueOf(gridFlowId))
                .appendQueryParameter("lang", Locale.getDefault().getLanguage())
                .appendQueryParameter("lastGridDownload", String.valueOf(lastDownload));
        String udid = FunNetworks.getUDID();
        if (udid != null) {
            url.appendQueryParameter("udid", udid);
        }
        String country = prefs(activity).getString(CountryManager.KEY_USER_COUNTRY_CODE_OVERRIDE, null);
        if (country != null) {
            url.appendQueryParameter("country", country);
        }
        return url.build().toString();
    }

    /**
     * Stores a grid answer where its readers read it (see the class comment) and tells the
     * callbacks. Values the last answer had and this one lacks are dropped from the preferences.
     */
    public void onGridDownloaded(JSONObject answer) {
        JSONObject last;
        try {
            String stored = Util.retrieveData(activity, GRID_RESPONSE);
            Util.storeData(activity, GRID_RESPONSE, answer.toString());
            last = stored == null ? new JSONObject() : new JSONObject(stored);
        } catch (IOException e) {
            Logger.warning("GridManager", "Grid answer not stored, the last one stays: %s", e.getMessage());
            return;
        } catch (JSONException e) {
            last = new JSONObject(); // the stored answer was unreadable: it names no values to drop
        }
        SharedPreferences.Editor editor = prefs(activity).edit();
        for (Iterator<String> keys = last.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!answer.has(key) && !KEY_PAYING_USER.equals(key)) {
                editor.remove(key);
            }
        }
        for (Iterator<String> keys = answer.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = answer.opt(key);
            if (KEY_PAYING_USER.equals(key)) {
                continue; // kept by PayingUserUtil, below
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value == JSONObject.NULL) {
                editor.remove(key);
            } else {
                editor.putString(key, value.toString());
            }
        }
        if (answer.has(KEY_GTS)) {
            editor.putLong(KEY_GTS, answer.optLong(KEY_GTS));
        }
        editor.putLong(KEY_LAST_GRID_DOWNLOAD, System.currentTimeMillis()).apply();

        PayingUserUtil.onGridResponse(answer.has(KEY_PAYING_USER) ? answer.optBoolean(KEY_PAYING_USER) : null,
                EventBus.getInstance(), activity);
        JSONObject part = answer.optJSONObject("ageGate");
        if (part != null && part.has("ageLimit")) {
            AgeGateInfo.saveGridAgeGate(activity, part.optInt("ageLimit"), part.optBoolean("forceShow"),
                    part.optInt("yearOfBirth", -1), GenderGateState.fromValue(part.optInt("gender")));
        }
        part = answer.optJSONObject("push");
        if (part != null) {
            new PushSettings(activity).saveGridConfig(new PushGridConfig(
                    GridVisibility.fromName(part.optString("visibility", null)), part.optString("registrationUrl", null)));
        }
        part = answer.optJSONObject(AnalyticsTrackerConfiguration.PRIVACY_CONFIGURATION);
        if (part != null) {
            AnalyticsTrackerConfiguration.onReceiveNewGrid(part, activity);
        }
        part = answer.optJSONObject(UserAcquisitionConfiguration.USER_ACQUISITION_CONFIGURATION);
        if (part != null) {
            UserAcquisitionConfiguration.onReceiveNewGrid(part, activity);
        }
        ConnectivityTesting.doConnectivityTesting(activity, answer);

        for (OnGridDownloadedCallback callback : callbacks) {
            callback.onGridDownloaded();
        }
    }

    /**
     * Asks for a new grid answer now, ahead of schedule: the stored answer counts as outdated and
     * the app (when it is an {@link OnNewsController}) forces its grid check.
     */
    public void gridCheck(RefreshReason reason) {
        Logger.debug("GridManager", "grid check: " + reason);
        prefs(activity).edit().remove(KEY_LAST_GRID_DOWNLOAD).apply();
        if (activity instanceof OnNewsController) {
            ((OnNewsController) activity).forceGridCheck();
        }
    }

    public void addOnGridDownloadedCallback(OnGridDownloadedCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeOnGridDownloadedCallback(OnGridDownloadedCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * The store url of a newer app version the grid announced, or null. With consume the
     * announcement is taken (the app is being updated), so it is not offered again.
     */
    public String getUpdateUrl(boolean consume) {
        String url = prefs(activity).getString(KEY_UPDATE_URL, null);
        if (consume) prefs(activity).edit().remove(KEY_UPDATE_URL).apply();
        return url;
    }

    public GridSetup getGridSetup() {
        return new GridSetup(getGridHtmlUrl(activity) != null);
    }

    /** What the last grid answer lets the app show. */
    public static final class GridSetup {
        private final boolean canShowGridButton;

        GridSetup(boolean canShowGridButton) {
            this.canShowGridButton = canShowGridButton;
        }

        /** Whether the grid (news) button may be shown: the grid sent a grid page. */
        public boolean isCanShowGridButton() {
            return canShowGridButton;
        }
    }

    public int getGridFlowId() {
        return gridFlowId;
    }

    public GridSoftViewHelper getViewHelper() {
        return viewHelper;
    }

    public AgeGate getAgeGateInfo() {
        return ageGate;
    }

    /** The age gate as the grid left it for this app. */
    public static final class AgeGate {
        private final Context context;

        AgeGate(Context context) {
            this.context = context;
        }

        /** The year of birth the user gave; -1 if none. */
        public int getAgeGateYearOfBirth() {
            return AgeGateInfo.getAgeGateYearOfBirth(context, false);
        }

        public AgeGateState getAgeGateState() {
            return AgeGateInfo.getAgeGateState(context);
        }
    }
}

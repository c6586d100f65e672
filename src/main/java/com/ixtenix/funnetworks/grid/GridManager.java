package com.ixtenix.funnetworks.grid;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixtenix.funnetworks.agegate.AgeGateInfo;
import com.ixtenix.funnetworks.agegate.AgeGateState;
import com.ixtenix.felis.core.config.domain.RefreshReason;
import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.promo.news.OnNewsController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's view of the grid, the backend's answer that sets up its promotion and shop pages. The
 * answer's values are kept in the grid preferences ("prefs"): the grid and shop page urls and the
 * grid timestamp (gts, backend time in ms). Callbacks are told when a new answer was stored.
 */
public class GridManager {
    static final String PREFS = "prefs";
    static final String KEY_GRID_HTML_URL = "gridHtmlUrl";
    static final String KEY_SHOP_HTML_URL = "shopHtmlUrl";
    static final String KEY_GTS = "gts";
    static final String KEY_LAST_GRID_DOWNLOAD = "lastGridDownload";
    static final String KEY_UPDATE_URL = "updateUrl";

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

    /** Stores the page urls and time of a grid answer and tells the callbacks. */
    public void onGridDownloaded(String gridHtmlUrl, String shopHtmlUrl, long gts) {
        prefs(activity).edit()
                .putString(KEY_GRID_HTML_URL, gridHtmlUrl)
                .putString(KEY_SHOP_HTML_URL, shopHtmlUrl)
                .putLong(KEY_GTS, gts)
                .putLong(KEY_LAST_GRID_DOWNLOAD, System.currentTimeMillis())
                .apply();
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

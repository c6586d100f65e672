package com.ixtenix.promo.news;

import android.content.Context;

import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.funnetworks.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The news part of the grid answer the library stores in its data directory ("jsonResponse"):
 * its {@code news} object holds one section per kind ({@code manual}, {@code auto}), and its
 * {@code gts} the grid's time stamp. The news managers read their sections here and are told when
 * a new grid answer arrives.
 */
public class NewsGridDataProxy implements GridManager.OnGridDownloadedCallback {

    public static final String GRID_RESPONSE_NAME = "jsonResponse";

    public interface OnNewsDataChangedListener {
        void onNewsDataChanged();
    }

    private final List<OnNewsDataChangedListener> listeners = new CopyOnWriteArrayList<>();
    private Context context;
    private GridDataEventReporter gridDataEventReporter;
    private volatile JSONObject gridData;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setGridDataEventReporter(GridDataEventReporter gridDataEventReporter) {
        this.gridDataEventReporter = gridDataEventReporter;
    }

    /** Reads the grid answer stored so far. */
    public void init() {
        gridData = readGridData();
    }

    /**
     * To be called when a new grid answer has been stored: reads it and tells the news managers,
     * which rebuild their news from it.
     */
    @Override
    public void onGridDownloaded() {
        gridData = readGridData();
        if (gridDataEventReporter != null) {
            gridDataEventReporter.onGridDataUpdated(getGridTimestamp());
        }
        for (OnNewsDataChangedListener listener : listeners) {
            listener.onNewsDataChanged();
        }
    }

    public void addOnNewsDataChangedListener(OnNewsDataChangedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The news section of the given kind, or null when the grid has none. */
    public JSONObject getNewsSection(String key) {
        JSONObject data = gridData;
        if (data == null) {
            return null;
        }
        JSONObject news = data.optJSONObject("news");
        return news == null ? null : news.optJSONObject(key);
    }

    /** Time stamp of the grid answer the news comes from, or 0 without one. */
    public long getGridTimestamp() {
        JSONObject data = gridData;
        return data == null ? 0 : data.optLong("gts", 0);
    }

    private JSONObject readGridData() {
        if (context == null) {
            return null;
        }
        File file = new File(Util.getDataDir(context), GRID_RESPONSE_NAME);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}

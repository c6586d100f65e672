package com.ixtenix.funnetworks.analytics.bigquery;

import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.RESTClient;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Queues BigQuery events and sends them in one batch to the backend's event endpoint. An urgent
 * event or send request is sent at once; otherwise events wait until the queue holds
 * {@link #BATCH_SIZE} of them. Events of a failed send go back to the queue.
 */
public class BigQueryTracker {
    private static final String TAG = "BigQueryTracker";
    static final int BATCH_SIZE = 20;
    static final String PATH = "/rest/bigquery/v1/events";

    private final List<BigQueryEvent> queue = new ArrayList<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void addEvent(BigQueryEvent event, boolean urgent) {
        boolean full;
        synchronized (queue) {
            queue.add(event);
            full = queue.size() >= BATCH_SIZE;
        }
        if (urgent || full) {
            sendEventsToBackend(urgent);
        }
    }

    public int getQueuedEventCount() {
        synchronized (queue) {
            return queue.size();
        }
    }

    /** Sends the queued events; with force false, only once the queue holds a full batch. */
    public void sendEventsToBackend(boolean force) {
        final List<BigQueryEvent> batch;
        synchronized (queue) {
            if (queue.isEmpty() || (!force && queue.size() < BATCH_SIZE)) {
                return;
            }
            batch = new ArrayList<>(queue);
            queue.clear();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!send(batch)) {
                    synchronized (queue) {
                        queue.addAll(0, batch);
                    }
                }
            }
        });
    }

    /** Posts the batch as a JSON array; true when the backend took it. */
    protected boolean send(List<BigQueryEvent> batch) {
        JSONArray array = new JSONArray();
        for (BigQueryEvent event : batch) {
            array.put(event.toJson());
        }
        StringBuilder error = new StringBuilder();
        String answer = RESTClient.getString(FunNetworks.getBaseUrl() + PATH, array.toString(),
                RESTClient.RequestType.POST, error, FunNetworks.getUserAgent(), false);
        if (answer == null) {
            Logger.warning(TAG, "events not sent: %s", error);
        }
        return answer != null;
    }
}

/*
 * Keeps a local copy of each add-on and category icon in the app's files, fetching one only when a
 * URL is known and the file is not there yet. Callers return at once because the work is queued on
 * the executor. Each download writes to a ".tmp" file beside the target and is renamed into place
 * only after the whole body was copied, so a broken transfer leaves no icon file. Failures are
 * only logged, and since the icon file is still absent, a later check queues the download again.
 */
package com.ixtenix.talkingfriends.addon;

import android.content.Context;

import com.ixtenix.funnetworks.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches add-on and category icons into the app's files ("addon-icons/<id>.png") when they are
 * not there yet. Downloads run one at a time in the background.
 */
public class AddOnImageDownloader {

    private static final String TAG = "AddOnImageDownloader";

    private final Context context;
    private final StoreInventory storeInventory;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public AddOnImageDownloader(Context context, StoreInventory storeInventory) {
        this.context = context;
        this.storeInventory = storeInventory;
    }

    public static File getIconFile(Context context, String id) {
        return new File(new File(context.getFilesDir(), "addon-icons"), id + ".png");
    }

    public void checkAndDownload(AddOn addOn) {
        checkAndDownload(addOn.getId(), storeInventory.getIconUrl(addOn));
    }

    public void checkAndDownload(AddOnCategory category) {
        // Category icons get a "category-" prefix so that a category and an add-on with the same
        // id use different files.
        checkAndDownload("category-" + category.getId(), category.getIconUrl());
    }

    private void checkAndDownload(final String id, final String url) {
        final File file = getIconFile(context, id);
        // A missing URL means nothing to fetch. An existing file is kept as it is and is not
        // refreshed.
        if (url == null || file.isFile()) {
            return;
        }
        executor.execute(() -> {
            try {
                download(url, file);
            } catch (IOException e) {
                Logger.warning(TAG, "Icon %s not downloaded", id, e);
            }
        });
    }

    private static void download(String url, File file) throws IOException {
        File tmp = new File(file.getPath() + ".tmp");
        // Creates "addon-icons" on first use. Its result is not checked, so a failure shows up
        // when the output stream is opened.
        tmp.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            // Runs after both streams are closed, also when reading or writing throws.
            connection.disconnect();
        }
        // Reached only after a full copy, so the icon file appears complete or not at all.
        if (!tmp.renameTo(file)) {
            throw new IOException("Cannot move " + tmp + " to " + file);
        }
    }
}

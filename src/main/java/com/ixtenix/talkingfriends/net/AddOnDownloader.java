/*
 * Downloads each animation archive URL of an add-on into a temporary file and extracts it into the
 * add-on folder, reporting through the queue item's feedback. enqueue hands items to a
 * single-thread executor, so installs run one after another off the caller's thread while the
 * item's cancel flag is polled. After all archives are extracted a marker file holding the URL
 * list is written, and isAddOnInstalled compares it with the current list. A failed or canceled
 * install deletes the folder, so no marker remains.
 */
package com.ixtenix.talkingfriends.net;

import com.ixtenix.talkingfriends.addon.AddOn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Installs add-ons: downloads the add-on's animation archives (zip) and extracts them into
 * {@code <baseDir>/<animationFolder>}. A marker file there records the archive URLs it was
 * installed from, so a catalog with other URLs shows the add-on as updatable. Installs run one at a
 * time in queue order.
 */
public class AddOnDownloader {

    public enum State {
        NOT_INSTALLED, INSTALLED, INSTALLED_BUT_UPDATABLE
    }

    private static final String MARKER = ".installed";

    private final File baseDir;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public AddOnDownloader(File baseDir) {
        this.baseDir = baseDir;
    }

    public File getAddOnDir(AddOn addOn) {
        return new File(baseDir, addOn.getAnimationFolder());
    }

    /**
     * A missing marker means not installed; a marker whose text differs from the current URL list,
     * or that cannot be read, counts as installed but updatable.
     */
    public State isAddOnInstalled(AddOn addOn) {
        File marker = new File(getAddOnDir(addOn), MARKER);
        if (!marker.isFile()) {
            return State.NOT_INSTALLED;
        }
        try {
            String installed = new String(Files.readAllBytes(marker.toPath()), StandardCharsets.UTF_8);
            return installed.equals(markerText(addOn)) ? State.INSTALLED : State.INSTALLED_BUT_UPDATABLE;
        } catch (IOException e) {
            return State.INSTALLED_BUT_UPDATABLE;
        }
    }

    public void enqueue(final AddOnDownloaderQueueItem item) {
        executor.execute(() -> install(item));
    }

    /** Removes the add-on's files. */
    public void delete(AddOn addOn) {
        deleteRecursively(getAddOnDir(addOn));
    }

    private void install(AddOnDownloaderQueueItem item) {
        AddOn addOn = item.getAddOn();
        AddOnDownloaderInterface feedback = item.getFeedback();
        if (item.isCanceled()) {
            feedback.onCanceled();
            return;
        }
        feedback.onStarted();
        File dir = getAddOnDir(addOn);
        // One temp file in baseDir is reused for every archive of this add-on; FileOutputStream
        // truncates it on each download, and the finally block deletes it.
        File tmp = new File(baseDir, addOn.getAnimationFolder() + ".download");
        try {
            List<String> urls = addOn.getAnimationUrls();
            // Old files are removed first so files dropped from a new version do not linger and
            // the old marker cannot outlive a failed update.
            deleteRecursively(dir);
            dir.mkdirs();
            for (int i = 0; urls != null && i < urls.size(); i++) {
                download(urls.get(i), tmp, item, i, urls.size());
                // Cancellation is checked after each download, so a partly downloaded archive is
                // never extracted.
                if (item.isCanceled()) {
                    deleteRecursively(dir);
                    feedback.onCanceled();
                    return;
                }
                extract(tmp, dir, item, i, urls.size());
            }
            // Written only after every archive is extracted; its presence is what isAddOnInstalled
            // treats as installed.
            Files.write(new File(dir, MARKER).toPath(), markerText(addOn).getBytes(StandardCharsets.UTF_8));
            feedback.onFinished();
        } catch (IOException e) {
            deleteRecursively(dir);
            feedback.onError(e);
        } finally {
            tmp.delete();
        }
    }

    private void download(String url, File target, AddOnDownloaderQueueItem item, int index, int count)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
            long total = connection.getContentLengthLong();
            long done = 0;
            byte[] buf = new byte[8192];
            int n;
            // The loop also stops when the item is canceled, and install then sees the flag and
            // cleans up. Progress is reported only when the server sent a content length.
            while ((n = in.read(buf)) != -1 && !item.isCanceled()) {
                out.write(buf, 0, n);
                done += n;
                if (total > 0) {
                    item.getFeedback().onProgressChange(progress(index, count, (double) done / total), false);
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    private void extract(File zip, File dir, AddOnDownloaderQueueItem item, int index, int count) throws IOException {
        long total = zip.length();
        try (java.io.FileInputStream fin = new java.io.FileInputStream(zip);
             ZipInputStream in = new ZipInputStream(fin)) {
            String root = dir.getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // Canonical paths resolve ".." and links; an entry that would land outside the
                // add-on folder aborts the install with an IOException, which install turns into
                // onError.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Entry outside the add-on folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                }
                item.getFeedback().onProgressChange(progress(index, count, (double) fin.getChannel().position() / total), true);
            }
        }
    }

    /**
     * Overall percent across all archives: the archive index plus the phase fraction, divided by
     * the archive count and capped at 100. For example, index 1 of 4 at half done gives 100 * 1.5
     * / 4 = 37.5, which is cast to 37.
     */
    private static int progress(int index, int count, double fraction) {
        return (int) Math.min(100, 100 * (index + fraction) / count);
    }

    /**
     * The URL list's toString, such as "[u1, u2]", or "null" when the add-on has no list.
     */
    private static String markerText(AddOn addOn) {
        return String.valueOf(addOn.getAnimationUrls());
    }

    /**
     * listFiles returns null for a plain or missing file, so only directories recurse; deleting a
     * missing file has no effect.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}

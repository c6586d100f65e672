/*
 * Tests PuzzleDownloader against a MockWebServer. With one set unlocked it fetches set 1 and set
 * 2, unpacks set 1 into its numbered folder and refuses set 2, whose archive entry climbs out of
 * the folder. The download runs off the test thread and reports through the completion listener. A
 * latch makes the test wait up to 10 seconds for it.
 */
package com.ixtenix.talkingfriends.view.puzzle.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PuzzleDownloaderTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /**
     * Builds an in-memory zip in which each named entry holds a single byte of value 1.
     */
    private static byte[] zip(String... entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (String entry : entries) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(1);
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }

    @Test
    public void missingSetsUpToTheNextOneAreFetchedAndUnpacked() throws Exception {
        final byte[] good = zip("labels.json", "1.jpg");
        // The entry name "../outside.jpg" points one level above the folder it is unpacked into.
        final byte[] escaping = zip("../outside.jpg");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Any path ending in "/2.zip" gets the escaping archive; every other request gets
                // the good one.
                byte[] body = request.getPath().endsWith("/2.zip") ? escaping : good;
                return new MockResponse().setBody(new Buffer().write(body));
            }
        });
        server.start();
        // A fresh temp folder, so every set starts missing.
        File dir = Files.createTempDirectory("puzzles").toFile();
        PuzzleDownloader downloader = new PuzzleDownloader(dir.getPath());
        downloader.setBaseUrl(server.url("/sets").toString());
        final CountDownLatch done = new CountDownLatch(1);
        downloader.setOnDownloadCompletedListener(new PuzzleDownloader.OnDownloadCompletedListener() {
            @Override
            public void downloadCompleted() {
                done.countDown();
            }
        });

        // one set unlocked: set 1 and the next one, set 2, are fetched
        downloader.checkAndDownloadMissingPuzzleSets(1, 5);
        // await returns false on timeout, which fails the test.
        assertTrue(done.await(10, TimeUnit.SECONDS));

        // Exactly two requests: set 1 and set 2, and no sets after them.
        assertEquals(2, server.getRequestCount());
        assertTrue(new File(dir, "1/1.jpg").isFile());
        // The set after 1 still counts as needed, since set 2 was not stored.
        assertTrue(downloader.shouldDownloadNextPuzzleSet(1));
        // set 2's archive points outside its folder: refused and not marked ready
        assertFalse(new File(dir, "outside.jpg").exists());
        assertFalse(new File(dir, "2").exists());
    }
}

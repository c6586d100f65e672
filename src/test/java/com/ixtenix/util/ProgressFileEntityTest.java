/*
 * Tests an upload body that writes a file to a stream and reports progress through a callback.
 * setMax receives the file size, and done receives the running byte count after each block.
 * file(size) writes a zero-filled temporary file of that size, which the TemporaryFolder rule
 * deletes after each test.
 */
package com.ixtenix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProgressFileEntityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final List<Float> progress = new ArrayList<Float>();
    /**
     * This is a one-element array because the anonymous callback cannot assign a captured local
     * variable.
     */
    private final float[] max = new float[1];
    private final ProgressCallback callback = new ProgressCallback() {
        public void setMax(float m) { max[0] = m; }
        public void done(float p) { progress.add(p); }
    };

    private File file(int size) throws Exception {
        File f = tmp.newFile();
        FileOutputStream os = new FileOutputStream(f);
        os.write(new byte[size]);
        os.close();
        return f;
    }

    @Test
    public void sendsTheFileReportingTheBytesSent() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ProgressFileEntity(file(10000), "video/mp4", callback).writeTo(out);

        assertEquals(10000, out.size());
        assertEquals(10000f, max[0], 0f);
        assertEquals(3, progress.size()); // 4096-byte blocks
        // 10000 = 4096 + 4096 + 1808, so the third report is the full size.
        assertEquals(10000f, progress.get(2), 0f);
    }

    @Test
    public void aCancelledUploadStopsWithUploadCancelled() throws Exception {
        ProgressFileEntity entity = new ProgressFileEntity(file(100), "video/mp4", callback);
        // Cancelling before writeTo is expected to throw at once, before any block is reported.
        entity.cancel();
        try {
            entity.writeTo(new ByteArrayOutputStream());
            fail();
        } catch (ProgressFileEntity.UploadCancelledException expected) {
            assertEquals(0, progress.size());
        }
    }
}

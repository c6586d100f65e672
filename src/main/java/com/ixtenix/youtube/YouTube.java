package com.ixtenix.youtube;

import com.ixtenix.util.ProgressFileEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * State of the YouTube upload in progress: the file being sent and whether the upload was
 * cancelled.
 */
public class YouTube {

    public volatile boolean cancelled;
    public volatile ProgressFileEntity fileEntity;

    /** Cancels the upload; a file being sent stops at its next block. */
    public void cancelUpload() {
        cancelled = true;
        ProgressFileEntity entity = fileEntity;
        if (entity != null) {
            entity.cancel();
        }
    }

    /** Reads the whole stream as UTF-8 text and closes it. */
    public static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}

package com.ixtenix.funnetworks.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/**
 * Response of a request made with {@link RESTClient}: the status is read at once, the body on
 * demand. The connection stays open until {@link #closeConnection()}.
 */
public class MyHttpResponse {
    private final HttpURLConnection connection;
    private final int responseCode;

    MyHttpResponse(HttpURLConnection connection) throws IOException {
        this.connection = connection;
        this.responseCode = connection.getResponseCode();
    }

    public int getResponseCode() {
        return responseCode;
    }

    public boolean isSuccessful() {
        return responseCode >= 200 && responseCode < 300;
    }

    /** The body (or the error body for a failed status), decoded as UTF-8; null when there is none. */
    public String getBody() throws IOException {
        InputStream in = isSuccessful() ? connection.getInputStream() : connection.getErrorStream();
        if (in == null) {
            return null;
        }
        if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
            in = new GZIPInputStream(in);
        }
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

    public void closeConnection() {
        connection.disconnect();
    }
}

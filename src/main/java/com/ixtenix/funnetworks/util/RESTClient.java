package com.ixtenix.funnetworks.util;

import com.ixtenix.funnetworks.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Plain HTTP calls to the backend and to content servers. Failures that the caller only needs to
 * know about (not handle) are written into the given error StringBuilder.
 */
public final class RESTClient {
    private static final String TAG = "RESTClient";

    static final int CONNECT_TIMEOUT_MS = 15000;
    static final int READ_TIMEOUT_MS = 30000;
    static final int LONG_READ_TIMEOUT_MS = 60000;

    public enum RequestType {
        GET,
        POST
    }

    private RESTClient() {
    }

    /**
     * Sends the request and returns the open response; the caller closes it. A null body sends
     * none; a null userAgent uses the device's default.
     */
    public static MyHttpResponse getResponse(String url, String body, RequestType requestType,
                                             StringBuilder errorMessage, String userAgent,
                                             Map<String, String> headers) throws IOException {
        try {
            return execute(url, body, requestType, userAgent, headers, false);
        } catch (IOException e) {
            errorMessage.append(e.getClass().getSimpleName()).append(": ").append(e.getMessage());
            throw e;
        }
    }

    /**
     * Returns the body of a successful response, or null with the reason in errorMessage. With
     * gzip the server may send the body compressed.
     */
    public static String getString(String url, String body, RequestType requestType,
                                   StringBuilder errorMessage, String userAgent, boolean gzip) {
        MyHttpResponse response = null;
        try {
            response = execute(url, body, requestType, userAgent, null, gzip);
            if (!response.isSuccessful()) {
                errorMessage.append("HTTP ").append(response.getResponseCode());
                return null;
            }
            String result = response.getBody();
            return result == null ? "" : result;
        } catch (IOException e) {
            Logger.warning(TAG, "Request to '%s' failed", url, e);
            errorMessage.append(e.getClass().getSimpleName()).append(": ").append(e.getMessage());
            return null;
        } finally {
            if (response != null) {
                response.closeConnection();
            }
        }
    }

    /**
     * GETs (or POSTs a non-null body to) the url and parses the answer as a JSON object.
     *
     * @throws IOException   when the request fails or the status is not a success
     * @throws JSONException when the answer is not a JSON object
     */
    public static JSONObject getJSONObject(String url, String body, boolean gzip, String userAgent)
            throws IOException, JSONException {
        StringBuilder errorMessage = new StringBuilder();
        String result = getString(url, body, body == null ? RequestType.GET : RequestType.POST,
                errorMessage, userAgent, gzip);
        if (result == null) {
            throw new IOException("Request to '" + url + "' failed: " + errorMessage);
        }
        return new JSONObject(result);
    }

    /**
     * POSTs the body with the given headers through the Apache HTTP client and returns its response
     * whatever the status, for the caller to read its headers and entity. With gzip the server may
     * send the body compressed. A failure is written into errorMessage and thrown.
     */
    public static HttpResponse postRequest(String url, String body, boolean gzip, String userAgent,
                                           StringBuilder errorMessage, Map<String, String> headers) throws IOException {
        HttpPost post = new HttpPost(url);
        post.setHeader("User-Agent", userAgent != null ? userAgent : NetworkUtils.getUserAgent());
        if (gzip) {
            post.setHeader("Accept-Encoding", "gzip");
        }
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                post.setHeader(header.getKey(), header.getValue());
            }
        }
        if (body != null) {
            post.setEntity(new StringEntity(body, "UTF-8"));
        }
        try {
            return new DefaultHttpClient(createHttpParams(true)).execute(post);
        } catch (IOException e) {
            errorMessage.append(e.getClass().getSimpleName()).append(": ").append(e.getMessage());
            throw e;
        }
    }

    /** GETs the url and discards the answer (impression and tracking callbacks). */
    public static int sendGetRequest(String url) throws IOException {
        MyHttpResponse response = execute(url, null, RequestType.GET, null, null, false);
        try {
            return response.getResponseCode();
        } finally {
            response.closeConnection();
        }
    }

    /**
     * Connection settings for the Apache HTTP client. Long downloads use shortTimeout false,
     * which allows a longer wait for data.
     */
    public static HttpParams createHttpParams(boolean shortTimeout) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(params, shortTimeout ? READ_TIMEOUT_MS : LONG_READ_TIMEOUT_MS);
        HttpProtocolParams.setUserAgent(params, NetworkUtils.getUserAgent());
        return params;
    }

    /**
     * The value under key as an array: an array stays as it is, a single object becomes an array
     * of one, a missing key an empty array.
     */
    public static JSONArray JSONArrayOrJSONObjectToJSONArray(JSONObject json, String key) throws JSONException {
        Object value = json.opt(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        JSONArray array = new JSONArray();
        if (value instanceof JSONObject) {
            array.put(value);
        } else if (value != null && value != JSONObject.NULL) {
            throw new JSONException("Value under '" + key + "' is neither an array nor an object");
        }
        return array;
    }

    private static MyHttpResponse execute(String url, String body, RequestType requestType, String userAgent,
                                          Map<String, String> headers, boolean gzip) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        connection.setRequestMethod(requestType.name());
        connection.setRequestProperty("User-Agent", userAgent != null ? userAgent : NetworkUtils.getUserAgent());
        if (gzip) {
            connection.setRequestProperty("Accept-Encoding", "gzip");
        }
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (body != null && requestType == RequestType.POST) {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
        }
        return new MyHttpResponse(connection);
    }
}

// Stand-in for the Torroza SDK's HttpUtils; only the members this project calls. Cookies are kept
// in memory for the process.
package com.torroza.android.internal;

import com.torroza.android.TorrozaAdManager;

import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpUtils {
    private static final Map<String, String> cookies = new LinkedHashMap<>();

    /** Form parameters every mediation request starts with. */
    public static StringBuilder getTorrozaRequestParams() {
        return new StringBuilder("dcn=").append(TorrozaAdManager.getDCN());
    }

    public static synchronized void loadCookies() {
        // cookies live in memory only; nothing to load
    }

    public static synchronized void setCookies(HttpURLConnection connection) {
        if (cookies.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : cookies.entrySet()) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        connection.setRequestProperty("Cookie", sb.toString());
    }

    public static synchronized void saveCookies(HttpURLConnection connection, String tag) {
        List<String> setCookies = connection.getHeaderFields().get("Set-Cookie");
        if (setCookies == null) {
            return;
        }
        for (String c : setCookies) {
            String pair = c.split(";", 2)[0];
            int eq = pair.indexOf('=');
            if (eq > 0) {
                cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
    }
}

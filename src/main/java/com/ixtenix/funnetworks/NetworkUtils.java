package com.ixtenix.funnetworks;

/**
 * Network facts shared by the clients of this library.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /** The device's HTTP user agent (the one the platform's own clients send). */
    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent != null ? agent : "Dalvik/2.1.0 (Linux; U; Android " + android.os.Build.VERSION.RELEASE + ")";
    }

    /** Scheme (https unless the configured domain says otherwise) of the backend the library talks to. */
    public static String getServerScheme(android.content.Context context) {
        return android.net.Uri.parse(FunNetworks.getBaseUrl()).getScheme();
    }

    /** Host (with port, if any) of the backend the library talks to. */
    public static String getServerHost(android.content.Context context) {
        return android.net.Uri.parse(FunNetworks.getBaseUrl()).getEncodedAuthority();
    }
}

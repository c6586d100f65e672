package com.ixtenix.funnetworks;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Keep;

import com.ixtenix.felis.core.info.AppBuildType;
import com.ixtenix.funnetworks.util.Logger;

import components.Components;

import configuration.Configuration;

import configurationprovider.ConfigurationProvider;

import environment.DeviceInfo;
import environment.EnvironmentInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This class contains a set of static utility methods to support network functions.
 */
public final class FunNetworks {
    /**
     * Public and never assigned here, so it stays null until set elsewhere.
     */
    public static Settings settings;

    public static String domain;

    /** Version of this library, sent with error reports. */
    public static final String LIBRARY_VERSION = "4.2";

    /**
     * Ids of the superstar toys the game can detect, by detection index; stored as "toy" + id in
     * the grid preferences.
     */
    public static final String[] SUPERSTARS = {"1", "2", "3"};

    /** Grid preferences, where the grid answer's values are kept. */
    public static final String GRID_PREFS = "prefs";
    static final String KEY_CLIENT_COUNTRY_CODE = "clientCountryCode";
    static final String KEY_AD_CONFIG = "adConfig";
    static final String PRIVACY_POLICY_PATH = "/privacy-policy/";

    /** Opens a link of the form {@code <scheme>://<location>/<segments>} inside the app. */
    public interface OpenTalkingAppLinkInterface {
        void openTalkingAppLink(String linkUrl);
    }

    private static volatile Context appContext;

    private static volatile OpenTalkingAppLinkInterface openTalkingAppLinkInterface;

    private static volatile boolean useDevelServer;

    /** Whether the user has limited ad tracking (interest-based ads off). */
    private static volatile boolean iBAD;

    /** Sets the library up with the application context; the backend is the release server. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        Components.init(appContext);
        ConfigurationProvider.load(appContext, useDevelServer);
    }

    /** Chooses the development (true) or release backend. */
    public static void setUseDevelServerFlag(boolean develServer) {
        useDevelServer = develServer;
        if (appContext != null) {
            ConfigurationProvider.load(appContext, develServer);
        }
    }

    public static boolean isUseDevelServer() {
        return useDevelServer;
    }

    public static void setiBAD(boolean adTrackingDisabled) {
        iBAD = adTrackingDisabled;
    }

    public static boolean isiBAD() {
        return iBAD;
    }

    public static void setOpenTalkingAppLinkInterface(OpenTalkingAppLinkInterface linkInterface) {
        openTalkingAppLinkInterface = linkInterface;
    }

    /** Hands an in-app link to the app; false when no app handler is set. */
    public static boolean openTalkingAppLink(String linkUrl) {
        OpenTalkingAppLinkInterface linkInterface = openTalkingAppLinkInterface;
        if (linkInterface == null) {
            return false;
        }
        linkInterface.openTalkingAppLink(linkUrl);
        return true;
    }

    /** The user id of this install (null before {@link #init} or when it cannot be stored). */
    public static String getUDID() {
        Context context = appContext;
        return context == null ? null : new EnvironmentInfo(context, new DeviceInfo(context)).getUid();
    }

    private static SharedPreferences gridPrefs(Context context) {
        return context.getSharedPreferences(GRID_PREFS, Context.MODE_PRIVATE);
    }

    /** The country the backend placed the client in (from the last grid answer), or null. */
    public static String getClientCountryCode(Context context) {
        return gridPrefs(context).getString(KEY_CLIENT_COUNTRY_CODE, null);
    }

    /** The ad configuration JSON of the last grid answer, or null. */
    public static String getAdConfig(Context context) {
        return gridPrefs(context).getString(KEY_AD_CONFIG, null);
    }

    /** Privacy policy page of the backend, in the device's language. */
    public static String getPrivacyPolicyUrl(Context context) {
        return getBaseUrl() + PRIVACY_POLICY_PATH + "?lang=" + Locale.getDefault().getLanguage();
    }

    private static volatile String accountId;

    private static volatile boolean subscriptionBundleEnabled;

    public static String getAccountId() {
        return accountId;
    }

    public static void setAccountId(String accountId) {
        FunNetworks.accountId = accountId;
    }

    public static boolean isSubscriptionBundleEnabled() {
        return subscriptionBundleEnabled;
    }

    public static void setSubscriptionBundleEnabled(boolean enabled) {
        subscriptionBundleEnabled = enabled;
    }

    public static String getUserAgent() {
        return NetworkUtils.getUserAgent();
    }

    /**
     * Base url of the backend: the configured domain, or else the first host the networking
     * component provides for the current configuration.
     */
    public static String getBaseUrl() {
        String host = domain;
        if (host == null) {
            List<String> hosts = Components.getNetworking().getHostProvider().getHosts(ConfigurationProvider.getConfiguration());
            if (hosts.isEmpty()) {
                throw new IllegalStateException("No backend host configured");
            }
            host = hosts.get(0);
        }
        return host.startsWith("http") ? host : "https://" + host;
    }

    /**
     * Replaces a known host found in the url with the given host.
     */
    public static String replaceHost(final String url, final String newHost) {
        String replacedUrl = url;

        Configuration config = ConfigurationProvider.getConfiguration();
        // The provider's list is copied so the extra host below can be added without changing it.
        List<String> hosts = new ArrayList<>(Components.getNetworking().getHostProvider().getHosts(config));
        if (Components.getAppInfo().getAppBuildType() != AppBuildType.RELEASE) {
            hosts.add("apps.vendor.example");
        }
        for (String oldHost : hosts) {
            // Matches either way round, so a url that is only part of a configured entry also
            // counts.
            if (replacedUrl.contains(oldHost) || oldHost.contains(replacedUrl)) {
                // Skipped when the two hosts overlap, so a url already on the new host is not
                // rewritten.
                if (!oldHost.contains(newHost) && !newHost.contains(oldHost)) {
                    String processedHost = newHost;

                    if (processedHost.startsWith("http")) {
                        processedHost = processedHost.substring(processedHost.indexOf("://") + 3);
                    }
                    if (oldHost.startsWith("http")) {
                        oldHost = oldHost.substring(oldHost.indexOf("://") + 3);
                    }

                    Logger.info("FunNetworks", "%s replaced: %s with: %s", replacedUrl, oldHost,
                            processedHost);
                    replacedUrl = replacedUrl.replace(oldHost, processedHost);
                    break;
                }
            }
        }
        return replacedUrl;
    }

    public static interface Settings {}

    @Keep
    public static class JSONResponse {
        public String clientCountryCode;
    }
}

package com.ixtenix.funnetworks;

import androidx.annotation.Keep;

import com.ixtenix.felis.core.info.AppBuildType;
import com.ixtenix.funnetworks.util.Logger;

import components.Components;

import configuration.Configuration;

import configurationprovider.ConfigurationProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains a set of static utility methods to support network functions.
 */
public final class FunNetworks {
    /**
     * Public and never assigned here, so it stays null until set elsewhere.
     */
    public static Settings settings;

    public static String domain;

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

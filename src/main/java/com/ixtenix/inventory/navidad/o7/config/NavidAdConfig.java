/*
 * Serializable ad configuration holding the ad units, the refresh and retry intervals in seconds,
 * and the event-tracking ids. Nested holders cover one network placement and the default size and
 * refresh values. builder() presets the intervals to 3600 and 60 seconds and the id list to an
 * empty list. The millisecond getters derive their values from the second fields. All fields are
 * public, so any code can change them after construction.
 */
package com.ixtenix.inventory.navidad.o7.config;

import androidx.annotation.Keep;

import adconfig.AdUnit;
import adconfig.NavidAdConfigBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public class NavidAdConfig implements Serializable {
    public List<AdUnit> adUnits;
    public Long refreshIntervalSeconds;
    public Long retryIntervalSeconds;
    public List<String> eventTrackingEids;

    /**
     * The marker argument is ignored, and this public form only forwards to the private
     * constructor.
     */
    public NavidAdConfig(List<AdUnit> adUnits, Long refreshIntervalSeconds, Long retryIntervalSeconds, List<String> eventTrackingEids, DefaultConstructorMarker marker) {
        this(adUnits, refreshIntervalSeconds, retryIntervalSeconds, eventTrackingEids);
    }

    private NavidAdConfig(List<AdUnit> adUnits, Long refreshIntervalSeconds, Long retryIntervalSeconds, List<String> eventTrackingEids) {
        this.adUnits = adUnits;
        this.refreshIntervalSeconds = refreshIntervalSeconds;
        this.retryIntervalSeconds = retryIntervalSeconds;
        this.eventTrackingEids = eventTrackingEids;
    }

    public static NavidAdConfigBuilder builder() {
        NavidAdConfigBuilder builder = new NavidAdConfigBuilder();
        // Presets a refresh every 3600 seconds, a retry after 60 seconds, and a non-null empty
        // tracking list.
        builder.refreshIntervalSeconds = 3600L;
        builder.retryIntervalSeconds = 60L;
        builder.eventTrackingEids = new ArrayList<>();
        return builder;
    }

    public List<AdUnit> getAdUnits() {
        return adUnits;
    }

    public List<String> getEventTrackingEids() {
        return eventTrackingEids;
    }

    public Long getRefreshIntervalMilliseconds() {
        // Multiplies the stored seconds by 1000, so 3600 gives 3,600,000, and a null
        // refreshIntervalSeconds makes the unboxing throw NullPointerException.
        return refreshIntervalSeconds * 1000;
    }

    public Long getRefreshIntervalSeconds() {
        return refreshIntervalSeconds;
    }

    public Long getRetryIntervalMilliseconds() {
        // Uses the same conversion for the retry interval: 60 seconds gives 60,000, and a null
        // value throws on unboxing.
        return retryIntervalSeconds * 1000;
    }

    public Long getRetryIntervalSeconds() {
        return retryIntervalSeconds;
    }

    /** One network's placement for an ad unit; a null override means the {@link AdConfigDefaults} value. */
    public static class AdUnitConfig {
        public String placementId;
        public String adUnitId;
        public boolean enabled;
        /**
         * The constructor never sets the three overrides, so they start out null and the defaults
         * apply until they are assigned.
         */
        public Integer widthOverride;
        public Integer heightOverride;
        public Integer refreshOverride;
        public Map<String, String> extras;

        public AdUnitConfig(String placementId, String adUnitId, boolean enabled, Map<String, String> extras) {
            this.placementId = placementId;
            this.adUnitId = adUnitId;
            this.enabled = enabled;
            this.extras = extras;
        }

        /** Targeting values sent with a request: the placement's extras. */
        public Map<String, String> getTargeting() {
            // Returns the extras map itself, so any change made through either one is seen by
            // both.
            return extras;
        }

        /** The placement's score among the networks of its ad unit; all placements weigh the same. */
        public double getWeight() {
            return 1.0;
        }
    }

    /** Banner size in dp and banner refresh in seconds, where a placement sets none. */
    public static class AdConfigDefaults {
        public int defaultWidth;
        public int defaultHeight;
        public int defaultRefresh;

        public AdConfigDefaults(int defaultWidth, int defaultHeight, int defaultRefresh) {
            this.defaultWidth = defaultWidth;
            this.defaultHeight = defaultHeight;
            this.defaultRefresh = defaultRefresh;
        }
    }
}

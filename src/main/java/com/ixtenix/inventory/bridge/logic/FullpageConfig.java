/*
 * Holds full-page ad settings read from JSON through Jackson annotations that map short keys onto
 * fields, and decides which from/to pairs the configured transition rules allow. isValid checks
 * that the nested properties contain transition rules and non-empty timeout lists.
 * Transition.isValidTransition then scans those rules, with "*" acting as a wildcard on either
 * side.
 */
package com.ixtenix.inventory.bridge.logic;

import com.ixtenix.funnetworks.util.NonObfuscatable;

import org.codehaus.jackson.annotate.JsonProperty;

public class FullpageConfig {
    @JsonProperty("iRWT")
    public int interstitialRestartWaterfallTimeoutSecs = 120;
    @JsonProperty("aC")
    public Properties properties = new Properties();

    /**
     * Only presence and non-empty length are checked. The timeout strings are not parsed here, and
     * an empty transitions array still passes.
     */
    public boolean isValid() {
        return properties != null &&
                properties.transitions != null &&
                properties.interstitialPreloadTimeoutsSecs != null &&
                properties.interstitialTimeoutsSecs != null &&
                properties.interstitialPreloadTimeoutsSecs.length > 0 &&
                properties.interstitialTimeoutsSecs.length > 0;
    }

    public static class Properties implements NonObfuscatable {
        @JsonProperty("iSTs")
        public Transition[] transitions;

        @JsonProperty("fIPT")
        public int interstitialInitialSilenceTimeSecs;
        @JsonProperty("fIPSS")
        public int interstitialInitialSilenceSessions;

        @JsonProperty("iPTs")
        public String[] interstitialPreloadTimeoutsSecs;
        @JsonProperty("iTs")
        public String[] interstitialTimeoutsSecs;
    }

    public static class Transition implements NonObfuscatable {
        @JsonProperty("f")
        public String from;
        @JsonProperty("t")
        public String to;

        /**
         * Matches when the rule is "*", equals the queried value exactly, or the queried value is
         * itself "*". A null rule field throws NullPointerException.
         */
        private boolean isValidTransition(String transitionRule, String transition) {
            return transitionRule.equals("*") || transitionRule.equals(transition) || transition.equals("*");
        }

        /**
         * Returns true at the first rule whose from and to both match, and false for an empty
         * array. For example, a rule from "*" to "game" allows ("menu","game") but not
         * ("menu","shop").
         */
        public static boolean isValidTransition(String from, String to, Transition[] transitions) {
            for (Transition transition : transitions) {
                if (transition.isValidTransition(transition.from, from) && transition.isValidTransition(transition.to, to)) {
                    return true;
                }
            }
            return false;
        }
    }
}

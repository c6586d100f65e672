package com.ixtenix.talkingfriends.ad.video;

import java.util.HashMap;
import java.util.Map;

import o7.org.torroza.sourcekit.vast.VASTPlayer;

/**
 * Hands a video interstitial to {@link O7VideoAdActivity}: the activity gets only the instance's
 * hash code (as text) in its intent and looks the instance up here.
 */
public class Comm {

    /** What the video activity needs from the ad. */
    public interface CommIF {
        VASTPlayer getVastPlayer();

        void registerTarget(O7VideoAdActivity target);

        void execJS(String str);
    }

    private static final Map<String, CommIF> instances = new HashMap<>();

    private Comm() {
    }

    public static synchronized void addInstanceMapping(CommIF instance) {
        instances.put("" + instance.hashCode(), instance);
    }

    /** Takes the instance registered under the key out of the map; null when there is none. */
    public static synchronized CommIF removeInstanceMapping(String key) {
        return key == null ? null : instances.remove(key);
    }
}

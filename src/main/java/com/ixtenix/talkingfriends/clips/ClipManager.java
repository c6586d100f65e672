package com.ixtenix.talkingfriends.clips;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The reward clip providers of the game, in order of preference. The current provider is the first
 * one with a clip ready, or the first one while none is.
 */
public class ClipManager {

    private final List<ClipProvider> providers = new CopyOnWriteArrayList<>();

    public void addProvider(ClipProvider provider) {
        if (!providers.contains(provider)) {
            providers.add(provider);
        }
    }

    /** Starts loading a clip at every provider. */
    public void setup() {
        for (ClipProvider provider : providers) {
            provider.loadClip();
        }
    }

    public void onPause() {
        for (ClipProvider provider : providers) {
            provider.onPause();
        }
    }

    /** Resumes the providers and reloads those that have no clip. */
    public void onResume() {
        for (ClipProvider provider : providers) {
            provider.onResume();
            if (!provider.haveClip()) {
                provider.loadClip();
            }
        }
    }

    public ClipProvider getCurrentProvider() {
        for (ClipProvider provider : providers) {
            if (provider.haveClip()) {
                return provider;
            }
        }
        return providers.isEmpty() ? null : providers.get(0);
    }

    public boolean haveClip() {
        ClipProvider provider = getCurrentProvider();
        return provider != null && provider.haveClip();
    }
}

package com.ixtenix.inventory.renderer.plugins.settings;

/**
 * Wraps the renderer's PluginEventSettings for a plugin's setPluginEventSettingsDefaults.
 */
public class PluginEventSettingsHelper {
    private final PluginEventSettings settings;

    public PluginEventSettingsHelper(PluginEventSettings settings) {
        this.settings = settings;
    }
}

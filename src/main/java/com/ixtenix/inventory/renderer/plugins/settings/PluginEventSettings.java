package com.ixtenix.inventory.renderer.plugins.settings;

/**
 * The creative events the renderer's plugins report; handed to each plugin at init, for the plugin
 * to register its defaults through a PluginEventSettingsHelper.
 */
public class PluginEventSettings {
}

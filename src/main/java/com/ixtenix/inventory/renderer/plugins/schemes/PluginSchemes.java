package com.ixtenix.inventory.renderer.plugins.schemes;

/**
 * URI schemes of the calls a creative makes to a plugin, e.g. "omplugin://...".
 */
public enum PluginSchemes {
    OM_PLUGIN("omplugin");

    private final String scheme;

    PluginSchemes(String scheme) {
        this.scheme = scheme;
    }

    public String getScheme() {
        return scheme;
    }
}

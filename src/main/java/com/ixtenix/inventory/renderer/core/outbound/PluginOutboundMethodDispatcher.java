package com.ixtenix.inventory.renderer.core.outbound;

/**
 * Channel through which a plugin calls out to the creative; handed to the plugin at init.
 */
public interface PluginOutboundMethodDispatcher {
}

package com.ixtenix.inventory.renderer.core;

/**
 * Listener of a renderer's loading; handed to plugins, which keep it for the renderer.
 */
public interface RendererLoadListener {
}

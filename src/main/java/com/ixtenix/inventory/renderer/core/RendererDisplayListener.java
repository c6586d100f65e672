package com.ixtenix.inventory.renderer.core;

/**
 * Listener of a renderer's display; handed to plugins, which keep it for the renderer.
 */
public interface RendererDisplayListener {
}

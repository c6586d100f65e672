package com.ixtenix.inventory.renderer.core.outbound;

/**
 * The renderer's view control offered to plugins at init.
 */
public interface RendererViewController {
}

/*
 * Declares the calls a renderer plugin exposes: an init method taking a context provider, view
 * controller, outbound method dispatcher, display and load listeners and event settings, plus
 * queries for inbound URL handling, resource injection and scheme, hooks for content display,
 * resume, pause and back press, and content preprocessing.
 */
package com.ixtenix.inventory.renderer.plugins;

import android.net.Uri;

import com.ixtenix.inventory.renderer.core.ContextProvider;
import com.ixtenix.inventory.renderer.core.RendererDisplayListener;
import com.ixtenix.inventory.renderer.core.RendererLoadListener;
import com.ixtenix.inventory.renderer.core.outbound.PluginOutboundMethodDispatcher;
import com.ixtenix.inventory.renderer.core.outbound.RendererViewController;
import com.ixtenix.inventory.renderer.plugins.schemes.PluginSchemes;
import com.ixtenix.inventory.renderer.plugins.settings.PluginEventSettings;

import java.util.Map;

public interface O7Plugin {

    void init(ContextProvider contextProvider, RendererViewController rendererViewController, PluginOutboundMethodDispatcher pluginOutboundMethodDispatcher, RendererDisplayListener rendererDisplayListener, RendererLoadListener rendererLoadListener, PluginEventSettings pluginEventSettings);

    boolean isInboundMethodHandled(Uri url);

    void cleanup();

    Map<String, String> getResourceInjectionMap();

    PluginSchemes getPluginScheme();

    boolean isViewsCleanupDelayed();

    void showContent();

    void onResume();

    void onPause();

    /**
     * Takes the content string and returns a string.
     */
    String preprocessContent(String content);

    void onBackPressed();

    /**
     * Returns the same listener type that init receives.
     */
    RendererDisplayListener getRendererDisplayListener();

    RendererLoadListener getRendererLoadListener();

}

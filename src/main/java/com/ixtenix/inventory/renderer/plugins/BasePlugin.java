/*
 * Stores what the renderer hands a plugin and routes creative calls to it. The final six-argument
 * init saves the context provider, view controller and both listeners, lets the subclass register
 * its event defaults through a PluginEventSettingsHelper, and only then runs the subclass init
 * with the dispatcher, so both hooks can already use the saved fields. isInboundMethodHandled
 * filters each URI by scheme before the subclass sees it.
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
import com.ixtenix.inventory.renderer.plugins.settings.PluginEventSettingsHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

/**
 * Common part of the renderer plugins: keeps what init hands over, registers the plugin's default
 * events, and routes a creative's call to the plugin when its URI scheme is one the plugin
 * supports.
 */
public abstract class BasePlugin implements O7Plugin {
    /**
     * Named by the runtime subclass's simple name, so each concrete plugin logs under its own
     * class name.
     */
    protected final Logger log = LoggerFactory.getLogger(getClass().getSimpleName());
    protected ContextProvider contextProvider;
    protected RendererViewController rendererViewController;
    private RendererDisplayListener rendererDisplayListener;
    private RendererLoadListener rendererLoadListener;

    /**
     * Final so no subclass can skip saving the collaborators; the dispatcher is not kept here and
     * reaches only the subclass init.
     */
    @Override
    public final void init(ContextProvider contextProvider, RendererViewController rendererViewController,
            PluginOutboundMethodDispatcher pluginOutboundMethodDispatcher, RendererDisplayListener rendererDisplayListener,
            RendererLoadListener rendererLoadListener, PluginEventSettings pluginEventSettings) {
        this.contextProvider = contextProvider;
        this.rendererViewController = rendererViewController;
        this.rendererDisplayListener = rendererDisplayListener;
        this.rendererLoadListener = rendererLoadListener;
        setPluginEventSettingsDefaults(new PluginEventSettingsHelper(pluginEventSettings));
        init(pluginOutboundMethodDispatcher);
    }

    protected abstract void init(PluginOutboundMethodDispatcher pluginOutboundMethodDispatcher);

    protected abstract void setPluginEventSettingsDefaults(PluginEventSettingsHelper pluginEventSettingsHelper);

    protected abstract List<PluginSchemes> getSupportedUriSchemes();

    protected abstract boolean isInboundMethodHandledSuccessfully(Uri uri);

    @Override
    public boolean isInboundMethodHandled(Uri url) {
        // A null URL or one without a scheme, such as the relative "path/x", is rejected before
        // any scheme comparison.
        if (url == null || url.getScheme() == null) {
            return false;
        }
        for (PluginSchemes scheme : getSupportedUriSchemes()) {
            if (scheme.getScheme().equalsIgnoreCase(url.getScheme())) {
                return isInboundMethodHandledSuccessfully(url);
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        // plugins without playback state have nothing to resume
    }

    @Override
    public void onPause() {
        // plugins without playback state have nothing to pause
    }

    @Override
    public RendererDisplayListener getRendererDisplayListener() {
        return rendererDisplayListener;
    }

    @Override
    public RendererLoadListener getRendererLoadListener() {
        return rendererLoadListener;
    }
}

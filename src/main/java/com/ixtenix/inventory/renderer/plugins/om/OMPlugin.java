/*
 * Connects an ad renderer to a measurement session built from OMID library types. Every session
 * and event call is forwarded to the singleton from OMController.getInstance(), with one of three
 * fields: the AdSession, AdEvents or MediaEvents. initVideoAdSession fills all three,
 * initHtmlAdSession fills only the session, and finishAdSession or cleanup clears them. Event
 * methods therefore belong between an init call and cleanup. omSettings.isOmRequired() decides
 * whether the controller is activated, whether script is injected and whether view cleanup is
 * delayed.
 */
package com.ixtenix.inventory.renderer.plugins.om;

import android.net.Uri;
import android.view.View;

import com.iab.omid.library.ixtenix.adsession.AdEvents;
import com.iab.omid.library.ixtenix.adsession.AdSession;
import com.iab.omid.library.ixtenix.adsession.FriendlyObstructionPurpose;
import com.iab.omid.library.ixtenix.adsession.media.MediaEvents;
import com.ixtenix.inventory.renderer.core.outbound.PluginOutboundMethodDispatcher;
import com.ixtenix.inventory.renderer.plugins.BasePlugin;
import com.ixtenix.inventory.renderer2.mraid.MraidWebView;
import com.ixtenix.inventory.renderer.plugins.impl.vast.parser.picker.VastMediaConfig;
import com.ixtenix.inventory.renderer.plugins.schemes.PluginSchemes;
import com.ixtenix.inventory.renderer.plugins.settings.PluginEventSettingsHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OMPlugin extends BasePlugin {

    private final OMSettings omSettings;
    private AdSession omAdSession;
    private AdEvents omAdEvents;
    private MediaEvents omMediaEvents;

    /**
     * Second switch for preprocessContent: script is injected only when this flag and
     * omSettings.isOmRequired() are both true.
     */
    private boolean injectJavascript;

    public OMPlugin(final OMSettings omSettings, final boolean injectJavascript) {
        super();
        this.omSettings = omSettings;
        this.injectJavascript = injectJavascript;
    }

    @Override
    protected void init(final PluginOutboundMethodDispatcher pluginOutboundMethodDispatcher) {
        // Activation uses the activity from contextProvider plus the partner name and SDK version
        // from settings; when isOmRequired() is false nothing is activated.
        if (omSettings.isOmRequired()) {
            OMController.getInstance().activate(contextProvider.getActivity(),
                    omSettings.getOmPartnerName(),
                    omSettings.getOmSdkVersion());
        }

    }

    @Override
    protected void setPluginEventSettingsDefaults(final PluginEventSettingsHelper pluginEventSettingsHelper) {
        // no supported events to register
    }

    @Override
    protected List<PluginSchemes> getSupportedUriSchemes() {
        return Collections.singletonList(PluginSchemes.OM_PLUGIN);
    }

    @Override
    public PluginSchemes getPluginScheme() {
        return PluginSchemes.OM_PLUGIN;
    }

    @Override
    public String preprocessContent(final String content) {
        log.debug("preprocessContent - content = {}", content);
        String modifiedContent = content;
        // Example: isOmRequired() true and injectJavascript false leaves the content exactly as
        // passed in. Only true/true routes it through injectScript.
        if (omSettings.isOmRequired() && injectJavascript) {
            modifiedContent = OMController.getInstance().injectScript(content);
        }
        return modifiedContent;
    }

    @Override
    public Map<String, String> getResourceInjectionMap() {
        // A new empty map on every call; this plugin contributes no injected resources.
        return new HashMap<>();
    }

    @Override
    public void cleanup() {
        // finishAdSession reads omAdSession, so it must run before the field is nulled, or the
        // open session would never be finished.
        finishAdSession();
        omAdSession = null;
        omAdEvents = null;
        omMediaEvents = null;
    }

    @Override
    public boolean isViewsCleanupDelayed() {
        // Views are cleaned up late only when measurement is required, which ties the delay to the
        // same switch as activation.
        return this.omSettings.isOmRequired();
    }

    @Override
    public void showContent() {
        // no use for this
    }

    @Override
    protected boolean isInboundMethodHandledSuccessfully(final Uri uri) {
        // This plugin handles no inbound URI calls, so every one is reported as not handled.
        return false;
    }

    public void initVideoAdSession(final View videoPlayer, final Map<View, FriendlyObstructionPurpose> obstructions, final VastMediaConfig mediaConfig) {
        // Verification parameters are parsed from the VAST media config's inline extensions before
        // the session is built.
        List<OMVerificationParameters> omVerificationParametersList = OMController.getInstance().parseAdVerificationsExtension(mediaConfig.getInlineExtensionsList());
        omAdSession = OMController.getInstance().initVideoAdSession(videoPlayer, obstructions, omVerificationParametersList);
        // Both event objects are created from the session made on the line above, so this order is
        // required.
        omAdEvents = OMController.getInstance().initAdEvents(omAdSession);
        omMediaEvents = OMController.getInstance().initMediaAdEvents(omAdSession);
    }

    public void initHtmlAdSession(final MraidWebView mraidContainer, final Map<View, FriendlyObstructionPurpose> obstructions) {
        // Only the session is replaced. omAdEvents and omMediaEvents keep their earlier values,
        // which are null on a fresh plugin, and the event methods pass them on as they are.
        omAdSession = OMController.getInstance().initHtmlAdSession(mraidContainer, obstructions);
    }

    public void bufferStartMediaAdEvent() {
        // All media-event methods pass omMediaEvents, which only initVideoAdSession sets, and is
        // null after cleanup.
        OMController.getInstance().bufferStartMediaAdEvent(omMediaEvents);
    }

    public void bufferFinishMediaAdEvent() {
        OMController.getInstance().bufferFinishMediaAdEvent(omMediaEvents);
    }

    public void startAdSession() {
        OMController.getInstance().startAdSession(omAdSession);
    }

    public void signalAdLoadEvent() {
        OMController.getInstance().signalAdLoadEvent(omAdEvents);
    }

    public void finishAdSession() {
        // The null check plus reset means a second call, or cleanup after an explicit finish, does
        // nothing.
        if (null != omAdSession) {
            OMController.getInstance().finishAdSession(omAdSession);
            omAdSession = null;
        }
    }

    public void clickMediaAdEvent() {
        OMController.getInstance().clickMediaAdEvent(omMediaEvents);
    }

    public void skippedMediaAdEvent() {
        OMController.getInstance().skippedMediaAdEvent(omMediaEvents);
    }

    public void signalAdImpressionEvent() {
        // Uses omAdEvents, set only by initVideoAdSession and cleared by cleanup.
        OMController.getInstance().signalAdImpressionEvent(omAdEvents);
    }

    public void startMediaAdEvent(final float duration, final float videoPlayerVolume) {
        // Duration and volume are forwarded unchanged, with no range checks here.
        OMController.getInstance().startMediaAdEvent(omMediaEvents, duration, videoPlayerVolume);
    }

    public void firstMediaAdEvent() {
        OMController.getInstance().firstMediaAdEvent(omMediaEvents);
    }

    public void midMediaAdEvent() {
        OMController.getInstance().midMediaAdEvent(omMediaEvents);
    }

    public void thirdMediaAdEvent() {
        OMController.getInstance().thirdMediaAdEvent(omMediaEvents);
    }

    public void completeMediaAdEvent() {
        OMController.getInstance().completeMediaAdEvent(omMediaEvents);
    }

    public void updateMainAdView(final View adView, final Map<View, FriendlyObstructionPurpose> obstructions) {
        // Uses whatever session is current, which is null before any init and after
        // finishAdSession.
        OMController.getInstance().updateMainAdView(omAdSession, adView, obstructions);
    }

    public void pauseMediaAdEvent() {
        OMController.getInstance().pauseMediaAdEvent(omMediaEvents);
    }

    public void resumeMediaAdEvent() {
        OMController.getInstance().resumeMediaAdEvent(omMediaEvents);
    }

    public void volumeMediaAdEvent(final float videoPlayerVolume) {
        OMController.getInstance().volumeMediaAdEvent(omMediaEvents, videoPlayerVolume);
    }

    public AdSession getOMAdSession() {
        // Null before an init call and after finishAdSession or cleanup.
        return omAdSession;
    }

    @Override
    public void onBackPressed() {
    }
}

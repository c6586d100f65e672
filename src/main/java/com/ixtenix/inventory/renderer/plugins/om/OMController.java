/*
 * Wraps the Open Measurement SDK behind one shared instance. activate() sets partner and omidJs
 * once, and the session factories read both: the native video context takes omidJs as its service
 * script, while HTML creatives get it inlined through injectScript. parseAdVerificationsExtension
 * turns extension XML into OMVerificationParameters for initVideoAdSession. A caller then makes
 * AdEvents or MediaEvents from the session, starts it, signals events and finishes it, each step
 * taking the object an earlier step returned.
 */
package com.ixtenix.inventory.renderer.plugins.om;

import android.app.Activity;
import android.util.Xml;
import android.view.View;

import com.iab.omid.library.ixtenix.Omid;
import com.iab.omid.library.ixtenix.adsession.AdEvents;
import com.iab.omid.library.ixtenix.adsession.AdSession;
import com.iab.omid.library.ixtenix.adsession.AdSessionConfiguration;
import com.iab.omid.library.ixtenix.adsession.AdSessionContext;
import com.iab.omid.library.ixtenix.adsession.CreativeType;
import com.iab.omid.library.ixtenix.adsession.FriendlyObstructionPurpose;
import com.iab.omid.library.ixtenix.adsession.ImpressionType;
import com.iab.omid.library.ixtenix.adsession.Owner;
import com.iab.omid.library.ixtenix.adsession.Partner;
import com.iab.omid.library.ixtenix.adsession.VerificationScriptResource;
import com.iab.omid.library.ixtenix.adsession.media.InteractionType;
import com.iab.omid.library.ixtenix.adsession.media.MediaEvents;
import com.ixtenix.inventory.renderer2.mraid.MraidWebView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's one Open Measurement controller. activate() starts the OM SDK for the partner and
 * loads the OM service script (asset omsdk_v1.js) that injectScript puts into HTML creatives.
 * Until then no session is created: the init methods return null, and every event method accepts
 * null and then does nothing.
 */
public final class OMController {
    /**
     * Asset file name that activate reads the OM service script from.
     */
    static final String OM_SCRIPT_ASSET = "omsdk_v1.js";

    private static final OMController INSTANCE = new OMController();

    private final Logger log = LoggerFactory.getLogger("OMController");
    /**
     * Set only after Omid reports active; a non-null partner is what activate and the session
     * factories test for activation.
     */
    private Partner partner;
    /**
     * Stays empty when activation fails or the asset cannot be read, and injectScript then inserts
     * an empty script element.
     */
    private String omidJs = "";

    private OMController() {
    }

    public static OMController getInstance() {
        return INSTANCE;
    }

    /**
     * Once partner is set, later calls return at once; if the SDK does not turn active, partner
     * stays null and the next call tries again. Synchronized so two concurrent first calls cannot
     * both proceed.
     */
    public synchronized void activate(Activity activity, String partnerName, String sdkVersion) {
        if (partner != null) {
            return;
        }
        Omid.activate(activity.getApplicationContext());
        if (!Omid.isActive()) {
            log.warn("OM SDK did not activate");
            return;
        }
        // The partner is created before the script is read, so a missing asset still leaves OM
        // active, with an empty service script.
        partner = Partner.createPartner(partnerName, sdkVersion);
        try (InputStream in = activity.getAssets().open(OM_SCRIPT_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Bytes are decoded only after the whole asset is collected, so a multi-byte UTF-8
            // character split across two 8192-byte reads still decodes correctly.
            omidJs = out.toString("UTF-8");
        } catch (IOException e) {
            log.warn("OM service script missing: {}", e.getMessage());
        }
    }

    /**
     * The HTML with the OM service script added at the start of its head (or of the document when
     * it has none).
     */
    public String injectScript(String content) {
        String script = "<script type=\"text/javascript\">" + omidJs + "</script>";
        // For "<html><head><title>" the script lands right after "<head>", ahead of the title;
        // only the exact lowercase tag without attributes matches, so "<head lang="en">" falls
        // through to the next search.
        int head = content.indexOf("<head>");
        if (head >= 0) {
            int at = head + "<head>".length();
            return content.substring(0, at) + script + content.substring(at);
        }
        int html = content.indexOf("<html>");
        if (html >= 0) {
            int at = html + "<html>".length();
            return content.substring(0, at) + script + content.substring(at);
        }
        return script + content;
    }

    /**
     * Reads the &lt;Verification&gt; elements of VAST AdVerifications extensions:
     * vendor attribute, &lt;JavaScriptResource&gt; URL, &lt;VerificationParameters&gt; text.
     * Extensions that are no XML, and verifications without a usable script URL, are skipped.
     */
    public List<OMVerificationParameters> parseAdVerificationsExtension(List<String> inlineExtensions) {
        List<OMVerificationParameters> result = new ArrayList<>();
        if (inlineExtensions == null) {
            return result;
        }
        for (String extension : inlineExtensions) {
            try {
                // Each extension is parsed alone, so an unreadable one is logged and the rest
                // still count; verifications it completed before the error stay in result.
                parseExtension(extension, result);
            } catch (XmlPullParserException | IOException e) {
                log.warn("Unreadable VAST extension: {}", e.getMessage());
            }
        }
        return result;
    }

    private void parseExtension(String extension, List<OMVerificationParameters> result) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(extension));
        // These hold state across parser events: vendor, script URL and parameters of the
        // Verification being read, and the last text seen.
        String vendor = null;
        String scriptUrl = null;
        String parameters = null;
        String text = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                // Clearing on each start tag ties text to the innermost element; an empty
                // <JavaScriptResource/> thus leaves text null and its verification is skipped.
                text = null;
                if ("Verification".equals(parser.getName())) {
                    vendor = parser.getAttributeValue(null, "vendor");
                    // Resetting here keeps the script URL and parameters of one Verification from
                    // carrying over to the next.
                    scriptUrl = null;
                    parameters = null;
                }
            } else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT) {
                text = parser.getText() == null ? null : parser.getText().trim();
            } else if (event == XmlPullParser.END_TAG) {
                String name = parser.getName();
                if ("JavaScriptResource".equals(name)) {
                    scriptUrl = text;
                } else if ("VerificationParameters".equals(name)) {
                    parameters = text;
                } else if ("Verification".equals(name) && scriptUrl != null) {
                    try {
                        // new URL throws for text without a known protocol, such as "omid.js", and
                        // only that verification is dropped.
                        result.add(new OMVerificationParameters(vendor, new URL(scriptUrl), parameters));
                    } catch (MalformedURLException e) {
                        log.warn("Bad verification script URL {}", scriptUrl);
                    }
                }
            }
        }
    }

    /**
     * verifications is iterated directly and must not be null; an empty list gives a session with
     * no verification scripts.
     */
    public AdSession initVideoAdSession(View videoPlayer, Map<View, FriendlyObstructionPurpose> obstructions,
            List<OMVerificationParameters> verifications) {
        if (partner == null) {
            return null;
        }
        List<VerificationScriptResource> resources = new ArrayList<>();
        for (OMVerificationParameters verification : verifications) {
            // The parameters form needs both vendor and parameters; with either missing only the
            // URL is passed, and whichever one was present is dropped.
            if (verification.getVendorKey() != null && verification.getVerificationParameters() != null) {
                resources.add(VerificationScriptResource.createVerificationScriptResourceWithParameters(
                        verification.getVendorKey(), verification.getJavascriptResourceUrl(), verification.getVerificationParameters()));
            } else {
                resources.add(VerificationScriptResource.createVerificationScriptResourceWithoutParameters(
                        verification.getJavascriptResourceUrl()));
            }
        }
        // Native video: impression and media events are owned by the native side, the impression
        // counts from first render, and verification scripts are not isolated; omidJs goes in as
        // the service script.
        AdSession session = AdSession.createAdSession(
                AdSessionConfiguration.createAdSessionConfiguration(CreativeType.VIDEO, ImpressionType.BEGIN_TO_RENDER,
                        Owner.NATIVE, Owner.NATIVE, false),
                AdSessionContext.createNativeAdSessionContext(partner, omidJs, resources, null, null));
        // The returned session is registered but not yet started; startAdSession starts it.
        updateMainAdView(session, videoPlayer, obstructions);
        return session;
    }

    public AdSession initHtmlAdSession(MraidWebView mraidContainer, Map<View, FriendlyObstructionPurpose> obstructions) {
        if (partner == null) {
            return null;
        }
        // HTML display: the creative's own JavaScript owns impression and media events, and unlike
        // the native context no service script is passed in.
        AdSession session = AdSession.createAdSession(
                AdSessionConfiguration.createAdSessionConfiguration(CreativeType.HTML_DISPLAY, ImpressionType.BEGIN_TO_RENDER,
                        Owner.JAVASCRIPT, Owner.JAVASCRIPT, false),
                AdSessionContext.createHtmlAdSessionContext(partner, mraidContainer.getWebView(), null, null));
        updateMainAdView(session, mraidContainer.getWebView(), obstructions);
        return session;
    }

    /** The session's ad view, and the views over it that are not part of the ad. */
    public void updateMainAdView(AdSession session, View adView, Map<View, FriendlyObstructionPurpose> obstructions) {
        // A null session from a failed activation makes this a no-op.
        if (session == null) {
            return;
        }
        session.registerAdView(adView);
        // Cleared after registering so a repeated call replaces the old obstruction set instead of
        // adding to it; a null map leaves none.
        session.removeAllFriendlyObstructions();
        if (obstructions != null) {
            for (Map.Entry<View, FriendlyObstructionPurpose> entry : obstructions.entrySet()) {
                session.addFriendlyObstruction(entry.getKey(), entry.getValue(), null);
            }
        }
    }

    public AdEvents initAdEvents(AdSession session) {
        // A null session gives null events, which every signal method below ignores, so callers
        // need no activation checks.
        return session == null ? null : AdEvents.createAdEvents(session);
    }

    public MediaEvents initMediaAdEvents(AdSession session) {
        return session == null ? null : MediaEvents.createMediaEvents(session);
    }

    public void startAdSession(AdSession session) {
        if (session != null) {
            session.start();
        }
    }

    public void finishAdSession(AdSession session) {
        if (session != null) {
            session.finish();
        }
    }

    public void signalAdLoadEvent(AdEvents adEvents) {
        if (adEvents != null) {
            adEvents.loaded();
        }
    }

    public void signalAdImpressionEvent(AdEvents adEvents) {
        if (adEvents != null) {
            adEvents.impressionOccurred();
        }
    }

    public void startMediaAdEvent(MediaEvents mediaEvents, float duration, float volume) {
        if (mediaEvents != null) {
            mediaEvents.start(duration, volume);
        }
    }

    public void volumeMediaAdEvent(MediaEvents mediaEvents, float volume) {
        if (mediaEvents != null) {
            mediaEvents.volumeChange(volume);
        }
    }

    public void clickMediaAdEvent(MediaEvents mediaEvents) {
        if (mediaEvents != null) {
            mediaEvents.adUserInteraction(InteractionType.CLICK);
        }
    }

    /**
     * The quartile and complete methods each forward one call; keeping first, mid, third and
     * complete in playback order is up to the caller.
     */
    public void firstMediaAdEvent(MediaEvents mediaEvents) {
        if (mediaEvents != null) {
            mediaEvents.firstQuartile();
        }
    }

    public void midMediaAdEvent(MediaEvents mediaEvents) {
        if (mediaEvents != null) {
            mediaEvents.midpoint();
        }
    }

    public void thirdMediaAdEvent(MediaEvents mediaEvents) {
        if (mediaEvents != null) {
            mediaEvents.thirdQuartile();
        }
    }

    public void completeMediaAdEvent(MediaEvents mediaEvents) {
        if (mediaEvents != null) {
            mediaEvents.complete();
        }
    }

    public void pauseMediaAdEvent(MediaEvents mediaEvents) {
        if (mediaEvents != null) {
            mediaEvents.pause();
        }
    }

    public void resumeMediaAdEvent(MediaEvents mediaEvents) {
        if (mediaEvents != null) {
            mediaEvents.resume();
        }
    }

    public void bufferStartMediaAdEvent(MediaEvents mediaEvents) {
        if (mediaEvents != null) {
            mediaEvents.bufferStart();
        }
    }

    public void bufferFinishMediaAdEvent(MediaEvents mediaEvents) {
        if (mediaEvents != null) {
            mediaEvents.bufferFinish();
        }
    }

    public void skippedMediaAdEvent(MediaEvents mediaEvents) {
        if (mediaEvents != null) {
            mediaEvents.skipped();
        }
    }
}

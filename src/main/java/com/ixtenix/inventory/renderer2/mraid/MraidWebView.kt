/*
 * Hosts an MRAID creative in a configured WebView and turns the creative's JavaScript bridge
 * actions into integer codes on a ResultReceiver, plus side effects such as opening a URI or
 * finishing the host. The placement is derived once from the initial state and settings, and it
 * feeds the display metrics used by the page client and the viewability commands. Once the page
 * finishes loading with measurement enabled, an Open Measurement ad session is started and kept in
 * adSession for the owner to finish. Lifecycle callbacks drive the rest: resume registers the
 * volume receiver, stop unregisters it, and start and stop push viewable true or false to the
 * creative.
 */
package com.ixtenix.inventory.renderer2.mraid

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.media.AudioManager
import android.os.ResultReceiver
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.iab.omid.library.ixtenix.Omid
import com.iab.omid.library.ixtenix.adsession.AdSession
import com.iab.omid.library.ixtenix.adsession.AdSessionConfiguration
import com.iab.omid.library.ixtenix.adsession.AdSessionContext
import com.iab.omid.library.ixtenix.adsession.CreativeType
import com.iab.omid.library.ixtenix.adsession.FriendlyObstructionPurpose
import com.iab.omid.library.ixtenix.adsession.ImpressionType
import com.iab.omid.library.ixtenix.adsession.Owner
import com.iab.omid.library.ixtenix.adsession.Partner
import com.ixtenix.gingersbirthdayfree.R
import com.ixtenix.inventory.renderer.common.FullscreenRendererActivity
import com.ixtenix.inventory.renderer2.common.settings
import com.ixtenix.inventory.renderer2.common.RendererSettings

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import qn.IntentLauncher

import rn.DisplayMetrics
import rn.Placement
import rn.State
import rn.executeJavaScript

import com.ixtenix.inventory.renderer.plugins.om.OMSettings as OmSettings

import un.Finishable

import Logging

internal class MraidWebView(
    val activity: Activity,
    val content: String,
    state: State,
    val scope: CoroutineScope,
    receiver: ResultReceiver,
    settings: RendererSettings
) : DefaultLifecycleObserver {

    /**
     * Stays null until a page load completes with measurement enabled; assigned only after the
     * session has started.
     */
    var adSession: AdSession? = null

    /**
     * For example, state EXPANDED gives INTERSTITIAL whatever the settings say. Any other state
     * with isFullscreen null or false gives INLINE, because the == true comparison handles the
     * nullable Boolean.
     */
    private val placement by lazy {
        when {
            state == State.EXPANDED || settings.isFullscreen == true -> Placement.INTERSTITIAL
            else -> Placement.INLINE
        }
    }
    private val displayMetrics by lazy { DisplayMetrics(activity, placement) }
    private val audioManager by lazy {
        activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * Reads the STREAM_MUSIC level on each volume-change broadcast while registered, that is
     * between onResume and onStop.
     */
    val volumeObserver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "android.media.VOLUME_CHANGED_ACTION") {
                val current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                // Script execution is posted to the main thread because broadcasts can arrive off
                // it. With current 7 and max 15, the command carries 700 / 15 = 46.67, rounded to
                // 47.
                scope.launch(Dispatchers.Main) {
                    // volume is reported to the creative as a percentage of the maximum
                    executeJavaScript(webView, MraidCommand.VolumeCommand((current * 100F / max).roundToInt()))
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "ResourceType")
    val webView = WebView(activity).apply {
        // The id is a hard-coded literal rather than a generated resource, which is why the
        // ResourceType lint check is suppressed.
        id = 9999
        setBackgroundColor(Color.TRANSPARENT)
        this.settings.apply {
            // Lets a page loaded from the asset base URL pull in resources over plain HTTP as well
            // as HTTPS.
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            javaScriptEnabled = true
            useWideViewPort = false
            loadWithOverviewMode = true
            domStorageEnabled = true
            setSupportZoom(false)
        }
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The client receives the same placement and metrics as the viewability commands. Its
        // load-finished callback starts measurement only when omSettings exists and is enabled.
        webViewClient = MraidWebViewClient(
            scope,
            settings,
            displayMetrics,
            state,
            placement,
            onWebPageLoadingFinished = {
                settings.omSettings?.let {
                    if (it.enabled) {
                        configureAndStartAdSession(it)
                    }
                }
            }
        )
        // The bridge is exposed to page scripts under the name AndroidMraidInterface. Each
        // recognised MraidAction sends its own code to the receiver, and any other action is only
        // logged as a warning.
        addJavascriptInterface(
            MraidJsInterface {
                when (it) {
                    is MraidAction.Open -> {
                        // The receiver is notified before the view intent for the action's URI is
                        // launched.
                        receiver.send(4, null)
                        IntentLauncher.launchActionViewIntent(
                            activity,
                            it.uri
                        )
                    }
                    is MraidAction.Close,
                    MraidAction.Unload -> {
                        // Close and Unload share one code. The WebView's tag decides what closes:
                        // if the host stored a Finishable there it is finished, otherwise nothing
                        // closes.
                        receiver.send(6, null)
                        (tag as? Finishable)?.finish()
                    }
                    is MraidAction.Privacy -> {
                        receiver.send(7, null)
                    }
                    is MraidAction.VideoStarted -> {
                        receiver.send(8, null)
                    }
                    else -> Logging.log.warn("$it")
                }
            },
            "AndroidMraidInterface"
        )
    }

    /**
     * Activates the SDK against the WebView's context, then builds an HTML display session that
     * counts an impression on begin-to-render. Both impression and media events are owned by the
     * page's JavaScript, and verification scripts are not isolated.
     */
    private fun configureAndStartAdSession(omSettings: OmSettings) {
        Omid.activate(webView.context)
        Omid.isActive()
        val session = AdSession.createAdSession(
            AdSessionConfiguration.createAdSessionConfiguration(
                CreativeType.HTML_DISPLAY,
                ImpressionType.BEGIN_TO_RENDER,
                Owner.JAVASCRIPT,
                Owner.JAVASCRIPT,
                false
            ),
            AdSessionContext.createHtmlAdSessionContext(
                Partner.createPartner(omSettings.partnerName, omSettings.version),
                webView,
                null,
                null
            )
        )
        session.registerAdView(webView)

        // A lookup that returns null for either button just skips it. Found buttons are declared
        // as friendly obstructions so they are not treated as covering the ad.
        activity.findViewById<AppCompatImageView>(R.id.navidad_close_button)?.let {
            session.addFriendlyObstruction(
                it,
                FriendlyObstructionPurpose.CLOSE_AD,
                "This is the close ad button"
            )
        }

        activity.findViewById<AppCompatImageView>(R.id.navidad_sound_button)?.let {
            session.addFriendlyObstruction(
                it,
                FriendlyObstructionPurpose.NOT_VISIBLE,
                "This is the mute sound button"
            )
        }


        // The session is stored only after start, so release never finishes a session that did not
        // start.
        session.start()

        adSession = session
    }

    fun loadHtml() {
        // Measurement is decided from the shared settings on FullscreenRendererActivity, not from
        // the settings passed to this instance.
        val settings = FullscreenRendererActivity.settings
        val omSettings = settings?.omSettings
        val omEnabled = settings != null && omSettings != null && omSettings.enabled

        // For example, content "<div>ad</div>" becomes "<html>" + mraid script + (omsdk script) +
        // viewport meta + "<div>ad</div>" + "</html>". The checks are plain substrings, so content
        // with "<html lang=…>" or "<HTML>" gets wrapped again. Content that already has "<html>"
        // gets the scripts and meta placed before its own markup.
        val originalContent = content
        val container = buildString {
            val isHtml = content.contains("<html>")
            val containsMraid = content.contains("mraid.js")

            if (!isHtml) append("<html>")
            if (!containsMraid)
                append(
                    "<script src=\"mraid.js\"></script>"
                )
            if (omEnabled) {
                append(
                    "<script src=\"omsdk_v1.js\"></script>"
                )
            }
            append(
                "<meta name=\"viewport\" " +
                        "content=\"width=device-width, initial-scale=1, " +
                        "maximum-scale=1, minimum-scale=1, user-scalable=no\">"
            )
            append(originalContent)
            if (!isHtml) append("</html>")
        }
        // The asset base URL makes the relative "mraid.js" and "omsdk_v1.js" resolve against the
        // app's bundled assets.
        webView.loadDataWithBaseURL("file:///android_asset/", container, "text/html", "UTF-8", null)
    }

    override fun onResume(owner: LifecycleOwner) {
        // This is registered on every resume; the matching unregister happens in onStop or in the
        // renderer's release.
        activity.registerReceiver(volumeObserver, IntentFilter("android.media.VOLUME_CHANGED_ACTION"))
    }

    override fun onCreate(owner: LifecycleOwner) {}

    override fun onDestroy(owner: LifecycleOwner) {}

    override fun onStart(owner: LifecycleOwner) {
        scope.launch(Dispatchers.Main) {
            // Tells the creative it is viewable and sends the current metrics; onStop sends the
            // same command with false.
            executeJavaScript(webView, MraidCommand.ViewableCommand(true, displayMetrics))
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        runCatching {
            activity.unregisterReceiver(volumeObserver)
        }
        scope.launch(Dispatchers.Main) {
            executeJavaScript(webView, MraidCommand.ViewableCommand(false, displayMetrics))
        }
    }

    override fun onPause(owner: LifecycleOwner) {}
}

package webview

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.ixtenix.compliance.core.data.internal.persistence.JsonParser
import com.ixtenix.compliance.core.data.internal.persistence.model.PreferenceCollectorData
import com.ixtenix.compliance.core.data.internal.persistence.model.ReturnType
import com.ixtenix.compliance.core.renderer.ComplianceRendererListener
import logging.Logger2
import org.slf4j.MarkerFactory
import java.io.IOException

/**
 * The link between native code and the compliance page. The page calls the @JavascriptInterface
 * methods (on a WebView thread; they are handed to the main thread): [postMessage] with a
 * PreferenceCollectorData JSON whose rT tells what happened, and two flags. Native code calls page
 * functions with [callFunction]; calls made while a page is loading run once it has loaded.
 */
class WebBridge internal constructor(
    private val webView: WebView,
    private val jsonParser: JsonParser,
) {
    /** Background colour the page asked for (white until it does). */
    @Volatile
    var backgroundColor: Int = Color.WHITE

    /** True while the page handles the back button itself; the page sets it (setBackButtonHandled). */
    @Volatile
    @set:JavascriptInterface
    var backButtonHandled: Boolean = false

    /** Receives the page's messages for the collector being shown. */
    var listener: ComplianceRendererListener? = null

    private val mainHandler = Handler(Looper.getMainLooper())
    private var pageLoaded = false
    private val pendingScripts = ArrayList<String>()

    /** Runs `functionName(parameter)` in the page; [parameter] is JavaScript source (e.g. a quoted string). */
    fun callFunction(functionName: String, parameter: String) {
        val script = "$functionName($parameter)"
        runOnMain {
            if (pageLoaded) webView.evaluateJavascript(script, null) else pendingScripts.add(script)
        }
    }

    internal fun onPageStarted() {
        pageLoaded = false
        backButtonHandled = false
    }

    internal fun onPageFinished() {
        pageLoaded = true
        pendingScripts.forEach { webView.evaluateJavascript(it, null) }
        pendingScripts.clear()
    }

    @JavascriptInterface
    fun postMessage(message: String) {
        runOnMain { dispatch(message) }
    }

    /** [color] as android.graphics.Color parses it ("#RRGGBB", "#AARRGGBB" or a colour name). */
    @JavascriptInterface
    fun setBackgroundColor(color: String) {
        try {
            backgroundColor = Color.parseColor(color)
        } catch (exception: IllegalArgumentException) {
            Logger2.get().warn(MARKER, "Unknown background colour {}", color)
        }
    }

    private fun dispatch(message: String) {
        val listener = listener
        if (listener == null) {
            Logger2.get().warn(MARKER, "Page message without a collection: {}", message)
            return
        }
        val data = try {
            jsonParser.fromJson(PreferenceCollectorData::class.java, message)
        } catch (exception: Exception) {
            listener.onFailure("Unreadable page message: ${exception.message}")
            return
        }
        when (data?.returnType) {
            ReturnType.SUCCESS -> try {
                listener.onSuccess(data)
            } catch (exception: IOException) {
                listener.onFailure("Preferences not stored: ${exception.message}")
            }
            ReturnType.FAILURE -> listener.onFailure(data.failReason ?: "unknown")
            ReturnType.SCREEN_SHOWN -> listener.onScreenShown(data.preferenceCollectorId ?: "")
            ReturnType.SCREEN_CLOSED -> listener.onScreenClosed()
            ReturnType.CLOSED -> listener.onClosed()
            null -> listener.onFailure("Page message without a return type")
        }
    }

    private fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }

    private companion object {
        val MARKER = MarkerFactory.getMarker("Compliance")
    }
}

package webview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ixtenix.compliance.core.data.internal.persistence.JsonParser
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import com.ixtenix.compliance.core.renderer.ComplianceRendererListener
import java.io.File

/**
 * Owns the one compliance WebView and its [WebBridge]. The WebView is made on the first [load]
 * and kept for later collections; the compliance screen moves it into its own layout.
 */
class WebViewManager internal constructor(
    private val context: Context,
    private val sharedPreferencesDataProvider: SharedPreferencesDataProvider,
    private val jsonParser: JsonParser,
) {
    private var webView: WebView? = null
    private var webBridge: WebBridge? = null

    fun getWebView(): WebView? = webView

    fun getWebBridge(): WebBridge? = webBridge

    /**
     * Loads the downloaded web bundle with [queryParams] and routes the page's messages to
     * [listener]. Returns the bridge, or null while the bundle is not downloaded. Main thread only.
     */
    internal fun load(queryParams: Map<String, String>, listener: ComplianceRendererListener): WebBridge? {
        if (!sharedPreferencesDataProvider.isWebBundleReady()) return null
        val view = webView ?: createWebView()
        val bridge = webBridge!!
        bridge.listener = listener
        val url = Uri.fromFile(bundleFile(context)).buildUpon()
            .apply { queryParams.forEach { (name, value) -> appendQueryParameter(name, value) } }
            .build()
        view.loadUrl(url.toString())
        return bridge
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun createWebView(): WebView {
        val view = WebView(context)
        val bridge = WebBridge(view, jsonParser)
        view.settings.javaScriptEnabled = true
        view.settings.domStorageEnabled = true
        // the bundle is a file of the app's files directory
        view.settings.allowFileAccess = true
        view.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                bridge.onPageStarted()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                bridge.onPageFinished()
            }
        }
        view.addJavascriptInterface(bridge, BRIDGE_NAME)
        webView = view
        webBridge = bridge
        return view
    }

    companion object {
        /** Name under which the page sees the bridge (window.ComplianceBridge). */
        const val BRIDGE_NAME = "ComplianceBridge"

        /** Where the web bundle (the compliance page) is kept once downloaded. */
        @JvmStatic
        fun bundleFile(context: Context): File = File(context.filesDir, "compliance/index.html")
    }
}

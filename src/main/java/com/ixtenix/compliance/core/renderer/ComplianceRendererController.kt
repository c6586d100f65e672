package com.ixtenix.compliance.core.renderer

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.ixtenix.gingersbirthdayfree.R
import navigation.NavigationUtils
import org.json.JSONObject
import webview.WebViewManager
import java.lang.ref.WeakReference
import javax.inject.Provider

/**
 * Shows preference collectors in the compliance page and the page on the compliance screen
 * (ComplianceWebViewFragment, opened through the felis navigation of the attached activity).
 */
class ComplianceRendererController(
    private val webViewManagerProvider: Provider<WebViewManager>,
) {
    private var activity: WeakReference<FragmentActivity>? = null
    private var screenShown = false

    /** The activity in front; the screen can only be opened in a FragmentActivity. */
    fun attach(activity: Activity) {
        this.activity = (activity as? FragmentActivity)?.let { WeakReference(it) }
    }

    fun detach() {
        activity = null
    }

    /**
     * Loads the page with [queryParams] and gives it the collector payload [payloadJson]; opens the
     * compliance screen if it is not open and an activity is attached. False when the web bundle is
     * not downloaded yet.
     */
    fun render(payloadJson: String, queryParams: Map<String, String>, listener: ComplianceRendererListener): Boolean {
        val bridge = webViewManagerProvider.get().load(queryParams, listener) ?: return false
        bridge.callFunction(FUNCTION_SHOW_PREFERENCE_COLLECTOR, JSONObject.quote(payloadJson))
        if (!screenShown) {
            activity?.get()?.let { activity ->
                NavigationUtils.findNavigation(activity).navigateToId(R.id.fls_compliance_webview_destination)
                screenShown = true
            }
        }
        return true
    }

    /** Closes the compliance screen after the last collector. */
    fun clean() {
        if (!screenShown) return
        screenShown = false
        // the page no longer handles back, so the screen's back listener lets the pop through
        webViewManagerProvider.get().getWebBridge()?.backButtonHandled = false
        activity?.get()?.let { NavigationUtils.findNavigation(it).popBackStack() }
    }

    private companion object {
        const val FUNCTION_SHOW_PREFERENCE_COLLECTOR = "showPreferenceCollector"
    }
}

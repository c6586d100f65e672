/*
 * Hosts a shared WebView, taken from a WebViewManager, inside this fragment's layout. onCreate
 * fetches the WebView and its WebBridge, and pops the back stack if either is missing.
 * onCreateView moves the WebView into the inflated FrameLayout. onViewCreated and onDestroyView
 * add and remove the obstruction and back-press listeners as a pair. Pause and resume are
 * forwarded to the WebView, and back presses go to the bridge.
 */
package com.ixtenix.compliance.core.renderer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.navigation.Navigation
import com.ixtenix.gingersbirthdayfree.R
import com.ixtenix.compliance.di.ComplianceInjector
import databinding.FlsComplianceWebviewBinding
import display.DisplayObstructions
import logging.Logger2
import navigation.NavigationUtils
import org.json.JSONObject
import org.slf4j.MarkerFactory
import webview.WebBridge
import webview.WebViewManager

internal class ComplianceWebViewFragment : Fragment(), Navigation.BackPressListener {

    private lateinit var connectivityObserver: ConnectivityObserver

    private var binding: FlsComplianceWebviewBinding? = null
    private lateinit var webViewManager: WebViewManager
    private var webView: WebView? = null
    private var webBridge: WebBridge? = null
    private lateinit var displayObstructions: DisplayObstructions

    private val obstructionsListener = ObstructionsListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val component = ComplianceInjector.Holder.instance
        connectivityObserver = component
            .coreComponent
            .connectivityObserver()
        displayObstructions = component.coreComponent.displayObstructions()
        webViewManager = component.webViewManagerProvider.get()
        webView = webViewManager.getWebView()
        webBridge = webViewManager.getWebBridge()

        // When either object is missing the fragment leaves, but later callbacks can still run, so
        // they reach webView and webBridge through null-safe calls.
        if (webView == null || webBridge == null) {
            NavigationUtils
                .findNavigation(this)
                .popBackStack()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = (inflater.inflate(R.layout.fls_compliance_webview, container, false) as FrameLayout)
        .also { binding = FlsComplianceWebviewBinding.bind(it) }
        .apply {
            // The same WebView instance can outlive this view and still sit in an earlier parent;
            // adding a view that already has a parent throws IllegalStateException, so it is
            // detached first.
            webView?.let { view ->
                if (view.parent != null) {
                    (view.parent as ViewGroup).removeView(view)
                }

                addView(view)

                // The container takes the bridge's background color so the area around the web
                // content matches the page.
                setBackgroundColor(webBridge!!.backgroundColor)
            }
        }

    override fun onDestroyView() {
        super.onDestroyView()

        // Undoes the registration from onViewCreated, so each created view holds one obstruction
        // listener and one back-press listener.
        displayObstructions.removeListener(obstructionsListener)
        NavigationUtils.findNavigation(this).removeBackPressListener(this)
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        displayObstructions.addListener(obstructionsListener)
        NavigationUtils.findNavigation(this).addBackPressListener(viewLifecycleOwner, this)
    }

    /**
     * Returns true only when a bridge exists and its backButtonHandled is true. In that case the
     * page's setFlag receives a quoted JavaScript string holding {"t":"backButton"}. A false
     * result leaves the back press to navigation.
     */
    override fun onBackPressed(): Boolean = webBridge
        ?.run {
            Logger2.get().debug(MarkerFactory.getMarker(MARKER), "onBackPressed back button handled $backButtonHandled")

            if (backButtonHandled) {
                callFunction(
                    functionName = "setFlag",
                    parameter = JSONObject.quote(
                        JSONObject()
                            .put("t", "backButton")
                            .toString()
                    ),
                )
            }

            return@run backButtonHandled
        }
        ?: false

    private inner class ObstructionsListener : DisplayObstructions.Listener {

        /**
         * The container is padded by the insets so web content stays clear of obstructed screen
         * areas. binding!! relies on this listener being registered only while a view exists.
         */
        override fun onObstructionsChanged(padding: DisplayObstructions.Insets) {
            binding!!
                .container
                .setPadding(
                    padding.left,
                    padding.top,
                    padding.right,
                    padding.bottom
                )
        }
    }

    private companion object {
        const val MARKER = "Compliance"
    }
}

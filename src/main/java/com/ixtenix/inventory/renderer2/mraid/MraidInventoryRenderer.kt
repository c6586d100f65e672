/*
 * Adapts an MraidWebView to the Renderer contract and passes host lifecycle events on to it. show
 * takes one of two paths: for an interstitial it hands the raw content to a fullscreen activity
 * and returns no view, otherwise it loads the HTML into the inline WebView and returns that view.
 * Either way, it then observes the parent's lifecycle when the parent is a LifecycleOwner. release
 * tears down the volume receiver, the WebView and the measurement session and clears the
 * reference, so later forwarded callbacks do nothing through the safe calls.
 */
package com.ixtenix.inventory.renderer2.mraid

import android.app.Activity
import android.view.View

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.ixtenix.inventory.renderer.common.FullscreenRendererActivity
import com.ixtenix.inventory.renderer2.common.newInstance

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import rn.Placement

import sl.Renderer

internal class MraidInventoryRenderer : Renderer, DefaultLifecycleObserver {
    private var mraidWebView: MraidWebView? = null
    /**
     * Must be assigned before show reads it; an earlier read throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var type: Placement

    override fun onResume(owner: LifecycleOwner) {
        mraidWebView?.onResume(owner)
    }

    override fun onCreate(owner: LifecycleOwner) {}

    override fun onDestroy(owner: LifecycleOwner) {}

    override fun release() {
        mraidWebView?.let {
            runCatching {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered, for example after onStop already removed it, so the failure is
                // swallowed.
                it.activity.unregisterReceiver(it.volumeObserver)
            }
            // WebView methods must run on the main thread, so destroy is posted to it and release
            // itself may be called from any thread.
            it.scope.launch(Dispatchers.Main) {
                it.webView.destroy()
            }

            // A session exists only if measurement was enabled and the page finished loading.
            val session = it.adSession ?: return@let
            session.finish()
        }
        mraidWebView = null
    }

    override fun show(parentActivity: Activity): View? {
        val view = if (type == Placement.INTERSTITIAL) {
            FullscreenRendererActivity.newInstance(
                parentActivity,
                mraidWebView!!.content,
                null,
                resultReceiver = null
            )
            null
        } else {
            mraidWebView?.loadHtml()
            mraidWebView?.webView
        }
        (parentActivity as? LifecycleOwner)?.lifecycle?.addObserver(this)
        return view
    }

    override fun onStart(owner: LifecycleOwner) {
        mraidWebView?.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        mraidWebView?.onStop(owner)
    }

    override fun onPause(owner: LifecycleOwner) {}
}

package com.ixtenix.inventory.renderer2.mraid

import android.app.Activity
import android.view.View

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.ixtenix.inventory.renderer2.common.FullscreenRendererActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import rn.Placement

import sl.Renderer

internal class MraidInventoryRenderer : Renderer, DefaultLifecycleObserver {
    private var mraidWebView: MraidWebView? = null
    private lateinit var type: Placement

    override fun D(owner: LifecycleOwner) {
        mraidWebView?.D(owner)
    }

    override fun H(owner: LifecycleOwner) {}

    override fun X(owner: LifecycleOwner) {}

    override fun release() {
        mraidWebView?.let {
            runCatching {
                it.activity.unregisterReceiver(it.volumeObserver)
            }
            it.scope.launch(Dispatchers.Main) {
                it.webView.destroy()
            }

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
        (parentActivity as? LifecycleOwner)?.lifecycle?.a(this)
        return view
    }

    override fun s(owner: LifecycleOwner) {
        mraidWebView?.s(owner)
    }

    override fun v(owner: LifecycleOwner) {
        mraidWebView?.v(owner)
    }

    override fun y(owner: LifecycleOwner) {}
}

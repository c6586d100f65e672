package banner

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.felis.inventory.banner.Banner
import ui.ClientCore

/**
 * The static hub's banner: when the hub starts, the banner of [clientCore] is shown by [host] and
 * is [pending] (as [pendingAd]) until the hub leaves; leaving (back, or the hub's stop) hides the
 * host and releases the banner.
 */
class StaticHubBannerHolder(fragment: Fragment, private val clientCore: ClientCore) : DefaultLifecycleObserver {

    val host = Host(fragment.requireActivity())
    var pending = false
    var pendingAd: Banner? = null

    init {
        fragment.lifecycle.addObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        val banner = clientCore.banner
        if (pending || banner == null) return
        pending = true
        pendingAd = banner
        host.show(banner)
    }

    override fun onStop(owner: LifecycleOwner) {
        if (!pending) return
        host.hide()
        pendingAd?.let { host.release(it) }
        pendingAd = null
        pending = false
    }

    /** The hub's banner slot: laid over the bottom of the activity's content while the banner shows. */
    class Host(private val activity: Activity) {
        private var slot: FrameLayout? = null

        fun show(banner: Banner) {
            val slot = FrameLayout(activity).also { this.slot = it }
            activity.requireViewById<ViewGroup>(android.R.id.content).addView(
                slot,
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
                )
            )
            banner.show(slot, onHidden = ::hide)
        }

        fun hide() {
            slot?.let { (it.parent as? ViewGroup)?.removeView(it) }
            slot = null
        }

        fun release(banner: Banner) = banner.destroy()
    }
}

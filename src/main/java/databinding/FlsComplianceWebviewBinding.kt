package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.ixtenix.gingersbirthdayfree.R

/**
 * View binding of layout fls_compliance_webview, written by hand in the shape of the generated one:
 * the root FrameLayout carries the id container, so [container] is the root itself.
 */
class FlsComplianceWebviewBinding private constructor(
    private val rootView: FrameLayout,
    val container: FrameLayout
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FlsComplianceWebviewBinding {
            val root = inflater.inflate(R.layout.fls_compliance_webview, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): FlsComplianceWebviewBinding {
            val container = rootView as FrameLayout
            return FlsComplianceWebviewBinding(container, container)
        }
    }
}

package nativead

import android.view.View

/** The game's views a native ad is bound into; a null view is left out. */
class NativeViews {
    var containerView: View? = null
    var iconView: View? = null
    var titleView: View? = null
    var descriptionView: View? = null
    var mediaView: View? = null
    var ctaButton: View? = null
    var adChoicesView: View? = null
    var adFlagView: View? = null
}

/*
 * Declares a load step with success and failure callbacks, and a show step returning a Boolean;
 * every callback defaults to a no-op.
 */
package com.ixtenix.felis.ads

interface FullScreenAds {
    fun load(
        onLoad: () -> Unit = {},
        onFail: () -> Unit = {}
    )

    fun show(
        onShow: (Any?) -> Unit = {},
        onShowFail: (Any?, Any?) -> Unit = { _, _ -> },
        onClose: (Any?) -> Unit = {}
    ): Boolean
}

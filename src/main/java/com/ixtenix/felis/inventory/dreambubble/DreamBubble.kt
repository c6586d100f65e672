package com.ixtenix.felis.inventory.dreambubble

import android.view.ViewGroup

/**
 * Both methods default their callbacks to no-ops, so callers may omit either one.
 */
interface DreamBubble {

    /**
     * Loads the bubble and makes it to a ready-to-be-shown state.
     */
    fun load(onDidStartLoading: () -> Unit = {}, callback: () -> Unit = {})

    /**
     * Shows the bubble
     */
    fun show(
        container: ViewGroup,
        onDidStartLoading: () -> Unit = {},
        callback: () -> Unit = {}
    )
}

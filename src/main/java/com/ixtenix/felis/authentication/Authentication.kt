package com.ixtenix.felis.authentication

import android.content.Context
import service.Service

/**
 * Common interface for authentication service.
 */
public interface Authentication : Service<Context> {

    /**
     * Shows the manual login dialog.
     */
    public fun showManualLoginDialog()
}

package com.ixtenix.felis.navigation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import deeplink.DeepLinkResolver
import logging.Logger2
import navigator.NavigationMarkers

/**
 * Opens a [Destination] from app code: the destination's deep link (`<package>://<path>`) is sent
 * to this app only, with the arguments as extras. A link no screen of the app declares is logged.
 */
class FelisNavigation private constructor(private val context: Context) {
    private val deepLinkResolver = DeepLinkResolver(context.packageName)

    fun navigate(destination: Destination, args: Bundle?) {
        val link = deepLinkResolver.resolveDeepLink(destination)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(context.packageName)
        args?.let { intent.putExtras(it) }
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Logger2.get().error(NavigationMarkers.navigation, "Can not handle deep link: '{}'", link)
        }
    }

    companion object {
        /** Navigation from [context]; an activity opens the destination in its own task. */
        @JvmStatic
        fun getInstance(context: Context): FelisNavigation = FelisNavigation(context)
    }
}

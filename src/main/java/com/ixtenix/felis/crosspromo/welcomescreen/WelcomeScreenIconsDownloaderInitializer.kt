/*
 * Starts icon downloading during app startup through AndroidX Startup, and declares no other
 * initializers as dependencies.
 */
package com.ixtenix.felis.crosspromo.welcomescreen

import android.content.Context
import androidx.startup.Initializer
import icons.IconsDownloader
import icons.IconsModule
import kotlinx.coroutines.launch

class WelcomeScreenIconsDownloaderInitializer : Initializer<IconsDownloader> {

    override fun create(context: Context): IconsDownloader {
        val iconsDownloader = IconsModule.component.iconsDownloaderProvider.get()
        // The launch returns at once, so create hands back the downloader without waiting for
        // downloadIcons to finish.
        iconsDownloader.scope.launch(iconsDownloader.dispatcher) {
            iconsDownloader.downloadIcons()
        }
        return iconsDownloader
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}

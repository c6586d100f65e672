package icons

import com.ixtenix.gingersbirthdayfree.R
import config.Settings
import dagger.internal.DoubleCheck
import di.CoreComponentImpl
import di.requireCoreComponent
import java.io.File
import javax.inject.Provider
import okhttp3.OkHttpClient

/**
 * The welcome screen's icon graph, made from the felis core of the process (which must be
 * initialised first) and made again when the core is replaced.
 */
object IconsModule {
    @Volatile
    private var current: IconsComponent? = null

    @JvmStatic
    val component: IconsComponent
        get() {
            val core = requireCoreComponent() as CoreComponentImpl
            return current?.takeIf { it.core === core } ?: IconsComponent(core).also { current = it }
        }

    /** Key in the felis settings of the icons feed address; without it the app's resource applies. */
    const val KEY_ICONS_URL = "welcomeScreenIconsUrl"
}

class IconsComponent(internal val core: CoreComponentImpl) {
    val iconsDownloaderProvider: Provider<IconsDownloader> = DoubleCheck.provider(
        Provider {
            val settings: Settings = core.settingsProvider.get()
            IconsDownloader(
                client = OkHttpClient(),
                jsonParser = core.jsonParserProvider.get(),
                feedUrl = settings.preferences.getString(IconsModule.KEY_ICONS_URL, null)
                    ?: core.context.getString(R.string.felis_crosspromo_icons_url),
                directory = File(core.context.cacheDir, "welcome_screen_icons"),
                scope = core.scopeProvider.get(),
                dispatcher = core.backgroundDispatcherProvider.get(),
            )
        }
    )
}

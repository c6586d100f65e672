package urls

import android.net.Uri

/** Tells which gallery URLs can be opened in another app: web links with a host. */
object UrlChecker {
    @JvmStatic
    fun isSupportedUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        val scheme = uri.scheme?.lowercase() ?: return false
        return (scheme == "http" || scheme == "https") && !uri.host.isNullOrEmpty()
    }
}

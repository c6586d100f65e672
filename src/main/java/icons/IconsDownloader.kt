package icons

import json.JsonParser
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import logging.Logger2
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Fetches the icons the welcome screen shows into [directory] ahead of time, so the screen does not
 * wait for the network. The icons feed at [feedUrl] is a JSON array of `{"appId", "url"}` objects;
 * each icon is stored under its app id. Icons already stored are not fetched again; an icon that
 * fails is skipped and fetched on the next run.
 */
class IconsDownloader(
    private val client: OkHttpClient,
    private val jsonParser: JsonParser,
    private val feedUrl: String,
    private val directory: File,
    val scope: CoroutineScope,
    val dispatcher: CoroutineDispatcher,
) {
    /** The stored icon of [appId], or null while it has not been fetched. */
    fun iconFile(appId: String): File? = fileOf(appId).takeIf { it.isFile }

    /** The app ids of the icons stored so far (by earlier runs too), in name order. */
    fun storedAppIds(): List<String> =
        directory.list().orEmpty().filterNot { it.endsWith(PART) }.sorted()

    /** Fetches the feed and the icons missing from [directory]; returns the stored icons of the feed. */
    suspend fun downloadIcons(): List<File> = withContext(dispatcher) {
        val icons = try {
            readFeed()
        } catch (e: IOException) {
            Logger2.get().warn("Icons feed failed: {}", e.toString())
            return@withContext emptyList()
        }
        directory.mkdirs()
        icons.mapNotNull { (appId, url) -> iconFile(appId) ?: download(appId, url) }
    }

    private fun readFeed(): List<Pair<String, String>> {
        val feed = jsonParser.fromJson(List::class.java, get(feedUrl).toString(Charsets.UTF_8))
        return feed.orEmpty().filterIsInstance<Map<*, *>>().mapNotNull { icon ->
            val appId = icon["appId"] as? String
            val url = icon["url"] as? String
            if (appId != null && url != null) appId to url else null
        }
    }

    private fun download(appId: String, url: String): File? {
        val file = fileOf(appId)
        return try {
            // written beside the icon first, so a broken transfer never leaves a partial icon
            val part = File(directory, file.name + PART)
            part.writeBytes(get(url))
            if (!part.renameTo(file)) throw IOException("Cannot store $file")
            file
        } catch (e: IOException) {
            Logger2.get().warn("Icon of {} failed: {}", appId, e.toString())
            null
        }
    }

    private fun get(url: String): ByteArray =
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("$url answered ${response.code}")
            response.body?.bytes() ?: throw IOException("$url sent no body")
        }

    /** App ids are package names; anything else in one is replaced so it stays one file name. */
    private fun fileOf(appId: String) = File(directory, appId.replace(Regex("[^A-Za-z0-9._-]"), "_"))

    private companion object {
        const val PART = ".part"
    }
}

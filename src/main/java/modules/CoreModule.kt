package modules

import config.Settings
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsApi
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

/** How the core's shared pieces are made: dispatchers, JSON, HTTP. */
class CoreModule {

    fun mainDispatcher(): CoroutineDispatcher = Dispatchers.Main

    /** One coroutine at a time, off the main thread: for work that must not overlap. */
    fun dispatcher(): CoroutineDispatcher = Dispatchers.IO.limitedParallelism(1)

    fun backgroundDispatcher(): CoroutineDispatcher = Dispatchers.IO

    fun moshi(): Moshi = Moshi.Builder().build()

    fun okHttpClient(): OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()

    /** The analytics API; each request names its full address, the settings' one is only the base. */
    fun analyticsApi(settings: Settings, client: OkHttpClient, moshi: Moshi): O7AnalyticsApi =
        Retrofit.Builder()
            .baseUrl(settings.analyticsUrl.toHttpUrl().resolve("/")!!)
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(O7AnalyticsApi::class.java)
}

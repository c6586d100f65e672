/*
 * Builds the felis core services lazily: each provider's factory calls the providers it depends
 * on, so the first get of a service builds its whole dependency chain, and later gets return the
 * same object. Dispatchers, Moshi and OkHttp come from the module; the rest are built here. The
 * four CoreComponent methods hand out instances from the same providers.
 */
package di

import activitylifecycle.ActivityTracker
import activitylifecycle.ActivityWatcher
import android.app.Application
import android.content.Context
import applifecycle.AppLifecycleImpl
import appstart.AppControllerImpl
import appstart.StartupManagerImpl
import com.ixtenix.felis.core.analytics.tracker.external.ExternalAnalyticsTracker
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsDatabase
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsTracker
import com.ixtenix.felis.core.time.DeviceTimeImpl
import compliance.ComplianceManager
import config.ConfigRepository
import config.Settings
import dagger.internal.DoubleCheck
import javax.inject.Provider
import environment.DeviceInfo
import environment.EnvironmentInfo
import foreground.ForegroundStateImpl
import json.JsonParser
import json.JsonParserImpl
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import modules.CoreModule
import network.NetworkObserver
import performance.LoadingTracker
import performance.PerformanceTrackerImpl
import qd.DeviceTime
import qd.SyncRepository
import reboot.RebootStorage
import repository.EventRepository
import scopes.createScope
import services.PurchaseService
import session.SessionManagerImpl
import session.SessionTracker
import startup.InstallTracker
import tracker.AnalyticsTracker
import tracker.ExternalTrackingConfig
import tracker.TrackingManager

/**
 * Hand-written form of the generated core component: one provider per service, each service
 * made once, on first use.
 */
class CoreComponentImpl(
    private val module: CoreModule,
    val context: Context,
    val application: Application,
) : CoreComponent {

    /**
     * DoubleCheck memoises the factory behind a lock, so even concurrent gets run it at most once.
     */
    private fun <T : Any> single(factory: () -> T): Provider<T> =
        DoubleCheck.provider(Provider<T> { factory() })

    val mainDispatcherProvider: Provider<CoroutineDispatcher> = single { module.mainDispatcher() }
    val dispatcherProvider: Provider<CoroutineDispatcher> = single { module.dispatcher() }
    val backgroundDispatcherProvider: Provider<CoroutineDispatcher> = single { module.backgroundDispatcher() }
    /**
     * The one scope shared through a provider. The other services that need a scope get one from
     * createScope, called inside their own factory, so each gets its own scope, made once with the
     * service.
     */
    val scopeProvider: Provider<CoroutineScope> = single { createScope(dispatcherProvider.get(), "core") }

    private val moshiProvider = single { module.moshi() }
    private val okHttpProvider = single { module.okHttpClient() }
    val jsonParserProvider: Provider<JsonParser> = single { JsonParserImpl(moshiProvider.get()) }
    val settingsProvider: Provider<Settings> = single { Settings(context) }
    /**
     * Shares the HTTP client and JSON parser with the analytics API built below.
     */
    val configRepositoryProvider: Provider<ConfigRepository> =
        single { ConfigRepository(settingsProvider.get(), okHttpProvider.get(), moshiProvider.get()) }

    val performanceTrackerProvider: Provider<PerformanceTrackerImpl> = single { PerformanceTrackerImpl() }
    /**
     * The lazy wrapper delays building the event tracker, with its database, repository and
     * network observer, until the loading tracker first uses it. Building the loading tracker
     * alone does not trigger that chain.
     */
    val loadingTrackerProvider: Provider<LoadingTracker> =
        single { LoadingTracker(performanceTrackerProvider.get(), DoubleCheck.lazy(eventTrackerProvider)) }

    val activityTrackerProvider: Provider<ActivityTracker> = single { ActivityTracker() }
    val activityWatcherProvider: Provider<ActivityWatcher> = single { ActivityWatcher() }
    val appLifecycleProvider: Provider<AppLifecycleImpl> = single { AppLifecycleImpl(activityTrackerProvider.get()) }
    val foregroundStateProvider: Provider<ForegroundStateImpl> = single { ForegroundStateImpl(appLifecycleProvider.get()) }
    val appControllerProvider: Provider<AppControllerImpl> = single { AppControllerImpl() }
    /**
     * Runs startup work on a scope bound to the main dispatcher and reports its timing to the
     * shared performance tracker.
     */
    val startupManagerProvider: Provider<StartupManagerImpl> = single {
        StartupManagerImpl(
            appControllerProvider.get(),
            appLifecycleProvider.get(),
            createScope(mainDispatcherProvider.get(), "startup"),
            performanceTrackerProvider.get(),
        )
    }

    val deviceInfoProvider: Provider<DeviceInfo> = single { DeviceInfo(context) }
    /**
     * Kept private; outside code reaches it through environment().
     */
    private val environmentProvider = single { EnvironmentInfo(context, deviceInfoProvider.get()) }
    val installTrackerProvider: Provider<InstallTracker> = single { InstallTracker(settingsProvider.get()) }
    val networkObserverProvider: Provider<NetworkObserver> =
        single { NetworkObserver(context, createScope(mainDispatcherProvider.get(), "network")) }

    val sessionManagerProvider: Provider<SessionManagerImpl> =
        single { SessionManagerImpl(foregroundStateProvider.get(), activityTrackerProvider.get()) }
    /**
     * Getting the session tracker also builds the event tracker and the whole analytics chain
     * behind it.
     */
    val sessionTrackerProvider: Provider<SessionTracker> =
        single { SessionTracker(sessionManagerProvider.get(), eventTrackerProvider.get(), settingsProvider.get()) }

    private val analyticsDatabaseProvider = single { O7AnalyticsDatabase(context) }
    private val eventRepositoryProvider = single {
        EventRepository(
            analyticsDatabaseProvider.get(),
            module.analyticsApi(settingsProvider.get(), okHttpProvider.get(), moshiProvider.get()),
            configRepositoryProvider.get(),
            environmentProvider.get(),
        )
    }
    /**
     * The first get builds any of the lifecycle, repository, config, environment, network observer
     * and session manager that do not exist yet, then keeps this tracker for every later caller.
     */
    val eventTrackerProvider: Provider<AnalyticsTracker> = single {
        O7AnalyticsTracker(
            appLifecycleProvider.get(),
            eventRepositoryProvider.get(),
            configRepositoryProvider.get(),
            environmentProvider.get(),
            networkObserverProvider.get(),
            sessionManagerProvider.get(),
            createScope(dispatcherProvider.get(), "analytics"),
        )
    }

    /**
     * Starts empty; compliance controllers are added to it by register.
     */
    val complianceManagerProvider: Provider<ComplianceManager> = single { ComplianceManager() }
    val trackingManagerProvider: Provider<TrackingManager> =
        single { TrackingManager(context, createScope(backgroundDispatcherProvider.get(), "tracking")) }
    val externalTrackingConfigProvider: Provider<ExternalTrackingConfig> = single { ExternalTrackingConfig(settingsProvider.get()) }

    /** The trackers of outside analytics services built into the app: none. */
    val externalTrackersProvider: Provider<List<ExternalAnalyticsTracker>> = single { emptyList<ExternalAnalyticsTracker>() }

    val purchaseServiceProvider: Provider<PurchaseService> =
        single { PurchaseService(settingsProvider.get(), eventTrackerProvider.get()) }
    val rebootStorageProvider: Provider<RebootStorage> = single { RebootStorage(context) }
    /**
     * SyncRepository is created inside the factory, so it too is made only once, together with the
     * device time.
     */
    val deviceTimeProvider: Provider<DeviceTime> = single {
        DeviceTimeImpl(
            SyncRepository(context),
            eventTrackerProvider.get(),
            configRepositoryProvider.get(),
            scopeProvider.get(),
            context,
        )
    }

    /**
     * Returns the same instance as appControllerProvider, so code holding the component and code
     * holding the provider share one controller.
     */
    override fun appController(): AppControllerImpl = appControllerProvider.get()

    override fun appLifecycle(): AppLifecycleImpl = appLifecycleProvider.get()

    override fun environment(): EnvironmentInfo = environmentProvider.get()

    override fun jsonParser(): JsonParser = jsonParserProvider.get()
}

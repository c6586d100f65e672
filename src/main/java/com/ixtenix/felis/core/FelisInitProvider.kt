/*
 * Sets up the library's core services when the app process starts, because Android creates content
 * providers and calls their onCreate before Application.onCreate. onCreate makes sure a single
 * core component exists and publishes it through ComponentHolder. It then wires each feature from
 * that component in a fixed order: the loading trace, the startup manager, compliance, external
 * trackers, sessions, app-open tracking, activity callbacks, app controller observers and
 * lifecycle observers. Error-reporting breadcrumbs mark the start and end of the sequence. The
 * query, insert, update, delete and getType methods return null or 0, so the provider serves no
 * data.
 */
package com.ixtenix.felis.core

import activities.ActivityTrackerCallbacks

import adapters.TrackerAdapter

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

import androidx.lifecycle.ProcessLifecycleOwner

import appopen.AppOpenTracker

import callbacks.ActivityCallbacks

import com.ixtenix.felis.errorreporting.FelisErrorReporting

import compliance.ComplianceController
import com.ixtenix.compliance.core.obsoletedata.transformer.GdprNonIabConsentDataTransformer
import com.ixtenix.compliance.di.FelisComplianceAnalytics
import provider.ComplianceProvider
import storage.ComplianceSharedPreferences

import dagger.internal.DoubleCheck

import di.CoreComponent
import di.CoreComponentImpl
import di.requireCoreComponent

import component.ComponentHolder
import felis.InitMarkers

import foreground.AppLifecycleObserver
import foreground.ForegroundObserver
import foreground.ForegroundStateImpl

import kotlinx.coroutines.launch

import modules.CoreModule

import performance.LoadingStage

import scopes.createScope

import startup.StartupObserver

import util.ProcessInfo
import util.addSynchronized

import wrappers.TrackerForwarder

public class FelisInitProvider : ContentProvider() {
    companion object

    public override fun onCreate(): Boolean
    {
        // Error reporting is loaded before anything else so that breadcrumbs from the following
        // steps can be recorded; if the context is null, loading is skipped.
        this.context?.let { FelisErrorReporting.load(it) }
        FelisErrorReporting.reportBreadcrumb(InitMarkers.marker.name, "start")
        // A null context is still fatal, but the start breadcrumb has already been reported by
        // this point.
        val context = this.context ?: throw IllegalStateException("context is null")

        // The component is created only when none exists, so an instance set earlier is kept, and
        // its application is taken from the application context.
        if (CoreComponent.instance == null) {
            val application = context.applicationContext as Application
            CoreComponent.instance = CoreComponentImpl(CoreModule(), context, application)
        }

        val component = requireCoreComponent()
        // Every later step reads the component back from ComponentHolder and casts it to
        // CoreComponentImpl, so this assignment must come first.
        ComponentHolder.component = component
        val performanceTracker =
            (component as CoreComponentImpl).performanceTrackerProvider.get()
        // The "AppLoading" trace starts here, before any feature is wired, so its timing covers
        // the rest of onCreate.
        performanceTracker.startTrace("AppLoading", "AppLoading")

        val startupManager =
            (ComponentHolder.component as CoreComponentImpl).startupManagerProvider.get()
        // The launched job is stored on the startup manager, which is also added as an observer of
        // its own app lifecycle.
        startupManager.job = startupManager.scope.launch { startupManager.start() }
        startupManager.appLifecycle.lifecycle().addObserver(startupManager)

        val complianceComponent = ComponentHolder.component as CoreComponentImpl
        val settings = complianceComponent.settingsProvider.get()
        val appController = complianceComponent.appControllerProvider.get()
        val complianceManager = complianceComponent.complianceManagerProvider.get()
        val eventTracker = complianceComponent.eventTrackerProvider.get()
        val forwardedTracker = complianceComponent.eventTrackerProvider.get()
        val trackerForwarder = TrackerForwarder(forwardedTracker)
        val trackerAdapter = TrackerAdapter(eventTracker, trackerForwarder)
        val environment = complianceComponent.environment()
        val tracePerformanceTracker = complianceComponent.performanceTrackerProvider.get()
        val mainDispatcher = complianceComponent.mainDispatcherProvider.get()
        val complianceScope = createScope(complianceComponent.dispatcherProvider.get(), "dispatcher")
        // The controller is hooked up in three places: the compliance manager registers it, a
        // "ProvideCompliance" trace wraps it, and the app controller gets it as an observer.
        val complianceController = ComplianceController(
                complianceComponent.context,
                settings,
                appController,
                complianceManager,
                trackerAdapter,
                environment,
                tracePerformanceTracker,
                mainDispatcher,
                complianceScope
        )
        complianceManager.register(complianceController)
        tracePerformanceTracker.trace("ProvideCompliance") { complianceController }
        appController.observers().add(complianceController)
        // The compliance module reports through the felis tracker; no Firebase id in this build.
        // Its first stored data migrates the legacy GDPR consent.
        ComplianceProvider.init(
            complianceComponent.context,
            FelisComplianceAnalytics(trackerAdapter),
            { null },
            transformers = listOf(
                GdprNonIabConsentDataTransformer(
                    ComplianceSharedPreferences(complianceComponent.context),
                    complianceComponent.jsonParserProvider.get(),
                    complianceComponent.context
                )
            )
        )

        // The config and the tracker list are set before initExternalTrackers is launched, so the
        // coroutine sees both when it starts.
        val trackingManager = (ComponentHolder.component as CoreComponentImpl).trackingManagerProvider.get()
        val externalTrackingConfig =
            (ComponentHolder.component as CoreComponentImpl).externalTrackingConfigProvider.get()
        val externalTrackerList = (ComponentHolder.component as CoreComponentImpl).externalTrackersProvider.get()
        externalTrackerList.joinToString { it.javaClass.simpleName }
        trackingManager.config = externalTrackingConfig
        trackingManager.externalTrackers = externalTrackerList
        trackingManager.scope.launch { trackingManager.initExternalTrackers() }

        (ComponentHolder.component as CoreComponentImpl).loadingTrackerProvider.get().start(LoadingStage.APP_LOADING)

        // The session manager listens both to foreground changes and to the activity tracker, and
        // addSynchronized is used to add it to each listener list.
        val sessionManager =
            (ComponentHolder.component as CoreComponentImpl).sessionManagerProvider.get()
        (sessionManager.foregroundState as ForegroundStateImpl).listeners.addSynchronized(sessionManager)
        val activityTracker = sessionManager.activityTracker
        activityTracker.listeners.addSynchronized(sessionManager)

        // The app-open tracker follows foreground changes through the listener list it is added
        // to, and its start runs on the app scope.
        val appOpenComponent = ComponentHolder.component as CoreComponentImpl
        val foregroundState = appOpenComponent.foregroundStateProvider.get()
        val appOpenEventTracker = appOpenComponent.eventTrackerProvider.get()
        val appLifecycle = appOpenComponent.appLifecycleProvider.get()
        // DoubleCheck.lazy wraps a provider in a Dagger Lazy that creates its value on the first
        // get and caches it; appScope.get() below makes that first call.
        val sessionTracker = DoubleCheck.lazy(appOpenComponent.sessionTrackerProvider)
        val appScope = DoubleCheck.lazy(appOpenComponent.scopeProvider)
        val appOpenTracker = AppOpenTracker(foregroundState, appOpenEventTracker, appLifecycle, sessionTracker, appScope)
        foregroundState.listeners.addSynchronized(appOpenTracker)
        appScope.get().launch { appOpenTracker.start() }

        // Both callback objects are registered on the Application, so they only see activity
        // lifecycle events that happen after this point.
        val callbacksComponent = ComponentHolder.component as CoreComponentImpl
        val trackedActivities = callbacksComponent.activityTrackerProvider.get()
        val application = callbacksComponent.application
        application.registerActivityLifecycleCallbacks(ActivityTrackerCallbacks(trackedActivities, application))

        val activityWatcher = (ComponentHolder.component as CoreComponentImpl).activityWatcherProvider.get()
        application.registerActivityLifecycleCallbacks(ActivityCallbacks(activityWatcher))

        // The startup and foreground observers and, in the main process, the network observer are
        // all added to this one observer list, in that order.
        val appControllerImpl = ComponentHolder.component.appController()
        val startupObservers = appControllerImpl.observers()
        val startupComponent = ComponentHolder.component as CoreComponentImpl
        val startupAppController = startupComponent.appControllerProvider.get()
        val startupEventTracker = startupComponent.eventTrackerProvider.get()
        val jsonParser = startupComponent.jsonParserProvider.get()
        val configRepository = startupComponent.configRepositoryProvider.get()
        // The install tracker and device info are passed in as lazies, so they are created only
        // when the observer first asks for them.
        val installTracker = DoubleCheck.lazy(startupComponent.installTrackerProvider)
        val deviceInfo = DoubleCheck.lazy(startupComponent.deviceInfoProvider)
        startupObservers.add(
                StartupObserver(
                        startupAppController,
                        startupEventTracker,
                        jsonParser,
                        configRepository,
                        installTracker,
                        deviceInfo
                )
        )

        val foregroundObservers = appControllerImpl.observers()
        val foregroundComponent = ComponentHolder.component as CoreComponentImpl
        val foregroundEventTracker = foregroundComponent.eventTrackerProvider.get()
        val foregroundAppController = foregroundComponent.appControllerProvider.get()
        val foregroundScope = DoubleCheck.lazy(foregroundComponent.scopeProvider)
        foregroundObservers.add(ForegroundObserver(foregroundEventTracker, foregroundAppController, foregroundScope))

        // Secondary processes run all the setup above but skip the network observer.
        if (!ProcessInfo.isSecondaryProcess(context)) {
            appControllerImpl.observers()
                    .add((ComponentHolder.component as CoreComponentImpl).networkObserverProvider.get())
        }

        // Instantiated eagerly; the instance itself is not used here.
        (ComponentHolder.component as CoreComponentImpl).purchaseServiceProvider.get()

        // AppLifecycleObserver follows the component's app lifecycle, while the device time check
        // follows the process-wide lifecycle from ProcessLifecycleOwner.
        val lifecycle = ComponentHolder.component.appLifecycle().lifecycle()
        val lifecycleEventTracker = (ComponentHolder.component as CoreComponentImpl).eventTrackerProvider.get()
        lifecycle.addObserver(AppLifecycleObserver(lifecycleEventTracker))
        // The device clock is checked each time the app comes back to the front.
        (ComponentHolder.component as CoreComponentImpl).deviceTimeProvider.get()
            .observeLifecycle(ProcessLifecycleOwner.get().lifecycle)

        // This end breadcrumb is reported only if every step above finished without throwing.
        FelisErrorReporting.reportBreadcrumb(InitMarkers.marker.name, "end")

        // Returning true tells Android that the provider loaded.
        return true;
    }
    /**
     * getType and the data methods below return null or 0, so queries and writes against this
     * provider have no effect.
     */
    public override fun getType(uri: Uri): String?
    {
        return null;
    }

    public override fun insert(uri: Uri, contentValues: ContentValues?): Uri?
    {
        return null;
    }

    public override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor?
    {
        return null;
    }

    public override fun update(
        uri: Uri,
        contentValues: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int
    {
        return 0;
    }

    public override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int
    {
        return 0;
    }
}

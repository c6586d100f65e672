/*
 * Supplies an AdSelectorController for the default splash ad through Dagger's Factory contract.
 * Each get() pulls one instance from each of its nine providers and hands them to
 * AdSelectionModule.provideDefaultSplashAdSelectorController. The static create method builds the
 * factory from providers. The static provide method can also be called directly with ready
 * instances. Either path rejects a null result from the module.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.ads.splash.defaultad.DefaultSplashAdUnitResult;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterRegistry;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.common.running.ComponentRunningController;
import com.ixtenix.inventory.navidad.core.selection.AdSelectorController;
import com.ixtenix.inventory.navidad.core.selection.AdSelectorRegistry;
import com.ixtenix.inventory.navidad.core.selection.O7AdsNavidadNotifier;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.beans.PropertyChangeSupport;

import javax.inject.Provider;

/**
 * Stores providers, not resolved objects, so every get() resolves the dependencies again. Whether
 * two controllers share a registry, executor or notifier depends on each provider's scope, not on
 * this class.
 */
public final class AdSelectionModule_ProvideDefaultSplashAdSelectorControllerFactory implements Factory<AdSelectorController> {
    private final Provider<AdAdapterRegistry> adAdapterRegistryProvider;

    private final Provider<AdSelectorRegistry> adSelectorRegistryProvider;

    private final Provider<AdStorageController<DefaultSplashAdUnitResult>> adStorageControllerProvider;

    private final Provider<ComponentRunningController> componentRunningControllerProvider;

    private final Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider;

    /**
     * Two providers here have the same type, TaskExecutorService, so the compiler cannot catch
     * them being swapped. Only argument position tells the selector-specific executor apart from
     * the general one, in the constructor, create, get and the module call alike.
     */
    private final Provider<TaskExecutorService> defaultSelectorControllerTaskExecutorServiceProvider;

    private final Provider<TaskExecutorService> taskExecutorServiceProvider;

    private final Provider<PropertyChangeSupport> propertyChangeSupportProvider;

    private final Provider<AppServices> appServicesProvider;

    /**
     * The parameter order differs from the field declaration order. Callers must follow this
     * signature: app services come before the notifier, and the running controller comes after it.
     */
    public AdSelectionModule_ProvideDefaultSplashAdSelectorControllerFactory(
            Provider<AdAdapterRegistry> adAdapterRegistryProvider,
            Provider<AdSelectorRegistry> adSelectorRegistryProvider,
            Provider<AdStorageController<DefaultSplashAdUnitResult>> adStorageControllerProvider,
            Provider<TaskExecutorService> defaultSelectorControllerTaskExecutorServiceProvider,
            Provider<TaskExecutorService> taskExecutorServiceProvider,
            Provider<AppServices> appServicesProvider,
            Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider,
            Provider<ComponentRunningController> componentRunningControllerProvider,
            Provider<PropertyChangeSupport> propertyChangeSupportProvider) {

        this.adAdapterRegistryProvider = adAdapterRegistryProvider;
        this.adSelectorRegistryProvider = adSelectorRegistryProvider;
        this.adStorageControllerProvider = adStorageControllerProvider;
        this.defaultSelectorControllerTaskExecutorServiceProvider = defaultSelectorControllerTaskExecutorServiceProvider;
        this.taskExecutorServiceProvider = taskExecutorServiceProvider;
        this.appServicesProvider = appServicesProvider;
        this.o7AdsNavidadNotifierProvider = o7AdsNavidadNotifierProvider;
        this.componentRunningControllerProvider = componentRunningControllerProvider;
        this.propertyChangeSupportProvider = propertyChangeSupportProvider;
    }

    @Override
    public AdSelectorController get() {
        // Arguments are passed in the same order as the constructor parameters, which matches the
        // module method's signature. Reordering any pair of same-typed arguments would still
        // compile but would wire the wrong instance.
        return provideDefaultSplashAdSelectorController(
                adAdapterRegistryProvider.get(),
                adSelectorRegistryProvider.get(),
                adStorageControllerProvider.get(),
                defaultSelectorControllerTaskExecutorServiceProvider.get(),
                taskExecutorServiceProvider.get(),
                appServicesProvider.get(),
                o7AdsNavidadNotifierProvider.get(),
                componentRunningControllerProvider.get(),
                propertyChangeSupportProvider.get());
    }

    /**
     * Only wraps the given providers. Nothing is resolved until get() is called, so a provider
     * whose binding is not yet ready causes no failure here.
     */
    public static AdSelectionModule_ProvideDefaultSplashAdSelectorControllerFactory create(
            Provider<AdAdapterRegistry> adAdapterRegistryProvider,
            Provider<AdSelectorRegistry> adSelectorRegistryProvider,
            Provider<AdStorageController<DefaultSplashAdUnitResult>> adStorageControllerProvider,
            Provider<TaskExecutorService> defaultSelectorControllerTaskExecutorServiceProvider,
            Provider<TaskExecutorService> taskExecutorServiceProvider,
            Provider<AppServices> appServicesProvider,
            Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider,
            Provider<ComponentRunningController> componentRunningControllerProvider,
            Provider<PropertyChangeSupport> propertyChangeSupportProvider) {

        return new AdSelectionModule_ProvideDefaultSplashAdSelectorControllerFactory(
                adAdapterRegistryProvider,
                adSelectorRegistryProvider,
                adStorageControllerProvider,
                defaultSelectorControllerTaskExecutorServiceProvider,
                taskExecutorServiceProvider,
                appServicesProvider,
                o7AdsNavidadNotifierProvider,
                componentRunningControllerProvider,
                propertyChangeSupportProvider);
    }

    /**
     * Takes already-resolved instances, so it can be used without any Provider wrappers. It
     * returns exactly what the module method returns, after the null check.
     */
    public static AdSelectorController provideDefaultSplashAdSelectorController(
            AdAdapterRegistry adAdapterRegistry,
            AdSelectorRegistry adSelectorRegistry,
            AdStorageController<DefaultSplashAdUnitResult> adStorageController,
            TaskExecutorService defaultSelectorControllerTaskExecutorService,
            TaskExecutorService taskExecutorService,
            AppServices appServices,
            O7AdsNavidadNotifier o7AdsNavidadNotifier,
            ComponentRunningController componentRunningController,
            PropertyChangeSupport propertyChangeSupport) {

        // A null from the module throws a NullPointerException carrying this message, instead of
        // handing null to the component.
        return Preconditions.checkNotNull(
                AdSelectionModule.provideDefaultSplashAdSelectorController(
                        adAdapterRegistry,
                        adSelectorRegistry,
                        adStorageController,
                        defaultSelectorControllerTaskExecutorService,
                        taskExecutorService,
                        appServices,
                        o7AdsNavidadNotifier,
                        componentRunningController,
                        propertyChangeSupport),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}

/*
 * Supplies the AdSelectorController for adjustable banners to a Dagger graph. It stores nine
 * providers, and each get() pulls one value from every provider in order and passes them to the
 * static provide method. That method forwards them to AdSelectionModule and rejects a null result.
 * Only the storage controller is typed to AdjustableBannerAdUnitResult, the same storage type the
 * adjustable display-controller factory asks for; the other dependencies carry no banner-specific
 * type. Construction through create or the constructor resolves nothing, so failures in
 * dependencies appear only when get() is called.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.ads.banners.adjustable.AdjustableBannerAdUnitResult;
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

public final class AdSelectionModule_ProvideAdjustableBannerAdSelectorControllerFactory
    implements Factory<AdSelectorController> {
  private final Provider<AdAdapterRegistry> adAdapterRegistryProvider;

  private final Provider<AdSelectorRegistry> adSelectorRegistryProvider;

  private final Provider<AdStorageController<AdjustableBannerAdUnitResult>>
      adStorageControllerProvider;

  /**
   * Both executor providers share one type, so only their position in each argument list keeps the
   * default selector-controller executor apart from the general one; reordering them still
   * compiles.
   */
  private final Provider<TaskExecutorService> defaultSelectorControllerTaskExecutorServiceProvider;

  private final Provider<TaskExecutorService> taskExecutorServiceProvider;

  private final Provider<AppServices> appServicesProvider;

  private final Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider;

  private final Provider<ComponentRunningController> componentRunningControllerProvider;

  /**
   * Supplies a java.beans.PropertyChangeSupport, the standard helper for registering listeners and
   * firing property change events; it is handed to AdSelectionModule like every other dependency.
   */
  private final Provider<PropertyChangeSupport> propertyChangeSupportProvider;

  /**
   * Only stores the providers; no dependency is created or checked until get(), and a null
   * provider fails there when it is dereferenced.
   */
  public AdSelectionModule_ProvideAdjustableBannerAdSelectorControllerFactory(
      Provider<AdAdapterRegistry> adAdapterRegistryProvider,
      Provider<AdSelectorRegistry> adSelectorRegistryProvider,
      Provider<AdStorageController<AdjustableBannerAdUnitResult>> adStorageControllerProvider,
      Provider<TaskExecutorService> defaultSelectorControllerTaskExecutorServiceProvider,
      Provider<TaskExecutorService> taskExecutorServiceProvider,
      Provider<AppServices> appServicesProvider,
      Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider,
      Provider<ComponentRunningController> componentRunningControllerProvider,
      Provider<PropertyChangeSupport> propertyChangeSupportProvider) {
    this.adAdapterRegistryProvider = adAdapterRegistryProvider;
    this.adSelectorRegistryProvider = adSelectorRegistryProvider;
    this.adStorageControllerProvider = adStorageControllerProvider;
    this.defaultSelectorControllerTaskExecutorServiceProvider =
        defaultSelectorControllerTaskExecutorServiceProvider;
    this.taskExecutorServiceProvider = taskExecutorServiceProvider;
    this.appServicesProvider = appServicesProvider;
    this.o7AdsNavidadNotifierProvider = o7AdsNavidadNotifierProvider;
    this.componentRunningControllerProvider = componentRunningControllerProvider;
    this.propertyChangeSupportProvider = propertyChangeSupportProvider;
  }

  /**
   * Resolves all nine dependencies on every call in parameter order; sharing across calls follows
   * each provider's scope, which this factory does not choose.
   */
  @Override
  public AdSelectorController get() {
    return provideAdjustableBannerAdSelectorController(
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
   * Static alternative to the constructor with an identical parameter order.
   */
  public static AdSelectionModule_ProvideAdjustableBannerAdSelectorControllerFactory create(
      Provider<AdAdapterRegistry> adAdapterRegistryProvider,
      Provider<AdSelectorRegistry> adSelectorRegistryProvider,
      Provider<AdStorageController<AdjustableBannerAdUnitResult>> adStorageControllerProvider,
      Provider<TaskExecutorService> defaultSelectorControllerTaskExecutorServiceProvider,
      Provider<TaskExecutorService> taskExecutorServiceProvider,
      Provider<AppServices> appServicesProvider,
      Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider,
      Provider<ComponentRunningController> componentRunningControllerProvider,
      Provider<PropertyChangeSupport> propertyChangeSupportProvider) {
    return new AdSelectionModule_ProvideAdjustableBannerAdSelectorControllerFactory(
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
   * Can be called directly with already-resolved dependencies, bypassing the providers; arguments
   * reach AdSelectionModule in the order received.
   */
  public static AdSelectorController provideAdjustableBannerAdSelectorController(
      AdAdapterRegistry adAdapterRegistry,
      AdSelectorRegistry adSelectorRegistry,
      AdStorageController<AdjustableBannerAdUnitResult> adStorageController,
      TaskExecutorService defaultSelectorControllerTaskExecutorService,
      TaskExecutorService taskExecutorService,
      AppServices appServices,
      O7AdsNavidadNotifier o7AdsNavidadNotifier,
      ComponentRunningController componentRunningController,
      PropertyChangeSupport propertyChangeSupport) {
    // checkNotNull throws a NullPointerException with the message below if the module returns
    // null, so no null selector controller enters the graph; a non-null result is returned
    // unchanged.
    return Preconditions.checkNotNull(
        AdSelectionModule.provideAdjustableBannerAdSelectorController(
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

/*
 * Supplies the AdSelectorController for default interstitial ads by reading nine Providers and
 * passing the resulting instances to
 * AdSelectionModule.provideDefaultInterstitialAdSelectorController. The constructor, or create,
 * only keeps the providers; nothing is resolved until get() is called. get() resolves them all and
 * goes through the static provide method. That method also serves callers who already hold the
 * nine instances, and in both paths a null result from the module is rejected.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.ads.interstitials.defaultad.DefaultInterstitialAdUnitResult;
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
 * Stateless apart from its final provider fields; each get() produces whatever the module method
 * returns for freshly read dependencies, because no earlier result is kept.
 */
public final class AdSelectionModule_ProvideDefaultInterstitialAdSelectorControllerFactory implements Factory<AdSelectorController> {
  private final Provider<AdAdapterRegistry> adAdapterRegistryProvider;

  private final Provider<AdSelectorRegistry> adSelectorRegistryProvider;

  /**
   * Typed for DefaultInterstitialAdUnitResult, so this factory only accepts storage that holds
   * interstitial results.
   */
  private final Provider<AdStorageController<DefaultInterstitialAdUnitResult>> adStorageControllerProvider;

  /**
   * Shares the TaskExecutorService type with the next field; the two executors are told apart only
   * by argument position, so keep the order the same in the constructor, create and the provide
   * method.
   */
  private final Provider<TaskExecutorService> defaultSelectorControllerTaskExecutorServiceProvider;

  private final Provider<TaskExecutorService> taskExecutorServiceProvider;

  private final Provider<AppServices> appServicesProvider;

  private final Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider;

  private final Provider<ComponentRunningController> componentRunningControllerProvider;

  private final Provider<PropertyChangeSupport> propertyChangeSupportProvider;

  /**
   * Assigns each provider without checking it, so a null provider passes silently here and fails
   * only when get() calls it.
   */
  public AdSelectionModule_ProvideDefaultInterstitialAdSelectorControllerFactory(
      Provider<AdAdapterRegistry> adAdapterRegistryProvider,
      Provider<AdSelectorRegistry> adSelectorRegistryProvider,
      Provider<AdStorageController<DefaultInterstitialAdUnitResult>> adStorageControllerProvider,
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
    // Providers are read in declaration order because arguments are evaluated left to right; an
    // exception from any provider stops the call before the module method runs.
    return provideDefaultInterstitialAdSelectorController(adAdapterRegistryProvider.get(), adSelectorRegistryProvider.get(), adStorageControllerProvider.get(), defaultSelectorControllerTaskExecutorServiceProvider.get(), taskExecutorServiceProvider.get(), appServicesProvider.get(), o7AdsNavidadNotifierProvider.get(), componentRunningControllerProvider.get(), propertyChangeSupportProvider.get());
  }

  /**
   * Same effect as the constructor, offered as a static method, with identical parameter order.
   */
  public static AdSelectionModule_ProvideDefaultInterstitialAdSelectorControllerFactory create(
      Provider<AdAdapterRegistry> adAdapterRegistryProvider,
      Provider<AdSelectorRegistry> adSelectorRegistryProvider,
      Provider<AdStorageController<DefaultInterstitialAdUnitResult>> adStorageControllerProvider,
      Provider<TaskExecutorService> defaultSelectorControllerTaskExecutorServiceProvider,
      Provider<TaskExecutorService> taskExecutorServiceProvider,
      Provider<AppServices> appServicesProvider,
      Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider,
      Provider<ComponentRunningController> componentRunningControllerProvider,
      Provider<PropertyChangeSupport> propertyChangeSupportProvider) {
    return new AdSelectionModule_ProvideDefaultInterstitialAdSelectorControllerFactory(adAdapterRegistryProvider, adSelectorRegistryProvider, adStorageControllerProvider, defaultSelectorControllerTaskExecutorServiceProvider, taskExecutorServiceProvider, appServicesProvider, o7AdsNavidadNotifierProvider, componentRunningControllerProvider, propertyChangeSupportProvider);
  }

  /**
   * Lets a controller be built from instances rather than providers, with the same non-null
   * guarantee as get().
   */
  public static AdSelectorController provideDefaultInterstitialAdSelectorController(
      AdAdapterRegistry adAdapterRegistry, AdSelectorRegistry adSelectorRegistry,
      AdStorageController<DefaultInterstitialAdUnitResult> adStorageController,
      TaskExecutorService defaultSelectorControllerTaskExecutorService,
      TaskExecutorService taskExecutorService, AppServices appServices,
      O7AdsNavidadNotifier o7AdsNavidadNotifier,
      ComponentRunningController componentRunningController,
      PropertyChangeSupport propertyChangeSupport) {
    // A null from AdSelectionModule makes checkNotNull throw a NullPointerException with the
    // message shown rather than returning null to the requester.
    return Preconditions.checkNotNull(AdSelectionModule.provideDefaultInterstitialAdSelectorController(adAdapterRegistry, adSelectorRegistry, adStorageController, defaultSelectorControllerTaskExecutorService, taskExecutorService, appServices, o7AdsNavidadNotifier, componentRunningController, propertyChangeSupport), "Cannot return null from a non-@Nullable @Provides method");
  }
}

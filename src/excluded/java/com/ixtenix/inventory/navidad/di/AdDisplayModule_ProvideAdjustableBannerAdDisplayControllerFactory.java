/*
 * Supplies a BannerAdDisplayController for adjustable banners to a Dagger graph. The factory holds
 * ten providers, and each get() call draws one value from every provider in a fixed order. It
 * hands them to the static provide method, which forwards them unchanged to AdDisplayModule and
 * refuses a null result. The create method and the constructor are interchangeable ways to build
 * the factory, and neither calls any provider, so dependencies are resolved only when get() runs.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.ads.banners.BannerAdDisplayController;
import com.ixtenix.inventory.navidad.ads.banners.BannerAdDisplayStrategy;
import com.ixtenix.inventory.navidad.ads.banners.adjustable.AdjustableBannerAdUnitResult;
import com.ixtenix.inventory.navidad.ads.banners.ui.AdDisplayChoreographer;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.common.running.ComponentRunningController;
import com.ixtenix.inventory.navidad.core.display.AdDisplayRegistry;
import com.ixtenix.inventory.navidad.core.display.AdUnitResultProcessor;
import com.ixtenix.inventory.navidad.core.events.AdEventUtil;
import com.ixtenix.inventory.navidad.core.selection.O7AdsNavidadNotifier;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AdDisplayModule_ProvideAdjustableBannerAdDisplayControllerFactory
    implements Factory<BannerAdDisplayController> {
  /**
   * Registry of display strategies typed to adjustable banner results; its generic argument
   * matches the storage and processor providers below, so all three work on the same result type.
   */
  private final Provider<AdDisplayRegistry<BannerAdDisplayStrategy<AdjustableBannerAdUnitResult>>>
      displayRegistryProvider;

  private final Provider<AdStorageController<AdjustableBannerAdUnitResult>>
      adStorageControllerProvider;

  private final Provider<AdUnitResultProcessor<AdjustableBannerAdUnitResult>>
      adUnitResultProcessorProvider;

  /**
   * Both this field and the next are Provider<TaskExecutorService>, so the compiler cannot tell
   * them apart; only their position in the constructor, create and provide argument lists keeps
   * the default display-controller executor from being swapped with the general one.
   */
  private final Provider<TaskExecutorService> defaultDisplayControllerTaskExecutorServiceProvider;

  private final Provider<TaskExecutorService> taskExecutorServiceProvider;

  /**
   * Typed as the AdDisplayChoreographer interface, so any choreographer binding satisfies it; the
   * graph decides which implementation arrives here.
   */
  private final Provider<AdDisplayChoreographer> bannerAdDisplayChoreographerProvider;

  private final Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider;

  private final Provider<AppServices> appServicesProvider;

  private final Provider<AdEventUtil> adEventUtilProvider;

  private final Provider<ComponentRunningController> componentRunningControllerProvider;

  /**
   * Stores providers without calling them, so building the factory creates no dependencies and
   * cannot fail on a missing instance; a null provider would surface only when get() dereferences
   * it.
   */
  public AdDisplayModule_ProvideAdjustableBannerAdDisplayControllerFactory(
      Provider<AdDisplayRegistry<BannerAdDisplayStrategy<AdjustableBannerAdUnitResult>>>
          displayRegistryProvider,
      Provider<AdStorageController<AdjustableBannerAdUnitResult>> adStorageControllerProvider,
      Provider<AdUnitResultProcessor<AdjustableBannerAdUnitResult>>
          adUnitResultProcessorProvider,
      Provider<TaskExecutorService> defaultDisplayControllerTaskExecutorServiceProvider,
      Provider<TaskExecutorService> taskExecutorServiceProvider,
      Provider<AdDisplayChoreographer> bannerAdDisplayChoreographerProvider,
      Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider,
      Provider<AppServices> appServicesProvider,
      Provider<AdEventUtil> adEventUtilProvider,
      Provider<ComponentRunningController> componentRunningControllerProvider) {
    this.displayRegistryProvider = displayRegistryProvider;
    this.adStorageControllerProvider = adStorageControllerProvider;
    this.adUnitResultProcessorProvider = adUnitResultProcessorProvider;
    this.defaultDisplayControllerTaskExecutorServiceProvider =
        defaultDisplayControllerTaskExecutorServiceProvider;
    this.taskExecutorServiceProvider = taskExecutorServiceProvider;
    this.bannerAdDisplayChoreographerProvider = bannerAdDisplayChoreographerProvider;
    this.o7AdsNavidadNotifierProvider = o7AdsNavidadNotifierProvider;
    this.appServicesProvider = appServicesProvider;
    this.adEventUtilProvider = adEventUtilProvider;
    this.componentRunningControllerProvider = componentRunningControllerProvider;
  }

  /**
   * Resolves each dependency again on every call, in the same order as the parameters of
   * provideAdjustableBannerAdDisplayController; whether repeated calls share instances depends on
   * how each provider is scoped, not on this factory.
   */
  @Override
  public BannerAdDisplayController get() {
    return provideAdjustableBannerAdDisplayController(
        displayRegistryProvider.get(),
        adStorageControllerProvider.get(),
        adUnitResultProcessorProvider.get(),
        defaultDisplayControllerTaskExecutorServiceProvider.get(),
        taskExecutorServiceProvider.get(),
        bannerAdDisplayChoreographerProvider.get(),
        o7AdsNavidadNotifierProvider.get(),
        appServicesProvider.get(),
        adEventUtilProvider.get(),
        componentRunningControllerProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the same ten providers in the same order.
   */
  public static AdDisplayModule_ProvideAdjustableBannerAdDisplayControllerFactory create(
      Provider<AdDisplayRegistry<BannerAdDisplayStrategy<AdjustableBannerAdUnitResult>>>
          displayRegistryProvider,
      Provider<AdStorageController<AdjustableBannerAdUnitResult>> adStorageControllerProvider,
      Provider<AdUnitResultProcessor<AdjustableBannerAdUnitResult>>
          adUnitResultProcessorProvider,
      Provider<TaskExecutorService> defaultDisplayControllerTaskExecutorServiceProvider,
      Provider<TaskExecutorService> taskExecutorServiceProvider,
      Provider<AdDisplayChoreographer> bannerAdDisplayChoreographerProvider,
      Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider,
      Provider<AppServices> appServicesProvider,
      Provider<AdEventUtil> adEventUtilProvider,
      Provider<ComponentRunningController> componentRunningControllerProvider) {
    return new AdDisplayModule_ProvideAdjustableBannerAdDisplayControllerFactory(
        displayRegistryProvider,
        adStorageControllerProvider,
        adUnitResultProcessorProvider,
        defaultDisplayControllerTaskExecutorServiceProvider,
        taskExecutorServiceProvider,
        bannerAdDisplayChoreographerProvider,
        o7AdsNavidadNotifierProvider,
        appServicesProvider,
        adEventUtilProvider,
        componentRunningControllerProvider);
  }

  /**
   * Usable without a factory instance when the caller already holds the dependencies; they pass
   * through to AdDisplayModule in the order received.
   */
  public static BannerAdDisplayController provideAdjustableBannerAdDisplayController(
      AdDisplayRegistry<BannerAdDisplayStrategy<AdjustableBannerAdUnitResult>> displayRegistry,
      AdStorageController<AdjustableBannerAdUnitResult> adStorageController,
      AdUnitResultProcessor<AdjustableBannerAdUnitResult> adUnitResultProcessor,
      TaskExecutorService defaultDisplayControllerTaskExecutorService,
      TaskExecutorService taskExecutorService,
      AdDisplayChoreographer bannerAdDisplayChoreographer,
      O7AdsNavidadNotifier o7AdsNavidadNotifier,
      AppServices appServices,
      AdEventUtil adEventUtil,
      ComponentRunningController componentRunningController) {
    // If the module method returns null, checkNotNull throws a NullPointerException carrying the
    // message below instead of letting null reach the graph; otherwise the module's controller is
    // returned as is.
    return Preconditions.checkNotNull(
        AdDisplayModule.provideAdjustableBannerAdDisplayController(
            displayRegistry,
            adStorageController,
            adUnitResultProcessor,
            defaultDisplayControllerTaskExecutorService,
            taskExecutorService,
            bannerAdDisplayChoreographer,
            o7AdsNavidadNotifier,
            appServices,
            adEventUtil,
            componentRunningController),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

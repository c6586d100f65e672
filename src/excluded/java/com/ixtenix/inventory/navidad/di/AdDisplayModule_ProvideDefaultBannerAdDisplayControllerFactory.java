/*
 * Builds the BannerAdDisplayController for default banners when a Dagger graph asks for it. Ten
 * providers are kept; get() calls each one in a fixed order and passes the values to the static
 * provide method, which forwards them to AdDisplayModule and throws rather than return null.
 * Neither create nor the constructor touches the providers, so nothing is resolved until get().
 * Apart from the DefaultBannerAdUnitResult type argument on the registry, storage and processor
 * dependencies, its shape and call path are the same as the adjustable banner display factory.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.ads.banners.BannerAdDisplayController;
import com.ixtenix.inventory.navidad.ads.banners.BannerAdDisplayStrategy;
import com.ixtenix.inventory.navidad.ads.banners.defaultad.DefaultBannerAdUnitResult;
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

public final class AdDisplayModule_ProvideDefaultBannerAdDisplayControllerFactory
    implements Factory<BannerAdDisplayController> {
  /**
   * Strategy registry, storage controller and result processor are all typed to
   * DefaultBannerAdUnitResult, so the module method receives three collaborators that agree on one
   * result type.
   */
  private final Provider<AdDisplayRegistry<BannerAdDisplayStrategy<DefaultBannerAdUnitResult>>>
      displayRegistryProvider;

  private final Provider<AdStorageController<DefaultBannerAdUnitResult>>
      adStorageControllerProvider;

  private final Provider<AdUnitResultProcessor<DefaultBannerAdUnitResult>>
      adUnitResultProcessorProvider;

  /**
   * This and the next field share the type Provider<TaskExecutorService>, so type checking cannot
   * catch a swap; the default display-controller executor is told apart from the general executor
   * only by its slot in every argument list of this class.
   */
  private final Provider<TaskExecutorService> defaultDisplayControllerTaskExecutorServiceProvider;

  private final Provider<TaskExecutorService> taskExecutorServiceProvider;

  /**
   * Declared as the AdDisplayChoreographer interface, so whichever choreographer the graph binds
   * here is accepted without a compile-time tie to default banners.
   */
  private final Provider<AdDisplayChoreographer> bannerAdDisplayChoreographerProvider;

  private final Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider;

  private final Provider<AppServices> appServicesProvider;

  private final Provider<AdEventUtil> adEventUtilProvider;

  private final Provider<ComponentRunningController> componentRunningControllerProvider;

  /**
   * Keeps the providers only; no provider is invoked here, so a null one goes unnoticed until
   * get() dereferences it.
   */
  public AdDisplayModule_ProvideDefaultBannerAdDisplayControllerFactory(
      Provider<AdDisplayRegistry<BannerAdDisplayStrategy<DefaultBannerAdUnitResult>>>
          displayRegistryProvider,
      Provider<AdStorageController<DefaultBannerAdUnitResult>> adStorageControllerProvider,
      Provider<AdUnitResultProcessor<DefaultBannerAdUnitResult>> adUnitResultProcessorProvider,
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
   * Each call queries all ten providers again in parameter order; repeat calls get shared or new
   * dependencies according to each provider's scope, which this factory does not control, and any
   * exception a provider throws propagates out of get() before the module method runs.
   */
  @Override
  public BannerAdDisplayController get() {
    return provideDefaultBannerAdDisplayController(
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
   * Static builder with exactly the constructor's parameter list and order.
   */
  public static AdDisplayModule_ProvideDefaultBannerAdDisplayControllerFactory create(
      Provider<AdDisplayRegistry<BannerAdDisplayStrategy<DefaultBannerAdUnitResult>>>
          displayRegistryProvider,
      Provider<AdStorageController<DefaultBannerAdUnitResult>> adStorageControllerProvider,
      Provider<AdUnitResultProcessor<DefaultBannerAdUnitResult>> adUnitResultProcessorProvider,
      Provider<TaskExecutorService> defaultDisplayControllerTaskExecutorServiceProvider,
      Provider<TaskExecutorService> taskExecutorServiceProvider,
      Provider<AdDisplayChoreographer> bannerAdDisplayChoreographerProvider,
      Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider,
      Provider<AppServices> appServicesProvider,
      Provider<AdEventUtil> adEventUtilProvider,
      Provider<ComponentRunningController> componentRunningControllerProvider) {
    return new AdDisplayModule_ProvideDefaultBannerAdDisplayControllerFactory(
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
   * Lets callers that already hold the ten dependencies obtain a controller without a factory; the
   * arguments reach AdDisplayModule in the order received.
   */
  public static BannerAdDisplayController provideDefaultBannerAdDisplayController(
      AdDisplayRegistry<BannerAdDisplayStrategy<DefaultBannerAdUnitResult>> displayRegistry,
      AdStorageController<DefaultBannerAdUnitResult> adStorageController,
      AdUnitResultProcessor<DefaultBannerAdUnitResult> adUnitResultProcessor,
      TaskExecutorService defaultDisplayControllerTaskExecutorService,
      TaskExecutorService taskExecutorService,
      AdDisplayChoreographer bannerAdDisplayChoreographer,
      O7AdsNavidadNotifier o7AdsNavidadNotifier,
      AppServices appServices,
      AdEventUtil adEventUtil,
      ComponentRunningController componentRunningController) {
    // A null from the module method becomes a NullPointerException with the message below, so the
    // graph never hands out a null controller; any non-null result is returned unchanged.
    return Preconditions.checkNotNull(
        AdDisplayModule.provideDefaultBannerAdDisplayController(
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

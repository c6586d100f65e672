/*
 * Supplies the analytics tracker list for Dagger through the static provider method on
 * AnalyticsTrackerModule itself. Each get() call uses the Activity obtained from the provider, and
 * create builds the factory from that provider.
 */
package com.ixtenix.funnetworks.pua.di;

import android.app.Activity;

import com.ixtenix.funnetworks.pua.AnalyticsTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class AnalyticsTrackerModule_ProvideAnalyticsTrackerListFactory implements Factory<List<AnalyticsTracker>> {
  private final Provider<Activity> activityProvider;

  public AnalyticsTrackerModule_ProvideAnalyticsTrackerListFactory(
      Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public List<AnalyticsTracker> get() {
    return provideAnalyticsTrackerList(activityProvider.get());
  }

  public static AnalyticsTrackerModule_ProvideAnalyticsTrackerListFactory create(
      Provider<Activity> activityProvider) {
    return new AnalyticsTrackerModule_ProvideAnalyticsTrackerListFactory(activityProvider);
  }

  public static List<AnalyticsTracker> provideAnalyticsTrackerList(Activity activity) {
    // Fails fast with a NullPointerException if the module method returns null, so consumers never
    // receive a null list.
    return Preconditions.checkNotNull(AnalyticsTrackerModule.provideAnalyticsTrackerList(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}

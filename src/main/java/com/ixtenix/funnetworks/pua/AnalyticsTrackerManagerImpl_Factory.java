/*
 * Builds AnalyticsTrackerManagerImpl for Dagger from an injected tracker list. get() asks the
 * provider for the list and returns a new manager, while create and newInstance let callers wrap a
 * provider or pass a list directly.
 */
package com.ixtenix.funnetworks.pua;

import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

public final class AnalyticsTrackerManagerImpl_Factory implements Factory<AnalyticsTrackerManagerImpl> {
  private final Provider<List<AnalyticsTracker>> analyticsTrackersProvider;

  public AnalyticsTrackerManagerImpl_Factory(
      Provider<List<AnalyticsTracker>> analyticsTrackersProvider) {
    this.analyticsTrackersProvider = analyticsTrackersProvider;
  }

  @Override
  public AnalyticsTrackerManagerImpl get() {
    // No caching here: every call produces a fresh manager.
    return newInstance(analyticsTrackersProvider.get());
  }

  public static AnalyticsTrackerManagerImpl_Factory create(
      Provider<List<AnalyticsTracker>> analyticsTrackersProvider) {
    return new AnalyticsTrackerManagerImpl_Factory(analyticsTrackersProvider);
  }

  public static AnalyticsTrackerManagerImpl newInstance(List<AnalyticsTracker> analyticsTrackers) {
    return new AnalyticsTrackerManagerImpl(analyticsTrackers);
  }
}

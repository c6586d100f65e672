/*
 * Dagger module that supplies the list of analytics trackers built from the provided Activity.
 */
package com.ixtenix.funnetworks.pua.di

import android.app.Activity
import com.ixtenix.funnetworks.pua.AnalyticsTracker
import com.ixtenix.funnetworks.pua.AppsFlyerTracker
import com.ixtenix.funnetworks.pua.FirebaseTracker
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

@Module
internal abstract class AnalyticsTrackerModule {
    @Module
    companion object {
        @Provides
        @JvmStatic
        fun provideAnalyticsTrackerList(activity: Activity): List<AnalyticsTracker> {
            // No scope annotation is shown here, so each provision creates new tracker instances,
            // with AppsFlyer first and Firebase second.
            return listOf(
                AppsFlyerTracker(activity),
                FirebaseTracker(activity)
            )
        }
    }
}

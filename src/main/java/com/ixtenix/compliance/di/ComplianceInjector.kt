package com.ixtenix.compliance.di

import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import di.CoreComponentImpl
import di.requireCoreComponent
import display.DisplayObstructions
import provider.ComplianceProvider
import webview.WebViewManager
import javax.inject.Provider

/** What the compliance screen takes from the felis core graph and from the compliance module. */
internal class ComplianceInjector(
    val coreComponent: CoreDependencies,
    val webViewManagerProvider: Provider<WebViewManager>,
) {
    interface CoreDependencies {
        fun connectivityObserver(): ConnectivityObserver

        fun displayObstructions(): DisplayObstructions
    }

    object Holder {
        /** Needs the felis core graph and ComplianceProvider.init to have been made. */
        val instance: ComplianceInjector
            get() {
                val component = ComplianceProvider.get().component
                val core = requireCoreComponent() as CoreComponentImpl
                return ComplianceInjector(
                    object : CoreDependencies {
                        override fun connectivityObserver(): ConnectivityObserver = core.networkObserverProvider.get()

                        override fun displayObstructions(): DisplayObstructions = component.displayObstructions
                    },
                    component.webViewManagerProvider
                )
            }
    }
}

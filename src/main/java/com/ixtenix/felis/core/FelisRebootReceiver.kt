/*
 * Restarts scheduled work after the device reboots. On BOOT_COMPLETED it builds a RebootTaskRunner
 * and an AlarmRescheduler from the core component. It runs the task runner with the rescheduler on
 * a new background coroutine scope. On platforms below SDK 24 it also launches registration of the
 * network receiver. Intents with any other action are ignored.
 */
package com.ixtenix.felis.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import com.ixtenix.felis.errorreporting.FelisErrorReporting

import dagger.internal.DoubleCheck

import di.CoreComponentImpl
import di.requireCoreComponent

import component.ComponentHolder
import felis.RebootMarkers

import kotlinx.coroutines.launch

import reboot.AlarmRescheduler
import reboot.RebootTaskRunner

import scopes.createScope

public class FelisRebootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // The null-safe equals gives false for a null intent or action, so those broadcasts do
        // nothing.
        if (intent?.action.equals("android.intent.action.BOOT_COMPLETED")) {
            // The core component must already exist here; FelisInitProvider is where the component
            // and ComponentHolder.component are set.
            val runnerComponent = requireCoreComponent() as CoreComponentImpl
            // Reboot storage is a Dagger Lazy, so it is created only when the runner first reads
            // it.
            val rebootStorage = DoubleCheck.lazy(runnerComponent.rebootStorageProvider)
            val dispatcher = runnerComponent.dispatcherProvider.get()
            val rebootTaskRunner =
                RebootTaskRunner(
                    rebootStorage,
                    dispatcher,
                    runnerComponent.jsonParserProvider.get()
                )
            val jsonParser = runnerComponent.jsonParserProvider.get()
            val componentContext = runnerComponent.context
            val alarmRescheduler = AlarmRescheduler(
                componentContext,
                jsonParser
            )
            FelisErrorReporting.reportBreadcrumb(
                RebootMarkers.marker.name, "start"
            )
            val networkObserver = (ComponentHolder.component as CoreComponentImpl).networkObserverProvider.get()
            // Older platforms need explicit handling after a reboot.
            if (Build.VERSION.SDK_INT < 24) {
                networkObserver.scope.launch { networkObserver.registerReceiver() }
            }
            // The work runs on a new scope and onReceive does not wait for it, so the end
            // breadcrumb is reported as soon as the task is launched, not when it finishes.
            createScope(
                (requireCoreComponent() as CoreComponentImpl).backgroundDispatcherProvider.get(),
                "dispatcher"
            ).launch {
                rebootTaskRunner.run(alarmRescheduler)
            }
            FelisErrorReporting.reportBreadcrumb(
                RebootMarkers.marker.name, "end"
            )
        }
    }
}

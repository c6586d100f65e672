/*
 * Reports the device's physical orientation, corrected for whether its natural orientation is
 * portrait or landscape. start derives that natural orientation once from the current display
 * rotation and configuration, builds a sensor listener and subscribes to the lifecycle, which
 * enables the listener on resume and disables it on pause. The listener maps each raw angle
 * through getDeviceOrientation and calls the callback only when the result differs from the last
 * one, so start must run before any lifecycle event reaches this observer.
 */
package com.ixtenix.felis.ui.orientation

import android.content.Context
import android.content.res.Configuration
import android.hardware.SensorManager
import android.view.OrientationEventListener
import android.view.Surface
import android.view.WindowManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.funnetworks.util.Logger
import screenorientation.ScreenOrientation
import screenorientation.ScreenOrientation.DeviceOrientation
import screenorientation.ScreenOrientation.ScreenOrientationCallback
import screenorientation.ScreenOrientationConstants

class ScreenOrientationImpl : ScreenOrientation, DefaultLifecycleObserver {
    private lateinit var orientationEventListener: OrientationEventListener

    override fun start(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        listener: ScreenOrientationCallback
    ) {
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val config = context.resources.configuration
        val rotation: Int = manager.defaultDisplay.getRotation()
        // && binds tighter than ||, so this is two cases: rotation 0 with a landscape
        // configuration, or rotation 90 with a portrait one, both mean the unrotated screen is
        // landscape.
        val isNaturalLandscape =
            (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&
                config.orientation == Configuration.ORIENTATION_LANDSCAPE ||
                (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) &&
                config.orientation == Configuration.ORIENTATION_PORTRAIT

        Logger.info(
            ScreenOrientationConstants.TAG,
            "Detected " +
                    (if (isNaturalLandscape) "LANDSCAPE" else "PORTRAIT") +
                    " as the natural orientation of the device"
        )
        orientationEventListener =
            OrientationListener(context, this, isNaturalLandscape, listener)

        // If the owner is already resumed, addObserver replays onCreate through onResume at once,
        // so the listener is enabled immediately; it must be assigned above first.
        lifecycleOwner.lifecycle.addObserver(this)
    }

    override fun onResume(owner: LifecycleOwner) {
        orientationEventListener.enable()
    }

    override fun onPause(owner: LifecycleOwner) {
        orientationEventListener.disable()
    }

    // Maps the sensor angle to a device orientation; angles between the ranges give null
    private fun getDeviceOrientation(
        isNaturalLandscape: Boolean,
        orientation: Int
    ): DeviceOrientation? =
        if (orientation in ORIENTATION_90_MIN..ORIENTATION_90_MAX) {
            // For example, angle 90 gives ReverseLandscape on a natural-portrait device and
            // Portrait on a natural-landscape one.
            if (isNaturalLandscape) DeviceOrientation.Portrait else DeviceOrientation.ReverseLandscape
        } else if (orientation in ORIENTATION_270_MIN..ORIENTATION_270_MAX) {
            if (isNaturalLandscape) DeviceOrientation.ReversePortrait else DeviceOrientation.Landscape
        } else if (orientation in 0..ORIENTATION_0_MAX || orientation >= ORIENTATION_360_MIN) {
            // Upright wraps around 360: both 0 to 15 and 344 upward count, so 350 gives Portrait
            // on a natural-portrait device.
            if (isNaturalLandscape) DeviceOrientation.Landscape else DeviceOrientation.Portrait
        } else if (orientation in ORIENTATION_180_MIN..ORIENTATION_180_MAX) {
            if (isNaturalLandscape) DeviceOrientation.ReverseLandscape else DeviceOrientation.ReversePortrait
        } else {
            // Angles in the gaps, such as 40, and ORIENTATION_UNKNOWN (-1) when the device lies
            // flat, end up here.
            null
        }

    private class OrientationListener(
        context: Context,
        private val impl: ScreenOrientationImpl,
        private val isNaturalLandscape: Boolean,
        private val callback: ScreenOrientationCallback
    ) : OrientationEventListener(context, SensorManager.SENSOR_DELAY_UI) {
        /**
         * Starts as Portrait, so a first reading that maps to Portrait is not reported.
         */
        private var currentOrientation = DeviceOrientation.Portrait

        override fun onOrientationChanged(orientation: Int) {
            // A null mapping keeps the last reported orientation, so readings in the gaps do not
            // flip the result between neighbours.
            val orientation =
                impl.getDeviceOrientation(isNaturalLandscape, orientation) ?: return

            if (orientation != currentOrientation) {
                currentOrientation = orientation
                callback.onOrientationChanged(orientation)
            }
        }
    }

    /**
     * Angle bounds in degrees: each orientation gets a window around its angle, with unmapped gaps
     * between windows.
     */
    companion object {
        private const val ORIENTATION_0_MAX = 15
        private const val ORIENTATION_90_MIN = 75
        private const val ORIENTATION_90_MAX = 105
        private const val ORIENTATION_180_MIN = 165
        private const val ORIENTATION_180_MAX = 195
        private const val ORIENTATION_270_MIN = 255
        private const val ORIENTATION_270_MAX = 285
        private const val ORIENTATION_360_MIN = 344
    }
}

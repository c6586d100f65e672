/*
 * Shows a splash layout that can play a Lottie animation and a sound, then starts the intent from
 * getMainIntent and finishes. onCreate ends early when the launch is a new document or this
 * activity is not its task's root. Otherwise it looks up both raw resources by name and prepares
 * the player on a background dispatcher. Each onStart launches a coroutine that starts the
 * animation, waits for that preparation, starts the sound and calls openMainActivity without
 * waiting for the animation to end. openMainActivity navigates only while resumed, otherwise it
 * leaves a flag for onResume, and onStop cancels the run and releases the player.
 */
package com.ixtenix.felis.publisher.core

import activitylifecycle.ActivityComponentRegistry
import activitylifecycle.ActivityLifecycleLogger

import analytics.AnalyticsProvider

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Intent
import android.content.res.Configuration
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.airbnb.lottie.LottieAnimationView
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import com.ixtenix.gingersbirthdayfree.R

import coroutines.CoroutineDispatchers

import events.ExternalActivityEvent

import fullscreen.FullscreenContentHolder

import immersive.ImmersiveMode

import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import splash.SplashHelper
import splash.SplashLogging

import startup.StartupHelper

/**
 * Android splash activity.
 */
@SuppressLint("CustomSplashScreen")
abstract class BaseSplashActivity : AppCompatActivity() {

    /**
     * Holds the activity and the content view attached in onCreate; ImmersiveMode.apply reads both
     * on resume and on focus gain.
     */
    private val contentHolder = FullscreenContentHolder(this)
    /**
     * Stays 0 when getIdentifier finds no resource, and then the animation is skipped.
     */
    private var animationResId = 0
    private var audioResId = 0
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Set when openMainActivity runs while not resumed; onResume consumes it and onStart clears
     * it.
     */
    private var pendingOpenMain = false

    init {
        ActivityComponentRegistry.register(this) { this }
    }

    private val activityLifecycleLogger = ActivityLifecycleLogger(this, this.lifecycleScope)
    private lateinit var animationView: LottieAnimationView
    private val startupHelper = StartupHelper()
    private val splashHelper = SplashHelper(this)
    /**
     * Null when there is no audio resource; startAnimation awaits it so the sound starts only
     * after the player is prepared.
     */
    private var audioJob: Deferred<Unit>? = null
    private var animationJob: Job? = null
    /**
     * True only between onResume and onPause.
     */
    private var resumed = false
    private var unusedCounter = DEFAULT_FLAG


    companion object {
        const val DEFAULT_FLAG: Int = 0
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val analytics = AnalyticsProvider.get()
        val intentFlags = intent.flags
        // Bit test against DEFAULT_FLAG (0): any set FLAG_ACTIVITY_NEW_DOCUMENT bit makes this
        // true.
        val isTaskRootOpeningDocument: Boolean =
            (intentFlags and Intent.FLAG_ACTIVITY_NEW_DOCUMENT) != DEFAULT_FLAG


        if (isTaskRootOpeningDocument) {
            finishAndRemoveTask()
            // CLEAR_TOP with SINGLE_TOP reuses a running launcher activity instead of stacking a
            // new one; the !! throws if the package has no launch intent.
            packageManager.getLaunchIntentForPackage(packageName)!!.apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }.also {
                startActivity(it)
                // overridePendingTransition is deprecated from API 34, so the zero transition is
                // applied only below it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    overridePendingTransition(0, 0)
                }
            }

            val openingDocumentEvent =
                ExternalActivityEvent("NEW_DOCUMENT", null)
            analytics.logEvent(openingDocumentEvent)

            FelisErrorReporting.reportBreadcrumb(
                SplashLogging.logger.name,
                "onCreate (engine part) - finishing immediately, already running"
            )
            return
        }

        if (!isTaskRoot) {
            // Not the task root, finish immediately
            finish()

            val activityManager =
                getSystemService(ACTIVITY_SERVICE) as ActivityManager
            // Logs the base and top activity class names of the first app task, or two nulls if
            // there is none.
            val externalActivityEvent =
                activityManager.appTasks
                    .firstOrNull()
                    ?.taskInfo
                    ?.run {
                        ExternalActivityEvent(
                            this.baseActivity?.className,
                            this.topActivity?.className
                        )
                    } ?: ExternalActivityEvent(null, null)
            analytics.logEvent(externalActivityEvent)

            FelisErrorReporting.reportBreadcrumb(
                SplashLogging.logger.name,
                "onCreate (engine part) - finishing immediately, already running"
            )
            return
        }
        setContentView(R.layout.activity_splash)
        animationView = findViewById(R.id.splash_screen_animation)!!
        // getIdentifier returns 0 when the name is missing, which disables the animation here and
        // the audio below.
        animationResId =
            resources.getIdentifier("felis_splash_screen_lottie_animation", "raw", packageName)
        audioResId = resources.getIdentifier("felis_splash_screen_audio", "raw", packageName)
        if (audioResId != 0) {
            audioJob = lifecycleScope.async { prepareAudioPlayer() }
        }

        // The exit animation listener is skipped on these Android 13 models
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && (Build.VERSION.SDK_INT != Build.VERSION_CODES.TIRAMISU ||
                    Build.MODEL !in arrayOf(
                "CPH2325",
                "CPH2219",
                "SM-A032F",
                "SM-A032M",
                "RMX3710",
                "RMX3195",
                "moto g13",
                "moto g23"
            ))) {
            // Reached on every model above API 33 and on API 33 only for models outside the list;
            // removing the view ends the system exit animation at once.
            splashScreen.setOnExitAnimationListener { splashScreenView -> splashScreenView.remove() }
        }
        val contentView = findViewById<View>(R.id.splash_screen_content_view)
        // Must run before onResume, which passes contentHolder.contentView to ImmersiveMode.
        contentHolder.attachContentView(contentView)
        activityLifecycleLogger.log("onCreate")
        startupHelper.onCreate(applicationContext)


        FelisErrorReporting.addMetadata(
            "O7",
            "animatedSplashScreenShown",
            true
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        activityLifecycleLogger.log("onConfigurationChanged")
        super.onConfigurationChanged(newConfig)
    }

    /**
     * @return A start activity intent for the real activity of the app (not the splash activity).
     */
    abstract fun getMainIntent(): Intent


    override fun onStart() {
        super.onStart()
        pendingOpenMain = false
        // A new run starts on every onStart because onStop cancels the previous one.
        animationJob = lifecycleScope.launch {
            startAnimation()
            openMainActivity()
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true

        ImmersiveMode.apply(contentHolder.activity, contentHolder.contentView)

        if (pendingOpenMain) {
            pendingOpenMain = false
            // Posted so that it runs on a later main-looper turn, after onResume has returned.
            Handler(Looper.getMainLooper()).post { openMainActivity() }
        }
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onStop() {
        super.onStop()
        // stopAnimation is not a suspend function, but both steps run in order inside one
        // coroutine on the lifecycle scope.
        lifecycleScope.launch {
            stopAnimation()
            releaseAudioPlayer()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // A second call does nothing when onStop already released the player, because the field is
        // nulled.
        releaseAudioPlayer()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Set the given intent as the new calling intent.
        setIntent(intent)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            ImmersiveMode.apply(contentHolder.activity, contentHolder.contentView)
        }
    }

    /**
     * Opens the main activity now, or once this activity is resumed again.
     */
    private fun openMainActivity() {
        // For example, if the activity is paused but not stopped when the run ends, the flag makes
        // the next onResume navigate instead.
        if (!resumed) {
            pendingOpenMain = true
        } else {
            startActivity(getMainIntent())
            finish()
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                overridePendingTransition(0, 0)
            }
        }
    }

    private suspend fun prepareAudioPlayer() {
        withContext(CoroutineDispatchers.get().background()) {
            // Created off the main thread; create returns null on failure, so player is nullable
            // here.
            val player = MediaPlayer.create(this@BaseSplashActivity, audioResId)
            // NonCancellable makes sure the player is either stored or released even if the scope
            // is cancelled while it is created.
            withContext(NonCancellable + Dispatchers.Main) {
                // onDestroy has already released the stored player by now, so a player created
                // this late is released directly.
                if (isDestroyed) {
                    player?.release()
                } else {
                    mediaPlayer = player
                }
            }
        }
    }

    @OptIn(DelicateCoroutinesApi::class)
    private fun releaseAudioPlayer() {
        // The field is cleared first, so a repeated call finds null and releases nothing twice.
        mediaPlayer?.let { player ->
            mediaPlayer = null
            // GlobalScope is used because lifecycleScope is cancelled on destroy, which could stop
            // this release from running.
            GlobalScope.launch(CoroutineDispatchers.get().background()) {
                player.release()
            }
        }
    }

    private suspend fun startAnimation() {
        withContext(Dispatchers.Main) {
            // Any id above 0 is a found raw resource.
            if (animationResId > 0) {
                animationView.setAnimation(animationResId)
                animationView.playAnimation()
            }
            // Suspends until preparation ends; mediaPlayer may still be null if creation failed.
            audioJob?.await()
            mediaPlayer?.start()
        }
    }

    private fun stopAnimation() {
        // Cancelling the run before openMainActivity stops navigation until the next onStart.
        animationJob?.let {
            it.cancel()
            animationJob = null
        }
        if (animationResId > 0) {
            animationView.cancelAnimation()
        }
    }
}

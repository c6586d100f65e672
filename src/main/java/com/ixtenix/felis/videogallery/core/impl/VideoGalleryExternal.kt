/*
 * Opens a video URL in an external app and reports the open and the return to the tracker. open
 * registers this object as an observer of the activity lifecycle and launches the app. The next
 * onResume, when the user comes back, unregisters it and tracks the close, once per open.
 */
package com.ixtenix.felis.videogallery.core.impl

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import urls.UrlChecker
import launcher.ExternalAppLauncher

class VideoGalleryExternal(
    private val activity: FragmentActivity,
    private val tracker: VideoGalleryTracker,
) : VideoGallery, DefaultLifecycleObserver {

    private var observing: Boolean = false

    override fun canHandle(url: String): Boolean = UrlChecker.isSupportedUrl(url)

    override fun open(url: String, preClickUrl: String?) {
        activity.lifecycle.addObserver(this)

        tracker.trackOpen(
            preClickUrl,
            VideoGalleryTracker.OpenTarget.ExternalApp,
            url
        )

        // This is set only after addObserver. When the activity is already resumed, the lifecycle
        // replays onResume to the new observer straight away, and this flag must not yet be true
        // at that moment.
        observing = true
        ExternalAppLauncher.launch(activity, url)
    }

    /**
     * This is ignored unless an open is pending, so unrelated resumes never track a close.
     */
    override fun onResume(owner: LifecycleOwner) {
        if (observing) {
            activity.lifecycle.removeObserver(this)
            observing = false

            tracker.trackClose()
        }
    }
}

/*
 * Opens YouTube URLs outside the app and tracks the visit: open records the open, then the next
 * resume of the activity is taken as the user's return and tracked as the close. The observer
 * subscription lasts only from open to that resume.
 */
package com.ixtenix.felis.videogallery.core.impl

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import urls.UrlOpener

/**
 * The videogallery implementation used for opening YouTube URLs
 */
internal class VideoGalleryYouTube(
    private val activity: FragmentActivity,
    private val tracker: VideoGalleryTracker
) : DefaultLifecycleObserver, VideoGallery {
    private var opened: Boolean = false

    override fun canHandle(url: String): Boolean =
        YOUTUBE_URL_REGEX.matches(url)

    override fun open(url: String, referrer: String?) {
        activity.lifecycle.addObserver(this)
        tracker.trackOpen(referrer, VideoGalleryTracker.VideoGallerySource.Youtube, url)

        // Set after addObserver: if the activity is already resumed, the replayed onResume sees
        // false and does not track a close at once.
        opened = true
        UrlOpener.open(url, activity)
    }

    override fun onCreate(owner: LifecycleOwner) {}
    override fun onStart(owner: LifecycleOwner) {}

    override fun onResume(owner: LifecycleOwner) {
        if (opened) {
            // Unsubscribing and clearing the flag stop later resumes from tracking extra closes.
            activity.lifecycle.removeObserver(this)

            opened = false
            tracker.trackClose()
        }
    }

    override fun onPause(owner: LifecycleOwner) {}
    override fun onStop(owner: LifecycleOwner) {}
    override fun onDestroy(owner: LifecycleOwner) {}

    companion object {
        private val YOUTUBE_URL_REGEX =
            Regex("^(http(s)?://)?((w){3}.)?youtu(be|.be)?(\\.com)?/.+")
    }
}

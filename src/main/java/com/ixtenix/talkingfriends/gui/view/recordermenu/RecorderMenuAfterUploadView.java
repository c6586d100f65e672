/*
 * Holds the title, description, id and URL of one uploaded video, all set at construction and
 * never changed. getView inflates the panel on the first call and reuses it after that; its share
 * button sends the link as plain text through a chooser. toGalleryObject turns the same fields,
 * plus a thumbnail URL, into an entry for the video sharing gallery.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixtenix.talkingfriends.R;
import com.ixtenix.talkingfriends.gui.view.videosharinggallery.VideoSharingGalleryObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the recorder menu shows once a video is uploaded: the video's title and link, and a button
 * to share the link.
 */
public class RecorderMenuAfterUploadView {

    private final RecorderMenuView recorderMenuView;
    private final String videoTitle;
    private final String videoDescription;
    private final String videoId;
    private final String videoUrl;
    private View view;

    public RecorderMenuAfterUploadView(RecorderMenuView recorderMenuView, String videoTitle,
                                       String videoDescription, String videoId, String videoUrl) {
        this.recorderMenuView = recorderMenuView;
        this.videoTitle = videoTitle;
        this.videoDescription = videoDescription;
        this.videoId = videoId;
        this.videoUrl = videoUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    /** The uploaded video as an entry of the video sharing gallery, or null when it lacks a field. */
    public VideoSharingGalleryObject toGalleryObject(String thumbnailUrl) {
        try {
            // The fields are put under the gallery's JSON keys and read back by the gallery's own
            // parser, so the entry is built the way parsed gallery lists are.
            return VideoSharingGalleryObject.parseJSONVideoListObject(new JSONObject().put("videoId", videoId)
                    .put("videoUrl", videoUrl).put("thumbnailUrl", thumbnailUrl).put("title", videoTitle)
                    .put("description", videoDescription));
        } catch (JSONException e) {
            // A JSONException drops the entry, and setAfterUploadView then skips adding it to the
            // user's list.
            return null;
        }
    }

    public View getView() {
        if (view == null) {
            // Inflated with the recorder menu's activity and no parent, because setAfterUploadView
            // adds it to its own container.
            view = View.inflate(recorderMenuView.activity, R.layout.recorder_menu_after_upload, null);
            ((TextView) view.findViewById(R.id.afterUploadTitle)).setText(videoTitle);
            ((TextView) view.findViewById(R.id.afterUploadUrl)).setText(videoUrl);
            view.findViewById(R.id.afterUploadShare).setOnClickListener(v -> shareLink());
        }
        return view;
    }

    private void shareLink() {
        Intent share = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, videoTitle)
                .putExtra(Intent.EXTRA_TEXT, videoDescription == null ? videoUrl : videoDescription + " " + videoUrl);
        try {
            // A chooser with no title makes the user pick the target app every time.
            recorderMenuView.activity.startActivity(Intent.createChooser(share, null));
        } catch (ActivityNotFoundException e) {
            // nothing can share text
        }
    }
}

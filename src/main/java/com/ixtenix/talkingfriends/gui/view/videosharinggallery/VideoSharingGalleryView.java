package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.R;
import com.ixtenix.talkingfriends.ViewHandler;
import com.ixtenix.talkingfriends.gui.view.AbstractMainViewHelper;

import java.util.List;

/**
 * The video sharing gallery: the user's uploaded videos, then the top list of videos other players
 * shared, one row per video not removed (shown rows are marked visible); a tap opens the video.
 */
public class VideoSharingGalleryView extends AbstractMainViewHelper {

    private LinearLayout listView;
    /** Registered while the gallery shows: back closes it, as it closes the shown soft view. */
    private final ViewHandler backHandler = new ViewHandler() {
        @Override
        public boolean onBackPressed() {
            VideoSharingGalleryView.this.hideView();
            return false;
        }
    };

    public VideoSharingGalleryView(MainProxy main, Integer viewId) {
        super(main, viewId);
    }

    @Override
    protected void onViewFound(View view) {
        listView = view.findViewById(R.id.videoGalleryList);
        view.findViewById(R.id.videoGalleryClose).setOnClickListener(v -> hideView());
    }

    @Override
    protected synchronized boolean showViewInternal() {
        boolean shown = super.showViewInternal();
        if (shown) {
            main.registerViewHandler(backHandler);
            listView.removeAllViews();
            fillList(VideoSharingGallery.getInstance().getMyList());
            fillList(VideoSharingGallery.getInstance().getTopList());
        }
        return shown;
    }

    @Override
    protected synchronized boolean hideViewInternal() {
        main.unregisterViewHandler(backHandler);
        return super.hideViewInternal();
    }

    private void fillList(List<VideoSharingGalleryObject> videos) {
        if (videos == null) {
            return;
        }
        synchronized (videos) { // the gallery's lists are synchronized lists
            for (final VideoSharingGalleryObject video : videos) {
                if (video.isRemoved()) {
                    continue;
                }
                video.setVisible(true);
                TextView row = new TextView(main);
                row.setText(video.getTitle());
                row.setOnClickListener(v -> openVideo(video));
                listView.addView(row);
            }
        }
    }

    private void openVideo(VideoSharingGalleryObject video) {
        if (video.getVideoUrl() == null) {
            return;
        }
        try {
            main.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(video.getVideoUrl())));
        } catch (ActivityNotFoundException e) {
            // nothing plays the video
        }
    }
}

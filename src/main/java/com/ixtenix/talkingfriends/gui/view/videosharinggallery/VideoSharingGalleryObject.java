/*
 * Holds one gallery video as read from server JSON or from stored Gson arrays, plus per-session UI
 * state in transient fields that Gson neither writes nor reads. parseJSONVideoListObject maps a
 * JSONObject through Gson and accepts it only when the id, video URL, thumbnail URL and title are
 * all non-empty. The user's own vote is kept apart from the server counts and added when the
 * counts are read.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.google.gson.Gson;

import org.json.JSONObject;

public class VideoSharingGalleryObject implements NonObfuscatable {

	/**
	 * 1 after a thumbs-up, -1 after a thumbs-down, 0 if unrated; transient, so it resets whenever
	 * the object is loaded again.
	 */
	private transient int userThumbsCount = 0;
	
	private String videoId;
	private String videoUrl;
	private String thumbnailUrl;
	private String title;
	private String description;
	private String author;
	private int duration;
	private long viewCount;
	private int thumbsUpCount;
	private int thumbsDownCount;
	
	private String promoText;
	private String promoUrl;
	private String impUrl;
	private String clickUrl;	

	private transient boolean impressionShown;
	private transient boolean removed;
	private transient boolean visible;

	/**
	 * Returns null when Gson throws or any of the four required strings is null or empty.
	 */
	public static VideoSharingGalleryObject parseJSONVideoListObject(
			JSONObject json) {
		VideoSharingGalleryObject object = null;
		Gson gson = new Gson();
		try {
			object = gson.fromJson(json.toString(),
					VideoSharingGalleryObject.class);
			if (checkForInvalidStrings(object)) {
				return object;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(e.getMessage());
		}
		return null;
	}

	private static boolean checkForInvalidStrings(
			VideoSharingGalleryObject object) {
		return object.videoId != null && !object.videoId.equals("")
				&& object.videoUrl != null && !object.videoUrl.equals("")
				&& object.thumbnailUrl != null && !object.thumbnailUrl.equals("")
				&& object.title != null && !object.title.equals("");
	}

	/**
	 * Adds the user's vote to the server count: with thumbsUpCount 10 and a thumbs-up this returns
	 * 11. A later thumbs-down moves the extra vote to getThumbsDownCount, so at most one of the
	 * two counts is raised.
	 */
	public int getThumbsUpCount() {
		return (userThumbsCount > 0) ? (thumbsUpCount + 1) : thumbsUpCount;
	}

	public int getThumbsDownCount() {
		return (userThumbsCount < 0) ? (thumbsDownCount + 1) : thumbsDownCount;
	}

	public void rateThumbsUp() {
		 userThumbsCount = 1;
	}

	public void rateThumbsDown() {
		userThumbsCount = -1;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getAuthor() {
		return author;
	}

	public int getDuration() {
		return duration;
	}

	public long getViewCount() {
		return viewCount;
	}

	public boolean isRemoved() {
		return removed;
	}

	public void setRemoved(boolean removed) {
		this.removed = removed;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String getPromoText() {
		return this.promoText;
	}

	public String getPromoUrl() {
		return this.promoUrl;
	}

	public boolean isImpressionShown() {
		return impressionShown;
	}

	public void setImpressionShown(boolean impressionShown) {
		this.impressionShown = impressionShown;
	}
	
	public String getImpUrl() {
		return this.impUrl;
	}

	public String getClickUrl() {
		return this.clickUrl;
	}

}

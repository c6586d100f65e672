package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto;

import com.squareup.moshi.Json;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Video object of an impression. Skip is an Integer so it can be left null, while width, height
 * and position always carry a number. The lists and arrays are stored and returned as the same
 * instances that were passed in.
 */
@Keep
public class Video {
    // List of content MIME types supported
	private List<String> mimes;

    // Array of supported video protocols
	private int[] protocols;

    // Width of the player
	@Json(name = "w")
    private int width;

    // Height of the player
	@Json(name = "h")
    private int height;

    // Array of supported API frameworks
    private int[] api;

    // Ad Placement position on screen
	@Json(name = "pos")
    private int positionOnScreen;

    // Indicates if the player will allow the video to be skipped.
    private Integer skip;

    public Video(List<String> mimes, int[] protocols,
				 int width, int height, int[] api, int positionOnScreen, Integer skip) {
        this.mimes = mimes;
        this.protocols = protocols;
        this.width = width;
        this.height = height;
        this.api = api;
        this.positionOnScreen = positionOnScreen;
        this.skip = skip;
    }

    public int[] getApi() {
        return api;
    }

    public int getHeight() {
        return height;
    }

    public List<String> getMimes() {
        return mimes;
    }

    public int getPositionOnScreen() {
        return positionOnScreen;
    }

    public int[] getProtocols() {
        return protocols;
    }

    public Integer getSkip() {
        return skip;
    }

    public int getWidth() {
        return width;
    }
}

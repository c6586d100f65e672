/*
 * Moshi-mapped banner object of a bid request, written with the JSON names w, h, pos and battr for
 * size, position and blocked creative attributes. The constructor fixes every value except battr,
 * which its setter can also replace.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto;

import com.ixtenix.felis.core.rtb.dto.BannerFormat;
import com.squareup.moshi.Json;

import androidx.annotation.Keep;

import java.util.Arrays;
import java.util.List;

/**
 * Define banner object in imp
 */

@Keep
public class Banner {
    /**
     * Stored and returned as the same list reference passed to the constructor.
     */
    private List<BannerFormat> format;
    // width of impression area
    @Json(name = "w")
    private int width;
    @Json(name = "h")
    private int height;
    private int[] api;

    @Json(name = "pos")
    private int positionOnScreen;

    @Json(name = "battr")
    private List<Integer> blockedCreativeAttributes = null;

    public Banner(List<BannerFormat> format, int width, int height,
                  int[] api, int positionOnScreen, boolean hasBlockedAttributes) {
        this.format = format;
        this.api = api;
        this.width = width;
        this.height = height;
        this.positionOnScreen = positionOnScreen;

        // When the flag is false, battr stays null. When it is true, battr gets a fixed-size list
        // of five codes whose elements can be set but not added or removed.
        if (hasBlockedAttributes) {
            blockedCreativeAttributes = Arrays.asList(1, 2, 6, 7, 15);
        }
    }

    public int[] getApi() {
        return api;
    }

    public List<Integer> getBlockedCreativeAttributes() {
        return blockedCreativeAttributes;
    }

    public List<BannerFormat> getFormat() {
        return format;
    }

    public int getHeight() {
        return height;
    }

    public int getPositionOnScreen() {
        return positionOnScreen;
    }

    public int getWidth() {
        return width;
    }

    public void setBlockedCreativeAttributes(List<Integer> blockedCreativeAttributes) {
        this.blockedCreativeAttributes = blockedCreativeAttributes;
    }
}

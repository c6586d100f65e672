package com.ixtenix.talkingfriends.view.roulette.slice;

import android.content.Context;

import com.ixtenix.talkingfriends.addon.AddOn;

/**
 * A slice that wins an add-on, drawn from layers: the bottom layer and the add-on's icon (from
 * pathToIcon, scaled by sliceIconScaleRatio of the slice width, moved down by sliceIconYOffsetRatio
 * of the slice height and turned by sliceIconRotation degrees), both cut to the mask, then the top
 * layer.
 */
public class RouletteSliceCustomIcon extends RouletteSlice {

    private AddOn addOn;
    private String pathToIcon;
    private int sliceBitmapRID;
    private int sliceBitmapLayerBottemRID;
    private int sliceMaskBitmapRID;
    private float sliceIconRotation;
    private float sliceIconScaleRatio = 1f;
    private float sliceIconYOffsetRatio;

    public RouletteSliceCustomIcon(Context context) {
        super(context);
    }

    public AddOn getAddOn() {
        return addOn;
    }

    public void setAddOn(AddOn addOn) {
        this.addOn = addOn;
    }

    public String getPathToIcon() {
        return pathToIcon;
    }

    public void setPathToIcon(String pathToIcon) {
        this.pathToIcon = pathToIcon;
    }

    /** The top layer. */
    public int getSliceBitmapRID() {
        return sliceBitmapRID;
    }

    public void setSliceBitmapRID(int sliceBitmapRID) {
        this.sliceBitmapRID = sliceBitmapRID;
    }

    public int getSliceBitmapLayerBottemRID() {
        return sliceBitmapLayerBottemRID;
    }

    public void setSliceBitmapLayerBottemRID(int sliceBitmapLayerBottemRID) {
        this.sliceBitmapLayerBottemRID = sliceBitmapLayerBottemRID;
    }

    public int getSliceMaskBitmapRID() {
        return sliceMaskBitmapRID;
    }

    public void setSliceMaskBitmapRID(int sliceMaskBitmapRID) {
        this.sliceMaskBitmapRID = sliceMaskBitmapRID;
    }

    public float getSliceIconRotation() {
        return sliceIconRotation;
    }

    public void setSliceIconRotation(float sliceIconRotation) {
        this.sliceIconRotation = sliceIconRotation;
    }

    public float getSliceIconScaleRatio() {
        return sliceIconScaleRatio;
    }

    public void setSliceIconScaleRatio(float sliceIconScaleRatio) {
        this.sliceIconScaleRatio = sliceIconScaleRatio;
    }

    public float getSliceIconYOffsetRatio() {
        return sliceIconYOffsetRatio;
    }

    public void setSliceIconYOffsetRatio(float sliceIconYOffsetRatio) {
        this.sliceIconYOffsetRatio = sliceIconYOffsetRatio;
    }

    @Override
    public String toString() {
        return "RouletteSliceCustomIcon[" + addOn + "]";
    }
}

/*
 * Holds the reward wheel's settings as plain fields with getters and setters: drawable and raw
 * resource ids, popup text color and typeface, slice art and icon placement values, and two slice
 * lists. Each resource field starts at the library's own resource, so a game sets only what it
 * replaces. getCurrentRewardPermutation picks one list by the usingPushPermutation flag, and
 * isReady needs both lists filled, so both list setters must be called before the wheel counts as
 * ready. No setter checks its value, and lists are stored as given.
 */
package com.ixtenix.talkingfriends.view.roulette;

import android.graphics.Color;
import android.graphics.Typeface;

import com.ixtenix.talkingfriends.view.roulette.slice.RouletteSlice;
import com.ixtenix.talkingfriendslib.roulette.R;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * What the reward wheel shows and plays: its art, sounds and popup style (defaults: the library's
 * own resources; a game sets its own), and the two slice lists built from the grid: the normal one
 * and the one for a start from a push notification.
 */
public class RouletteConfig {

    /** Side of the wheel the pointer (and the middle image's tip) is on. */
    public enum RouletteMiddleOrientation {
        /**
         * UP is the default, see middleOrientation.
         */
        DOWN, UP, LEFT, RIGHT
    }

    /**
     * Stored and returned by reference, so later edits to the list passed in change the slices
     * shown.
     */
    private LinkedList<RouletteSlice> rewardPermutationNormal;
    private LinkedList<RouletteSlice> rewardPermutationPush;
    /**
     * Only stored here; it does not switch lists itself, since getCurrentRewardPermutation reads
     * usingPushPermutation alone.
     */
    private boolean showPushPermutationOnNextStart;
    /**
     * True makes getCurrentRewardPermutation return the push list; false, the default, the normal
     * one.
     */
    private boolean usingPushPermutation;
    /**
     * False by default, so add-on icons are not fetched unless a game turns this on.
     */
    private boolean downloadCustomSliceIcons;

    private int rouletteBackgroundRID = R.drawable.roulette_background;
    private int rouletteMiddleRID = R.drawable.roulette_middle;
    private int rouletteMiddleShineRID = R.drawable.roulette_middle_shine;
    /**
     * Pointer on top unless a game sets another side.
     */
    private RouletteMiddleOrientation middleOrientation = RouletteMiddleOrientation.UP;
    /**
     * False by default: the middle images stay where the layout puts them.
     */
    private boolean offsetCenterImage;

    /**
     * Each sound defaults to the library's raw resource of the same role.
     */
    private int rouletteClickSoundRID = R.raw.roulette_click;
    private int rouletteBellSoundRID = R.raw.roulette_bell;
    private int roulettePopupWinSoundRID = R.raw.roulette_popup_win;
    private int roulettePopupLoseSoundRID = R.raw.roulette_popup_lose;

    private int winPopupBackgroundRId = R.drawable.roulette_popup_win_background;
    private int winPopupRightRId = R.drawable.roulette_currency_icon;
    /**
     * Background of the lose popup, library default.
     */
    private int loosePopupRId = R.drawable.roulette_popup_lose_background;
    /**
     * White unless set.
     */
    private int roulettePopupTextColor = Color.WHITE;
    /**
     * Bold default typeface for the popup text.
     */
    private Typeface roulettePopupWinLooseTypeface = Typeface.DEFAULT_BOLD;

    /**
     * Arrays.asList gives a fixed-size list: get and set work, but add or remove throw
     * UnsupportedOperationException, so a game needing another count passes its own list.
     */
    private List<Integer> sliceCurrencyArrayRIDs = Arrays.asList(R.drawable.roulette_slice_currency_1,
            R.drawable.roulette_slice_currency_2, R.drawable.roulette_slice_currency_3);
    private int sliceEmptyRID = R.drawable.roulette_slice_empty;
    private int sliceCustomLayerTopRID = R.drawable.roulette_slice_custom_layer_top;
    private int sliceCustomLayerBottomRID = R.drawable.roulette_slice_custom_layer_bottom;
    private int sliceCustomMaskRID = R.drawable.roulette_slice_custom_mask;
    /**
     * Stored as fractions, 0.5 and 0.1 by default, not as pixel sizes.
     */
    private float sliceCustomIconScaleRatio = 0.5f;
    private float sliceCustomIconYOffsetRatio = 0.1f;
    /**
     * 0 by default, so no rotation unless a game sets one.
     */
    private float sliceCustomIconRotate;

    /** The wheel can be shown once both slice lists hold slices. */
    public boolean isReady() {
        // Both lists must be non-null and non-empty even if one is never used, since either can
        // become current through setUsingPushPermutation.
        return rewardPermutationNormal != null && !rewardPermutationNormal.isEmpty()
                && rewardPermutationPush != null && !rewardPermutationPush.isEmpty();
    }

    /** The list the wheel shows now. */
    public LinkedList<RouletteSlice> getCurrentRewardPermutation() {
        // Not guarded: if isReady was not checked, the chosen list may be null or empty.
        return usingPushPermutation ? rewardPermutationPush : rewardPermutationNormal;
    }

    public LinkedList<RouletteSlice> getRewardPermutationNormal() {
        return rewardPermutationNormal;
    }

    public void setRewardPermutationNormal(LinkedList<RouletteSlice> rewardPermutationNormal) {
        this.rewardPermutationNormal = rewardPermutationNormal;
    }

    public LinkedList<RouletteSlice> getRewardPermutationPush() {
        return rewardPermutationPush;
    }

    public void setRewardPermutationPush(LinkedList<RouletteSlice> rewardPermutationPush) {
        this.rewardPermutationPush = rewardPermutationPush;
    }

    public boolean isShowPushPermutationOnNextStart() {
        return showPushPermutationOnNextStart;
    }

    public void setShowPushPermutationOnNextStart(boolean showPushPermutationOnNextStart) {
        // Has no effect on getCurrentRewardPermutation; code reading this flag must also set
        // usingPushPermutation.
        this.showPushPermutationOnNextStart = showPushPermutationOnNextStart;
    }

    public boolean isUsingPushPermutation() {
        return usingPushPermutation;
    }

    public void setUsingPushPermutation(boolean usingPushPermutation) {
        // Switching takes effect at the next getCurrentRewardPermutation call; the lists
        // themselves are not touched.
        this.usingPushPermutation = usingPushPermutation;
    }

    /** Whether the icons of add-on slices are fetched into the cache when the grid is read. */
    public boolean getDownloadCustomSliceIcons() {
        return downloadCustomSliceIcons;
    }

    public void setDownloadCustomSliceIcons(boolean downloadCustomSliceIcons) {
        this.downloadCustomSliceIcons = downloadCustomSliceIcons;
    }

    public int getRouletteBackgroundRID() {
        return rouletteBackgroundRID;
    }

    public void setRouletteBackgroundRID(int rouletteBackgroundRID) {
        this.rouletteBackgroundRID = rouletteBackgroundRID;
    }

    public int getRouletteMiddleRID() {
        return rouletteMiddleRID;
    }

    public void setRouletteMiddleRID(int rouletteMiddleRID) {
        this.rouletteMiddleRID = rouletteMiddleRID;
    }

    public int getRouletteMiddleShineRID() {
        return rouletteMiddleShineRID;
    }

    public void setRouletteMiddleShineRID(int rouletteMiddleShineRID) {
        this.rouletteMiddleShineRID = rouletteMiddleShineRID;
    }

    public RouletteMiddleOrientation getMiddleOrientation() {
        return middleOrientation;
    }

    public void setMiddleOrientation(RouletteMiddleOrientation middleOrientation) {
        this.middleOrientation = middleOrientation;
    }

    /** Whether the middle images are moved to the wheel's centre when it is off the view's middle. */
    public boolean isOffsetCenterImage() {
        return offsetCenterImage;
    }

    public void setOffsetCenterImage(boolean offsetCenterImage) {
        this.offsetCenterImage = offsetCenterImage;
    }

    /** Raw sound played each time a slice passes the pointer. */
    public int getRouletteClickSoundRID() {
        return rouletteClickSoundRID;
    }

    public void setRouletteClickSoundRID(int rouletteClickSoundRID) {
        this.rouletteClickSoundRID = rouletteClickSoundRID;
    }

    /** Raw sound played when the wheel stops on a reward. */
    public int getRouletteBellSoundRID() {
        return rouletteBellSoundRID;
    }

    public void setRouletteBellSoundRID(int rouletteBellSoundRID) {
        this.rouletteBellSoundRID = rouletteBellSoundRID;
    }

    public int getRoulettePopupWinSoundRID() {
        return roulettePopupWinSoundRID;
    }

    public void setRoulettePopupWinSoundRID(int roulettePopupWinSoundRID) {
        this.roulettePopupWinSoundRID = roulettePopupWinSoundRID;
    }

    public int getRoulettePopupLoseSoundRID() {
        return roulettePopupLoseSoundRID;
    }

    public void setRoulettePopupLoseSoundRID(int roulettePopupLoseSoundRID) {
        this.roulettePopupLoseSoundRID = roulettePopupLoseSoundRID;
    }

    public int getWinPopupBackgroundRId() {
        return winPopupBackgroundRId;
    }

    public void setWinPopupBackgroundRId(int winPopupBackgroundRId) {
        this.winPopupBackgroundRId = winPopupBackgroundRId;
    }

    /** Icon shown right of the amount in the win popup. */
    public int getWinPopupRightRId() {
        return winPopupRightRId;
    }

    public void setWinPopupRightRId(int winPopupRightRId) {
        this.winPopupRightRId = winPopupRightRId;
    }

    public int getLoosePopupRId() {
        return loosePopupRId;
    }

    public void setLoosePopupRId(int loosePopupRId) {
        this.loosePopupRId = loosePopupRId;
    }

    public int getRoulettePopupTextColor() {
        return roulettePopupTextColor;
    }

    public void setRoulettePopupTextColor(int roulettePopupTextColor) {
        this.roulettePopupTextColor = roulettePopupTextColor;
    }

    public Typeface getRoulettePopupWinLooseTypeface() {
        return roulettePopupWinLooseTypeface;
    }

    public void setRoulettePopupWinLooseTypeface(Typeface roulettePopupWinLooseTypeface) {
        this.roulettePopupWinLooseTypeface = roulettePopupWinLooseTypeface;
    }

    /** Backgrounds the currency slices take turns with. */
    public List<Integer> getSliceCurrencyArrayRIDs() {
        // Returns the held list itself, not a copy.
        return sliceCurrencyArrayRIDs;
    }

    public void setSliceCurrencyArrayRIDs(List<Integer> sliceCurrencyArrayRIDs) {
        // Stored as given; its size decides how many backgrounds the currency slices alternate
        // between, and an empty list leaves none.
        this.sliceCurrencyArrayRIDs = sliceCurrencyArrayRIDs;
    }

    public int getSliceEmptyRID() {
        return sliceEmptyRID;
    }

    public void setSliceEmptyRID(int sliceEmptyRID) {
        this.sliceEmptyRID = sliceEmptyRID;
    }

    public int getSliceCustomLayerTopRID() {
        return sliceCustomLayerTopRID;
    }

    public void setSliceCustomLayerTopRID(int sliceCustomLayerTopRID) {
        this.sliceCustomLayerTopRID = sliceCustomLayerTopRID;
    }

    public int getSliceCustomLayerBottomRID() {
        return sliceCustomLayerBottomRID;
    }

    public void setSliceCustomLayerBottomRID(int sliceCustomLayerBottomRID) {
        this.sliceCustomLayerBottomRID = sliceCustomLayerBottomRID;
    }

    public int getSliceCustomMaskRID() {
        return sliceCustomMaskRID;
    }

    public void setSliceCustomMaskRID(int sliceCustomMaskRID) {
        this.sliceCustomMaskRID = sliceCustomMaskRID;
    }

    public float getSliceCustomIconScaleRatio() {
        return sliceCustomIconScaleRatio;
    }

    public void setSliceCustomIconScaleRatio(float sliceCustomIconScaleRatio) {
        this.sliceCustomIconScaleRatio = sliceCustomIconScaleRatio;
    }

    public float getSliceCustomIconYOffsetRatio() {
        return sliceCustomIconYOffsetRatio;
    }

    public void setSliceCustomIconYOffsetRatio(float sliceCustomIconYOffsetRatio) {
        this.sliceCustomIconYOffsetRatio = sliceCustomIconYOffsetRatio;
    }

    public float getSliceCustomIconRotate() {
        return sliceCustomIconRotate;
    }

    public void setSliceCustomIconRotate(float sliceCustomIconRotate) {
        this.sliceCustomIconRotate = sliceCustomIconRotate;
    }
}

/*
 * Holds the food count and four one-time reward flags (Facebook like, newsletter, push, YouTube
 * subscribe). Anyone can read them, but the mutators are package-private, so only code in the food
 * package can change them, and the copy constructor gives a separate object with the same values.
 */
package com.ixtenix.gingersbirthday.food;

import com.ixtenix.funnetworks.util.NonObfuscatable;

public class FoodState implements NonObfuscatable {

    private int number;
    private boolean facebookLikeRewarded;
    private boolean newsletterRewarded;
    private boolean pushRewarded;
    private boolean youtubeSubscribeRewarded;

    public FoodState() {}

    /**
     * Copies through the getters, so a null argument throws NullPointerException.
     */
    public FoodState(FoodState fs) {
        this(fs.getNumber(), fs.isFacebookLikeRewarded(), fs.isNewsletterRewarded(), fs.isPushRewarded(), fs.isYouTubeSubscribeRewarded());
    }

    public FoodState(int number, boolean facebookLikeRewarded, boolean newsletterRewarded, boolean pushRewarded, boolean youtubeSubscribeRewarded) {
        super();
        this.number = number;
        this.facebookLikeRewarded = facebookLikeRewarded;
        this.newsletterRewarded = newsletterRewarded;
        this.pushRewarded = pushRewarded;
        this.youtubeSubscribeRewarded = youtubeSubscribeRewarded;
    }

    /**
     * Adds x with no clamping: a count of 2 changed by -3 becomes -1.
     */
    void changeNumber(int x) {
        number += x;
    }

    public int getNumber() {
        return number;
    }

    public boolean isFacebookLikeRewarded() {
        return facebookLikeRewarded;
    }

    void setFacebookLikeRewarded(boolean facebookLikeRewarded) {
        this.facebookLikeRewarded = facebookLikeRewarded;
    }

    public boolean isNewsletterRewarded() {
        return newsletterRewarded;
    }

    void setNewsletterRewarded(boolean newsletterRewarded) {
        this.newsletterRewarded = newsletterRewarded;
    }

    public boolean isPushRewarded() {
        return pushRewarded;
    }

    void setPushRewarded(boolean pushRewarded) {
        this.pushRewarded = pushRewarded;
    }

    public boolean isYouTubeSubscribeRewarded() {
        return youtubeSubscribeRewarded;
    }

    void setYouTubeSubscribeRewarded(boolean youtubeSubscribeRewarded) {
        this.youtubeSubscribeRewarded = youtubeSubscribeRewarded;
    }

    @Override
    public String toString() {
        return "FoodState [number=" + number + ", facebookLikeRewarded=" + facebookLikeRewarded + ", newsletterRewarded=" + newsletterRewarded + ", pushRewarded=" + pushRewarded + ", youtubeSubscribeRewarded=" + youtubeSubscribeRewarded + "]";
    }

}

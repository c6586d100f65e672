package com.ixtenix.talkingfriends.ad.video;

import android.app.Activity;
import android.os.Bundle;

import o7.org.torroza.sourcekit.vast.VASTPlayer;

/**
 * Plays a video interstitial. Started with the extra "adInstance" (the key under which the ad was
 * put in {@link Comm}); the VAST player shows the video in its own screen, so this activity ends
 * once playback was started (or at once when the ad is gone).
 */
public class O7VideoAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Comm.CommIF ad = Comm.removeInstanceMapping(getIntent().getStringExtra("adInstance"));
        if (ad != null) {
            ad.registerTarget(this);
            VASTPlayer player = ad.getVastPlayer();
            if (player != null) {
                player.play();
            }
        }
        finish();
    }
}

package com.ixtenix.gingersbirthday;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.ixtenix.felis.publisher.core.BaseSplashActivity;

/**
 * Suppresses the lint warning for a custom splash-screen activity.
 */
@SuppressLint("CustomSplashScreen")
public final class SplashActivity extends BaseSplashActivity {

    @Override
    public final Intent getMainIntent() {
        // hands on what the game was opened with (e.g. the notification the player tapped)
        return new Intent(this, Main.class).putExtras(getIntent());
    }
}

package com.ixtenix.talkingfriends;

import android.content.Intent;

/**
 * A screen the main activity forwards its lifecycle, back key and activity results to while the
 * screen is registered. Each forwarding method returns false when the activity should not go on
 * with its own handling. The base tracks visibility; {@link #externalAppLaunched} marks that the
 * screen sent the user to another app (so the game resumes fully on return).
 */
public abstract class ViewHandler {
    protected boolean externalAppLaunched;

    private boolean visible;

    public void showView() {
        visible = true;
    }

    public void hideView() {
        visible = false;
    }

    public boolean isViewVisible() {
        return visible;
    }

    /** Back pressed while registered: the base lets the activity go on. */
    public boolean onBackPressed() {
        return true;
    }

    public boolean onResume() {
        return true;
    }

    public boolean onPause() {
        return true;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return true;
    }

    public void setExternalAppLaunched(boolean externalAppLaunched) {
        this.externalAppLaunched = externalAppLaunched;
    }
}

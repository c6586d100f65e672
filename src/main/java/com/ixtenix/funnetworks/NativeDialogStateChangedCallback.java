package com.ixtenix.funnetworks;

/**
 * Told when a native (Android) dialog covers the game and when it is gone again, so the game can
 * pause and resume.
 */
public interface NativeDialogStateChangedCallback {

    void onNativeDialogOpened();

    void onNativeDialogClosed();
}

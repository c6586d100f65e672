/*
 * Names the image sharing list's actions as constants usable wherever an Action is expected.
 */
package com.ixtenix.talkingfriends.gui.view.sharinglist;

import androidx.annotation.Keep;

import my.Action;

@Keep
public enum ImageSharingAction implements Action {
    START, BACK, CLOSE, BUTTON_DEFAULT, BUTTON_HARDCODED_GALLERY
}

/*
 * Names the image sharing list's actions as constants usable wherever an Action is expected.
 */
package com.ixtenix.talkingfriends.gui.view.sharinglist;

import androidx.annotation.Keep;

import com.ixtenix.talkingfriends.ui.state.UiAction;

@Keep
public enum ImageSharingAction implements UiAction {
    START, BACK, CLOSE, BUTTON_DEFAULT, BUTTON_HARDCODED_GALLERY
}

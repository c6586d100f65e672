/*
 * Action codes that InfoWebMainView.handleButtonClick switches on; each code opens either a page
 * from the app's assets or an outside link in the browser.
 */
package com.ixtenix.talkingfriends.gui.view.infowebview;

/** The buttons and links of the info screen. */
public final class InfoWebActions {
    public static final int BUTTON_HOW_TO_PLAY = 1;
    public static final int BUTTON_URL_SHOP = 2;
    public static final int BUTTON_URL_WEBSITE = 3;
    public static final int LINK_COPYRIGHT = 4;
    public static final int LINK_PRIVACY = 5;
    public static final int LINK_EULA = 6;

    private InfoWebActions() {
    }
}

package com.ixtenix.talkingfriends.gui.dialog;

import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.MainProxy;

/**
 * Answer of the push notification subscription question: logged as the user's choice, then
 * reported like any yes/no dialog. Subscribing itself is done by the push notifications' dialog.
 */
public class PushYesNoDialogCallback extends SimpleYesNoDialogCallback {

    public PushYesNoDialogCallback(MainProxy main, int id) {
        super(main, id);
    }

    @Override
    public void onYes() {
        Analytics.logEvent("PushNotifications", "subscribeDialog", "yes");
        super.onYes();
    }

    @Override
    public void onNo() {
        Analytics.logEvent("PushNotifications", "subscribeDialog", "no");
        super.onNo();
    }
}

/*
 * Checks that a message flagged as pending through the funnetworks UserSupportController is seen
 * by the app's controller. The test then checks that showMessageIfPending shows it as an alert
 * dialog and clears the stored flag, so it is shown only once.
 */
package com.ixtenix.talkingfriends.support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixtenix.talkingfriends.TestMainProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UserSupportControllerTest {

    @Test
    public void pendingMessageIsShownOnceThenCleared() {
        TestMainProxy main = Robolectric.buildActivity(TestMainProxy.class).create().get();
        // The flag is stored against the activity before the app's controller is read.
        com.ixtenix.funnetworks.usersupport.UserSupportController.setMessagePending(main, true);
        UserSupportController controller = main.getUserSupportController();
        assertTrue(controller.getPending());

        controller.showMessageIfPending();

        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // Read back through the same static API that set it.
        assertFalse(com.ixtenix.funnetworks.usersupport.UserSupportController.isMessagePending(main));
    }
}

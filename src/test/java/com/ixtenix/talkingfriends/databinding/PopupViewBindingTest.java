/*
 * Checks generated view bindings. PopupNotificationBinding inflates its layout with the checked
 * fields non-null and popupBubbleLayout a direct child of the root. PopupViewBinding.bind on a
 * root that lacks its children throws a NullPointerException whose message ends with the first
 * missing view, buttonWatchAnother.
 */
package com.ixtenix.talkingfriends.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixtenix.talkingfriends.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PopupViewBindingTest {

    @Test
    public void bindsEveryViewOfItsLayoutAndNamesTheFirstMissingOne() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        PopupNotificationBinding binding = PopupNotificationBinding.inflate(inflater);
        assertNotNull(binding.popupAmount);
        assertNotNull(binding.rewardTypeTextView);
        assertEquals(binding.getRoot(), binding.popupBubbleLayout.getParent());

        // a popup_view root without its children
        View incomplete = new RelativeLayout(RuntimeEnvironment.getApplication());
        // Giving the bare layout the expected id means the failure can only come from the missing
        // child views.
        incomplete.setId(R.id.popupBubbleLayout);
        try {
            PopupViewBinding.bind(incomplete);
            // Reached only if bind accepts the incomplete view.
            fail();
        } catch (NullPointerException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("buttonWatchAnother"));
        }
    }
}

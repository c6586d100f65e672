/*
 * Tests the image sharing list from picking an app to the send intent it starts. Choosing an
 * installed app's button starts an ACTION_SEND aimed at that app, carrying the picture and text,
 * and closes the list. A pre-click listener that returns true stops the send and leaves the list
 * open. The last test checks how SharingListObject.parseInput and filterByIntentsList turn
 * configured groups into at most one entry per group. The first two tests run on a PuzzleTestHost,
 * whose soft view placeholder holds the list, and read started activities from the host's
 * Robolectric shadow.
 */
package com.ixtenix.talkingfriends.gui.view.sharinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Pair;
import android.view.ViewGroup;

import com.ixtenix.talkingfriends.view.PuzzleTestHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = PuzzleTestHost.App.class)
public class ImageSharingListViewHelperTest {

    /**
     * Builds a bare ResolveInfo whose activity is named after the package plus ".Share", so
     * "com.b" gives "com.b.Share". The package and activity names are all the matching code needs
     * from it.
     */
    private static ResolveInfo app(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        return info;
    }

    @Test
    public void choosingAnAppSendsThePictureToIt() throws Exception {
        PuzzleTestHost host = PuzzleTestHost.create();
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.Share");
        // The component must be registered before a filter can be added for it.
        shadowOf(host.getPackageManager()).addActivityIfNotPresent(whatsApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/jpeg");
        // The ACTION_SEND filter for image/jpeg is what lets a share query with that type find
        // this activity.
        shadowOf(host.getPackageManager()).addIntentFilterForActivity(whatsApp, filter);
        ImageSharingListViewHelper helper = new ImageSharingListViewHelper(host, host.getSoftViewPlaceholder(), null);
        Uri picture = Uri.parse("file:///sdcard/puzzle.jpg");

        // The stream Uri, text and mime type passed here are the values the assertions below
        // expect in the started intent.
        helper.show("Title", "Look!", picture, "image/jpeg", "SharePostcardClicked", "set1/1.jpg");
        ViewGroup buttons = ((SharingListView) host.getSoftViewPlaceholder().getChildAt(0)).getButtonsListView();
        // the gallery, the one installed app and the system's pick for MMS (both hardcoded)
        assertEquals(3, buttons.getChildCount());
        // Child 1 is the installed app, as the component check below confirms.
        buttons.getChildAt(1).performClick();

        // getNextStartedActivity takes the first intent the host started, or null if none was
        // started.
        Intent sent = shadowOf(host).getNextStartedActivity();
        assertEquals(whatsApp, sent.getComponent());
        assertEquals(picture, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Look!", sent.getStringExtra(Intent.EXTRA_TEXT));
        // A completed send closes the list.
        assertFalse(helper.isShown());
    }

    @Test
    public void aHandledPreClickSendsNothing() {
        PuzzleTestHost host = PuzzleTestHost.create();
        ImageSharingListViewHelper helper = new ImageSharingListViewHelper(host, host.getSoftViewPlaceholder(), null);
        // Returning true marks the click as handled, so the helper must stop before building any
        // intent.
        helper.setOnPreButtonClicked((id, appItem) -> true);
        helper.setFileUri(Uri.parse("file:///sdcard/puzzle.jpg"));
        helper.setMimeType("image/jpeg");
        // The no-argument show uses the Uri and mime type set just above.
        helper.show();

        // Called directly with an item for a package the package manager does not know.
        helper.onButtonClicked(0, new SharingAppItem("WA", "", app("com.whatsapp")));

        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(helper.isShown());
    }

    @Test
    public void eachGroupTakesItsFirstInstalledAppAndHardcodedOnesNeedSomeApp() {
        // Entries are "GROUP:package" or a bare group name. "mail:com.b" counts toward the MAIL
        // group, so group names match regardless of case.
        java.util.LinkedList<SharingListObject> groups = SharingListObject.parseInput(
                new String[] { "MAIL:com.a", "mail:com.b", "GALLERY", "FB:com.facebook.katana" });
        ResolveInfo b = app("com.b");

        // Only com.b is installed. MAIL skips the absent com.a and takes com.b, GALLERY has no
        // package and is kept, and FB is dropped. Keys are (group, "") pairs in input order.
        LinkedHashMap<Pair<String, String>, ResolveInfo> found =
                SharingListObject.filterByIntentsList(groups, Arrays.asList(b));

        assertEquals(Arrays.asList(Pair.create("MAIL", ""), Pair.create("GALLERY", "")),
                new ArrayList<>(found.keySet()));
        assertEquals(b, found.get(Pair.create("MAIL", "")));
        // With no apps at all, even GALLERY is dropped.
        assertTrue(SharingListObject.filterByIntentsList(groups, new ArrayList<ResolveInfo>()).isEmpty());
    }
}

/*
 * Checks how PermissionController decides whether to ask for a permission, using a Robolectric
 * activity and a config that holds only the camera permission. askForPermission returns 1 for a
 * permission already granted and 3 when it goes on to ask. It returns 2 when the
 * one-ask-per-session rule or the stored ask limit holds back a non-crucial ask. Accepting the
 * explanation dialog sends the system request and raises the stored ask count.
 */
package com.ixtenix.funnetworks.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import permissions.ExplanationDialog;
import permissions.Permission;
import permissions.PermissionConfig;

@RunWith(RobolectricTestRunner.class)
public class PermissionControllerTest {
    private final Permission camera = new Permission(Manifest.permission.CAMERA, android.R.string.ok, android.R.string.cancel);
    private Activity activity;
    private PermissionController controller;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        controller = new PermissionController(activity, new PermissionConfig(camera));
    }

    @After
    public void tearDown() {
        // dialogShowing is a static flag shared by every controller, so it is reset after each
        // test to keep an explanation dialog from one test from leaking into the next.
        PermissionController.dialogShowing.set(false);
    }

    @Test
    public void grantedPermissionIsNotAsked() {
        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(1, controller.askForPermission(camera, false, true));
    }

    @Test
    public void acceptedExplanationCountsTheAskAndLimitsTheSession() {
        assertEquals(3, controller.askForPermission(camera, false, false));
        // Running the main looper lets the explanation dialog appear before getLatestDialog looks
        // for it.
        shadowOf(Looper.getMainLooper()).idle();
        ExplanationDialog dialog = (ExplanationDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling again lets the click's permission request reach the activity, whose shadow
        // records it as the last requested permission.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Manifest.permission.CAMERA,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The accepted explanation has raised the stored total for camera from 0 to 1.
        assertEquals(1, controller.getTotalAskCount(camera));
        // non-crucial: one ask per session
        assertEquals(2, controller.askForPermission(camera, false, false));
        // crucial permissions are asked again
        assertEquals(3, controller.askForPermission(camera, true, true));
    }

    @Test
    public void storedAskLimitBlocksOnlyNonCrucialAsks() {
        // Writes a count of 2 under the permission name plus "all", the key the limit is read
        // from; a count of 2 makes isAskLimitReached report true.
        controller.getPreferences().edit().putInt(Manifest.permission.CAMERA + "all", 2).commit();
        assertTrue(controller.isAskLimitReached(camera));
        // With the limit reached, a non-crucial ask returns 2 while a crucial one still returns 3.
        assertEquals(2, controller.askForPermission(camera, false, true));
        assertEquals(3, controller.askForPermission(camera, true, true));
    }
}

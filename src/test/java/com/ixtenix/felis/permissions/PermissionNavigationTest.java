/*
 * Drives the permission dialog and the system permission destination through felis navigation with
 * request code 7, and checks the result that reaches the requester. A destination listener added
 * in the before step acts as the requester. It records each request code it is called with, reads
 * the result stored under "Navigation.result" in the current back stack entry's saved state, and
 * claims only code 7. The dialog sends its result on the dismiss button or when it is left by a
 * pop, and the system permission destination sends its result on the activity's permission
 * callback. Every navigation step idles the main looper.
 */
package com.ixtenix.felis.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.NavHostFragment;

import com.ixtenix.felis.navigation.Navigation;
import com.ixtenix.felis.navigation.NavigationHost;
import com.ixtenix.felis.navigation.impl.NavigationResult;
import com.ixtenix.gingersbirthdayfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import permissionsupport.Parameters;
import permissionsupport.Permission;
import permissionsupport.SystemPermissionParameters;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PermissionNavigationTest {
    private static final int REQUEST_CODE = 7;

    private AppCompatActivity activity;
    private Navigation navigation;
    private NavHostFragment host;
    /**
     * requestCodes and results get one entry each per listener call, in step, so index 0 of both
     * belongs to the first call.
     */
    private final List<Integer> requestCodes = new ArrayList<>();
    private final List<NavigationResult> results = new ArrayList<>();

    @Before
    public void attachNavigation() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        navigation = NavigationHost.attach(activity);
        idle();
        host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.felis_navigation_host_fragment);
        NavController controller = host.getNavController();
        // The requester: takes results for its request code and reads them from the saved state.
        navigation.addDestinationListener(activity, requestCode -> {
            requestCodes.add(requestCode);
            // The result is not passed to the listener; it is read from the saved state of
            // whichever entry is current when the listener runs.
            results.add(controller.getCurrentBackStackEntry().getSavedStateHandle().get("Navigation.result"));
            // Returning true claims the result only for this test's code.
            return requestCode == REQUEST_CODE;
        });
    }

    @Test
    public void dismissButtonSendsCodeOneToTheRequesterOnce() {
        // With these parameters the dialog's icon view is expected to be GONE.
        PermissionDialogFragment dialog = openDialog(new Parameters(android.R.string.ok, android.R.string.cancel, android.R.string.yes, 0));
        View icon = dialog.requireDialog().findViewById(R.id.is_icon);
        assertEquals(View.GONE, icon.getVisibility());

        dialog.requireDialog().findViewById(R.id.bt_dismiss).performClick();
        idle();

        assertEquals(Integer.valueOf(R.id.felis_navigation_start_destination), navigation.getCurrentDestinationId());
        assertEquals(List.of(REQUEST_CODE), requestCodes);
        // The dismiss button yields result code 1 and no data, and the requester is called exactly
        // once.
        assertEquals(1, results.get(0).getResultCode());
        assertNull(results.get(0).getData());
    }

    @Test
    public void leavingWithoutAButtonSendsThePresetFixItCode() {
        openDialog(new Parameters(android.R.string.ok, 0, android.R.string.yes, 0));

        // Leaves by a pop rather than a button, which must still deliver a result, here code 2.
        navigation.popBackStack();
        idle();

        assertEquals(List.of(REQUEST_CODE), requestCodes);
        assertEquals(2, results.get(0).getResultCode());
    }

    @Test
    public void systemPromptAnswerReturnsWithTheGrantedFlag() {
        navigate(R.id.felis_action_system_permission, new SystemPermissionParameters(Manifest.permission.RECORD_AUDIO).toBundle());
        assertEquals(Integer.valueOf(R.id.felis_system_permission), navigation.getCurrentDestinationId());

        // Robolectric keeps the last permission request. Answering it with the same code and
        // permissions and a grant stands for the user allowing it.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        idle();

        assertEquals(Integer.valueOf(R.id.felis_navigation_start_destination), navigation.getCurrentDestinationId());
        assertEquals(Activity.RESULT_OK, results.get(0).getResultCode());
        assertTrue(results.get(0).getData().getBoolean("granted"));
        // The permission comes back as the parcelable Permission value RecordAudio, not as the
        // manifest string that was requested.
        assertEquals(Permission.RecordAudio, results.get(0).getData().getParcelable("permission"));
    }

    /**
     * Asserts that the dialog became the current destination, then finds it among the host's child
     * fragments; throws AssertionError if none is a PermissionDialogFragment.
     */
    private PermissionDialogFragment openDialog(Parameters parameters) {
        navigate(R.id.felis_action_permission_dialog, parameters.toBundle());
        assertEquals(Integer.valueOf(R.id.felis_permission_dialog), navigation.getCurrentDestinationId());
        for (Fragment fragment : host.getChildFragmentManager().getFragments()) {
            if (fragment instanceof PermissionDialogFragment) {
                return (PermissionDialogFragment) fragment;
            }
        }
        throw new AssertionError("no permission dialog shown");
    }

    /**
     * Passes REQUEST_CODE with every navigation, so the result comes back to the requester
     * listener under that code.
     */
    private void navigate(int actionId, Bundle arguments) {
        navigation.navigateWithDirections(new NavDirections() {
            @Override
            public int getActionId() {
                return actionId;
            }

            @Override
            public Bundle getArguments() {
                return arguments;
            }
        }, REQUEST_CODE);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

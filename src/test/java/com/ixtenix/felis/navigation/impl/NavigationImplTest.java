/*
 * Attaches the felis navigation to a plain AppCompatActivity and checks back handling while the
 * permission dialog is open. Back-press listeners are asked in the order they were added, and the
 * first one that returns true keeps the dialog. Listeners whose owner is only CREATED, or that
 * were removed, are skipped, and when nothing handles the press the pop leaves the dialog. idle
 * runs the main looper after each step so posted fragment transactions complete.
 */
package com.ixtenix.felis.navigation.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.navigation.NavDirections;

import com.ixtenix.felis.navigation.Navigation;
import com.ixtenix.felis.navigation.NavigationHost;
import com.ixtenix.gingersbirthdayfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import permissionsupport.Parameters;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NavigationImplTest {
    private AppCompatActivity activity;
    private Navigation navigation;
    private final List<String> asked = new ArrayList<>();
    /**
     * Records every value the visibility listener reports, in order, starting from the attach in
     * the before step.
     */
    private final List<Boolean> visibility = new ArrayList<>();

    @Before
    public void attachNavigation() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        navigation = NavigationHost.attach(activity);
        navigation.addVisibilityListener(activity, visibility::add);
        idle();
    }

    @Test
    public void listenersAreAskedInOrderAndTheFirstThatHandlesStopsThePop() {
        openDialog();
        // asked.add returns true, so "&& false" records "first" but returns false and passes the
        // press on. "second" returns true, which stops the chain, so "third" is never asked.
        navigation.addBackPressListener(activity, () -> asked.add("first") && false);
        navigation.addBackPressListener(activity, () -> asked.add("second"));
        navigation.addBackPressListener(activity, () -> asked.add("third"));

        assertTrue(navigation.popBackStack());
        idle();

        assertEquals(List.of("first", "second"), asked);
        // A handled press does not pop, so the dialog stays current.
        assertEquals(Integer.valueOf(R.id.felis_permission_dialog), navigation.getCurrentDestinationId());
    }

    @Test
    public void stoppedOrRemovedListenersAreSkippedAndTheBackStackIsPopped() {
        openDialog();
        // The owner's provider throws if it is called; the registry is set to CREATED, below
        // STARTED, so this listener is skipped.
        LifecycleRegistry stopped = LifecycleRegistry.createUnsafe(() -> { throw new UnsupportedOperationException(); });
        stopped.setCurrentState(Lifecycle.State.CREATED);
        LifecycleOwner stoppedOwner = () -> stopped;
        navigation.addBackPressListener(stoppedOwner, () -> asked.add("stopped"));
        Navigation.BackPressListener removed = () -> asked.add("removed");
        navigation.addBackPressListener(activity, removed);
        navigation.removeBackPressListener(removed);

        assertTrue(navigation.popBackStack());
        idle();

        assertEquals(List.of(), asked);
        assertEquals(Integer.valueOf(R.id.felis_navigation_start_destination), navigation.getCurrentDestinationId());
        // One true from opening the dialog and one false from leaving it.
        assertEquals(List.of(true, false), visibility);
        // At the start destination there is nothing left to pop.
        assertFalse(navigation.popBackStack());
    }

    private void openDialog() {
        navigation.navigateWithDirections(new NavDirections() {
            @Override
            public int getActionId() {
                return R.id.felis_action_permission_dialog;
            }

            @Override
            public Bundle getArguments() {
                // Arguments for the permission dialog; the zeros are passed as they are.
                return new Parameters(android.R.string.ok, android.R.string.cancel, 0, 0).toBundle();
            }
        }, null);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

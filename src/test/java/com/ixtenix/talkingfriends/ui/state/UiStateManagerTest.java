/*
 * Tests state switching in UiStateManager. Firing at a target state leaves the current one, enters
 * the target and delivers the action, naming the previous state as caller. Firing with no target
 * delivers to the current state. Firing at a null target leaves the current state with none
 * current. A last test checks that throwOnUnknownAction throws IllegalStateException.
 */
package com.ixtenix.talkingfriends.ui.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class UiStateManagerTest {

    /**
     * A single action is all the manager calls need here.
     */
    enum Action implements UiAction { GO }

    static class RecordingState extends UiState {
        final List<String> log = new ArrayList<>();

        @Override
        public void onAction(UiAction action, Object actionObject, UiState callerState) {
            log.add(action + "/" + actionObject + "/from " + callerState);
        }
    }

    @Test
    public void firingAtAnotherStateExitsTheCurrentOneAndNamesItAsCaller() {
        UiStateManager manager = new UiStateManager();
        RecordingState first = new RecordingState();
        RecordingState second = new RecordingState();

        // No state was current yet, so first's log names the caller as null.
        manager.fireAction(first, Action.GO, "a");
        // first is left, second is entered, and first is reported as the caller.
        manager.fireAction(second, Action.GO, "b");
        // Without a target the action goes to second, the current state.
        manager.fireAction(Action.GO);

        assertFalse(first.isEntered());
        assertTrue(second.isEntered());
        assertEquals("[GO/a/from null]", first.log.toString());
        assertEquals("[GO/b/from RecordingState, GO/null/from RecordingState]", second.log.toString());

        // no target: the current state is left and nothing receives an action
        manager.fireAction((UiState) null, null);
        assertFalse(second.isEntered());
        assertNull(manager.getCurrentState());
        manager.fireAction(Action.GO);
        // Still two entries: with no current state the action reaches nobody.
        assertEquals(2, second.log.size());
    }

    @Test(expected = IllegalStateException.class)
    public void unknownActionsAreProgrammingErrors() {
        new RecordingState().throwOnUnknownAction(Action.GO, null);
    }
}

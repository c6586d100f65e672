/*
 * Checks StateManager with two Step states that hand over to each other on action 1. fireAction
 * passes actions to the current state, and a different returned state causes exit on the old one
 * and enter on the new one with the same action. After stop, fireAction drops actions and returns
 * false until start resumes with an action. A shared log records every call in order.
 */
package com.ixtenix.gamelogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixtenix.engine.animation.AnimatingThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StateManagerTest {
    /**
     * Every Step appends here, so the final assertion checks the whole sequence of calls across
     * both states.
     */
    private final List<String> log = new ArrayList<>();

    /** Goes to next on action 1 and stays on any other action. */
    private class Step extends State {
        final String name;
        State next;

        Step(String name) {
            this.name = name;
        }

        @Override public void onEnter(Integer action, State previous) {
            // super runs State's own enter handling, on which the isEntered check later in the
            // test relies.
            super.onEnter(action, previous);
            log.add("enter " + name + " " + action);
        }

        @Override public void onExit(Integer action, State nextState) {
            super.onExit(action, nextState);
            log.add("exit " + name + " " + action);
        }

        @Override public State onAction(int action) {
            log.add(name + " " + action);
            // Returning this means no change, so no exit or enter is logged, as with action 2.
            return action == 1 ? next : this;
        }

        @Override public AnimatingThread newIdleAnimation() {
            return null;
        }
    }

    @Test
    public void actionsMoveBetweenStatesAndAreDroppedWhileStopped() {
        Step idle = new Step("idle");
        Step fall = new Step("fall");
        idle.next = fall;
        fall.next = idle;
        StateManager states = new StateManager();
        // The first changeState enters idle with a null action, which gives "enter idle null".
        states.changeState(idle);

        // Action 2 keeps idle current but still returns true, since a running manager delivers it.
        assertTrue(states.fireAction(2));
        assertTrue(states.fireAction(1));
        assertSame(fall, states.getCurrentState());
        // idle was exited when fall took over, so it no longer counts as entered.
        assertFalse(idle.isEntered());

        // paused: nothing reaches the state until the game runs again with the resume action
        states.stop();
        // While stopped, action 1 is dropped: fireAction returns false and nothing is logged.
        assertFalse(states.fireAction(1));
        // start(1) hands action 1 to fall, which moves back to idle, logging "fall 1", "exit fall
        // 1" and "enter idle 1".
        states.start(1);
        assertSame(idle, states.getCurrentState());
        assertEquals(List.of("enter idle null", "idle 2", "idle 1", "exit idle 1", "enter fall 1",
                "fall 1", "exit fall 1", "enter idle 1"), log);
    }
}

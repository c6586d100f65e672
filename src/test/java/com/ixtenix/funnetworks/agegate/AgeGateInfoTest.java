/*
 * Checks, on the Robolectric application, how AgeGateInfo turns a saved year of birth and the
 * grid's age limit into an AgeGateState, and which year of birth AgeGateUtil hands on. The user's
 * answer is saved with saveAgeGateAnswer and the limit with saveGridAgeGate; the state read back
 * depends on both, and the static callback on AgeGateState hears each change.
 */
package com.ixtenix.funnetworks.agegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixtenix.funnetworks.util.agegate.AgeGateUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgeGateInfoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The callback is static, so clearing it keeps the list from one test receiving state
        // changes made by another.
        AgeGateState.setAgeGateCallback(null);
    }

    /** The dialogs ask while the state is not answered; the grid's limit then decides passed or failed. */
    @Test
    public void theAnswerIsJudgedByTheGridLimitAndEachChangeIsTold() {
        List<Integer> told = new ArrayList<>();
        // Each value the callback gets is appended in order, so the last assertion sees both the
        // count and the sequence of changes.
        AgeGateState.setAgeGateCallback(told::add);
        assertEquals(AgeGateState.AGE_GATE_NOT_ANSWERED, AgeGateInfo.getAgeGateState(context));

        // turns 13 this year: old enough by the default limit, but the grid's limit is not known yet
        AgeGateInfo.saveAgeGateAnswer(context, Calendar.getInstance().get(Calendar.YEAR) - 13,
                GenderGateState.GENDER_GATE_UNDEFINED);
        // The answer alone gives GRID_LIMIT_PENDING: the local check passes by its default limit,
        // while the full check stays false until a grid limit is saved.
        assertEquals(AgeGateState.AGE_GATE_GRID_LIMIT_PENDING, AgeGateInfo.getAgeGateState(context));
        assertTrue(AgeGateInfo.isLocalAgeGatePassed(context));
        assertFalse(AgeGateInfo.isAgeGatePassed(context));

        // Born this year minus 13 means 13 at most, below a limit of 16, so the state fails and
        // the local check now follows the saved limit too.
        AgeGateInfo.saveGridAgeGate(context, 16, false, -1, GenderGateState.GENDER_GATE_UNDEFINED);
        assertEquals(AgeGateState.AGE_GATE_FAILED, AgeGateInfo.getAgeGateState(context));
        assertFalse(AgeGateInfo.isLocalAgeGatePassed(context));
        AgeGateInfo.saveGridAgeGate(context, 13, false, -1, GenderGateState.GENDER_GATE_UNDEFINED);
        assertTrue(AgeGateInfo.isAgeGatePassed(context));
        // Three saves, three changes: pending after the answer, failed at limit 16, passed at
        // limit 13.
        assertEquals(Arrays.asList(3, 2, 1), told);
    }

    /** The ads get the user's own year of birth, else the backend's, else 0. */
    @Test
    public void adsGetTheBackendYearOnlyWithoutALocalAnswer() {
        assertEquals(0, AgeGateUtil.getYearOfBirth(context));
        // The backend's year reaches the ads but is not an answer: the state stays NOT_ANSWERED.
        AgeGateInfo.saveGridAgeGate(context, 13, false, 1985, GenderGateState.GENDER_GATE_FEMALE);
        assertEquals(1985, AgeGateUtil.getYearOfBirth(context));
        assertEquals(AgeGateState.AGE_GATE_NOT_ANSWERED, AgeGateInfo.getAgeGateState(context));
        // A local answer then wins over the backend's year.
        AgeGateInfo.saveAgeGateAnswer(context, 2001, GenderGateState.GENDER_GATE_UNDEFINED);
        assertEquals(2001, AgeGateUtil.getYearOfBirth(context));
    }
}

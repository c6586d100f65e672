package com.ixtenix.funnetworks.agegate;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtenix.funnetworks.util.ResultCallback;

import java.util.Calendar;

/**
 * The age gate: the user's own answer (year of birth, gender), the answer the backend knows for
 * this user, and the age limit and force-show flag from the grid. All of it is kept in the grid
 * preferences ("prefs").
 */
public final class AgeGateInfo {
    static final String PREFS = "prefs";
    static final String KEY_YEAR_OF_BIRTH = "ageGateYearOfBirth";
    static final String KEY_GENDER = "ageGateGender";
    static final String KEY_BACKEND_YEAR_OF_BIRTH = "ageGateBackendYearOfBirth";
    static final String KEY_BACKEND_GENDER = "ageGateBackendGender";
    static final String KEY_AGE_LIMIT = "ageGateLimit";
    static final String KEY_FORCE_SHOW = "ageGateForceShow";

    /** Limit applied to the local answer while the grid has not sent one. */
    public static final int DEFAULT_AGE_LIMIT = 13;

    private AgeGateInfo() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /* -- writers -- */

    /** Stores the user's answer and tells the state callback the resulting state. */
    public static void saveAgeGateAnswer(Context context, int yearOfBirth, GenderGateState gender) {
        prefs(context).edit()
                .putInt(KEY_YEAR_OF_BIRTH, yearOfBirth)
                .putInt(KEY_GENDER, gender.getValue())
                .apply();
        AgeGateState.notifyChange(getAgeGateState(context));
    }

    /**
     * Stores the age gate part of a grid answer: the age limit, whether the gate must be shown
     * again, and the answer the backend has for the user (-1 / undefined when it has none).
     */
    public static void saveGridAgeGate(Context context, int ageLimit, boolean forceShow,
                                       int backendYearOfBirth, GenderGateState backendGender) {
        SharedPreferences.Editor editor = prefs(context).edit()
                .putInt(KEY_AGE_LIMIT, ageLimit)
                .putBoolean(KEY_FORCE_SHOW, forceShow);
        if (backendYearOfBirth < 0) {
            editor.remove(KEY_BACKEND_YEAR_OF_BIRTH).remove(KEY_BACKEND_GENDER);
        } else {
            editor.putInt(KEY_BACKEND_YEAR_OF_BIRTH, backendYearOfBirth)
                    .putInt(KEY_BACKEND_GENDER, backendGender.getValue());
        }
        editor.apply();
        AgeGateState.notifyChange(getAgeGateState(context));
    }

    /* -- readers -- */

    /** The year of birth the user gave (backend false) or the backend knows (true); -1 if none. */
    public static int getAgeGateYearOfBirth(Context context, boolean backend) {
        return prefs(context).getInt(backend ? KEY_BACKEND_YEAR_OF_BIRTH : KEY_YEAR_OF_BIRTH, -1);
    }

    public static GenderGateState getAgeGateUserGender(Context context, boolean backend) {
        return GenderGateState.fromValue(prefs(context).getInt(backend ? KEY_BACKEND_GENDER : KEY_GENDER,
                GenderGateState.GENDER_GATE_UNDEFINED.getValue()));
    }

    /** The user has answered the age gate on this device. */
    public static boolean haveAgeGateDefiniteResponse(Context context) {
        return getAgeGateYearOfBirth(context, false) >= 0;
    }

    /** The backend has an age gate answer for this user. */
    public static boolean isBackendAgeGateParameterPresent(Context context) {
        return getAgeGateYearOfBirth(context, true) >= 0;
    }

    /**
     * The local answer meets the age limit (the grid's, or {@link #DEFAULT_AGE_LIMIT} before the
     * grid sent one).
     */
    public static boolean isLocalAgeGatePassed(Context context) {
        int yearOfBirth = getAgeGateYearOfBirth(context, false);
        return yearOfBirth >= 0 && isOldEnough(yearOfBirth, prefs(context).getInt(KEY_AGE_LIMIT, DEFAULT_AGE_LIMIT));
    }

    public static boolean isAgeGatePassedLocally(Context context) {
        return isLocalAgeGatePassed(context);
    }

    /** Passed against the grid's age limit. */
    public static boolean isAgeGatePassed(Context context) {
        return getAgeGateState(context) == AgeGateState.AGE_GATE_PASSED;
    }

    public static boolean isAgeGateForceShow(Context context) {
        return prefs(context).getBoolean(KEY_FORCE_SHOW, false);
    }

    public static AgeGateState getAgeGateState(Context context) {
        int yearOfBirth = getAgeGateYearOfBirth(context, false);
        if (yearOfBirth < 0) {
            return AgeGateState.AGE_GATE_NOT_ANSWERED;
        }
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains(KEY_AGE_LIMIT)) {
            return AgeGateState.AGE_GATE_GRID_LIMIT_PENDING;
        }
        return isOldEnough(yearOfBirth, prefs.getInt(KEY_AGE_LIMIT, DEFAULT_AGE_LIMIT))
                ? AgeGateState.AGE_GATE_PASSED : AgeGateState.AGE_GATE_FAILED;
    }

    /** Ad tracking is enabled only for users who passed the age gate. */
    public static void getAdTrackingEnabledStatus(Context context, ResultCallback<Boolean> callback) {
        callback.onResult(isAgeGatePassed(context));
    }

    /** Whoever turns ageLimit this calendar year counts as old enough. */
    static boolean isOldEnough(int yearOfBirth, int ageLimit) {
        return Calendar.getInstance().get(Calendar.YEAR) - yearOfBirth >= ageLimit;
    }
}

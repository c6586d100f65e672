package com.ixtenix.funnetworks.util.agegate;

import android.content.Context;

import com.ixtenix.funnetworks.agegate.AgeGateInfo;

/** Age gate values as the ad libraries want them. */
public final class AgeGateUtil {

    private AgeGateUtil() {
    }

    /**
     * The user's year of birth: the answer given on this device, else the one the backend knows;
     * 0 when neither exists.
     */
    public static int getYearOfBirth(Context context) {
        int yearOfBirth = AgeGateInfo.getAgeGateYearOfBirth(context, false);
        if (yearOfBirth < 0) {
            yearOfBirth = AgeGateInfo.getAgeGateYearOfBirth(context, true);
        }
        return Math.max(yearOfBirth, 0);
    }
}

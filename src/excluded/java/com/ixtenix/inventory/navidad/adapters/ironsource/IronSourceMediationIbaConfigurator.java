/*
 * Turns the legislation service's consent and user data into the values passed to IronSource: a
 * consent flag, an age limited to 5 through 120, and a gender string. Each public method looks up
 * the IbaInfo for the given network and reads user data only when both the caller's isIba flag and
 * that info allow it; otherwise it returns the fallback of age 5 or "unknown". getInstance creates
 * one instance on its first call and returns that same instance afterwards.
 */
package com.ixtenix.inventory.navidad.adapters.ironsource;

import com.ixtenix.inventory.api.o7.legislation.IbaInfo;
import com.ixtenix.inventory.navidad.AppServices;

import java.util.Calendar;

/**
 * Maps the user's IBA data to the age and gender values passed to IronSource.
 */
public class IronSourceMediationIbaConfigurator {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static IronSourceMediationIbaConfigurator instance;
    static final String GENDER_FEMALE = "female";
    static final String GENDER_MALE = "male";
    static final String GENDER_UNKNOWN = "unknown";
    /**
     * Lower bound on the reported age, also used as the fallback when there is no consent or no
     * usable birth year.
     */
    static final int MIN_ALLOWED_AGE = 5;
    static final int MAX_ALLOWED_AGE = 120;

    private IronSourceMediationIbaConfigurator() { }

    public static IronSourceMediationIbaConfigurator getInstance() {
        if (instance == null) {
            instance = new IronSourceMediationIbaConfigurator();
        }
        return instance;
    }

    /**
     * Only the exact lowercase codes "m" and "f" are recognised; any other code, such as "M", maps
     * to "unknown", and the argument must not be null.
     */
    private String getGender(String gender) {
        if (gender.equals("m")) {
            return GENDER_MALE;
        } else if (gender.equals("f")) {
            return GENDER_FEMALE;
        }
        return GENDER_UNKNOWN;
    }

    /**
     * Age is the current calendar year minus the birth year, limited to [5, 120]; a birth year two
     * years back gives 2 and returns 5, one 130 years back returns 120, and a birth year of 0 or
     * less returns 5.
     */
    private int getAgeGroup(int yearOfBirth) {
        if (yearOfBirth > 0) {
            Calendar cal = Calendar.getInstance();
            int actualYear = cal.get(Calendar.YEAR);
            int age = actualYear - yearOfBirth;

            if (age < MIN_ALLOWED_AGE) {
                return MIN_ALLOWED_AGE;
            }

            if (age > MAX_ALLOWED_AGE) {
                return MAX_ALLOWED_AGE;
            }

            return age;
        }
        return MIN_ALLOWED_AGE;
    }

    public boolean isConsent(boolean isIba, AppServices appServices, String adNetworkName) {
        IbaInfo ibaInfo = appServices.getLegislationService().getIbaInfo(adNetworkName);
        return (isIba && ibaInfo.isIbaEnabled());
    }

    /**
     * Always returns a value within [5, 120], so callers need no range check of their own.
     */
    public int getAge(boolean isIba, AppServices appServices, String adNetworkName) {
        IbaInfo ibaInfo = appServices.getLegislationService().getIbaInfo(adNetworkName);
        if (isIba && ibaInfo.isIbaEnabled()) {
            int yearOfBirth = appServices.getLegislationService().getLegislationUserData().getYearOfBirth();
            return getAgeGroup(yearOfBirth);
        }
        return MIN_ALLOWED_AGE;
    }

    public String getGender(boolean isIba, AppServices appServices, String adNetworkName) {
        IbaInfo ibaInfo = appServices.getLegislationService().getIbaInfo(adNetworkName);

        if (isIba && ibaInfo.isIbaEnabled()) {
            String gender = appServices.getLegislationService().getLegislationUserData().getGender();

            // A null gender in the user data falls through to "unknown", the same result as having
            // no consent.
            if (gender != null) {
                return getGender(gender);
            }
        }
        return "unknown";
    }
}

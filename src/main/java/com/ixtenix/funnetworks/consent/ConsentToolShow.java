package com.ixtenix.funnetworks.consent;

import java.util.EnumSet;

/**
 * Why the consent tool is to be shown: SHOW at all, the first time (no decision stored yet), or
 * because providers joined since the last decision.
 */
public enum ConsentToolShow {
    SHOW,
    FIRST_TIME,
    NEW_PROVIDER;

    public static boolean isShow(EnumSet<ConsentToolShow> show) {
        return show.contains(SHOW);
    }

    public static boolean isFirstTime(EnumSet<ConsentToolShow> show) {
        return show.contains(FIRST_TIME);
    }

    public static boolean isNewProvider(EnumSet<ConsentToolShow> show) {
        return show.contains(NEW_PROVIDER);
    }
}

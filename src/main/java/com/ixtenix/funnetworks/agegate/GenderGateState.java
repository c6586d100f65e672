package com.ixtenix.funnetworks.agegate;

/**
 * Gender given at the age gate; the value is what is stored.
 */
public enum GenderGateState {
    GENDER_GATE_UNDEFINED(0),
    GENDER_GATE_FEMALE(1),
    GENDER_GATE_MALE(2);

    private final int value;

    GenderGateState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The state stored as value; unknown values are undefined. */
    public static GenderGateState fromValue(int value) {
        for (GenderGateState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return GENDER_GATE_UNDEFINED;
    }
}

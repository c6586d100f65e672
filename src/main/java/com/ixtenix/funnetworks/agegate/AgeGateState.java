package com.ixtenix.funnetworks.agegate;

/**
 * Where the user stands with the age gate. The value is what the state callback receives.
 */
public enum AgeGateState {
    /** The user has not answered the age gate yet. */
    AGE_GATE_NOT_ANSWERED(0),
    AGE_GATE_PASSED(1),
    AGE_GATE_FAILED(2),
    /** Answered, but the age limit has not come from the grid yet. */
    AGE_GATE_GRID_LIMIT_PENDING(3);

    /** Told about every state change. */
    public interface AgeGateCallback {
        void ageGateStateAction(int state);
    }

    private static volatile AgeGateCallback ageGateCallback;

    private final int value;

    AgeGateState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static void setAgeGateCallback(AgeGateCallback callback) {
        ageGateCallback = callback;
    }

    static void notifyChange(AgeGateState state) {
        AgeGateCallback callback = ageGateCallback;
        if (callback != null) {
            callback.ageGateStateAction(state.getValue());
        }
    }
}

// Stand-in for the Kidoz Android SDK error value; only the members this project calls.
package com.kidoz.sdk.api.general;

public class KidozError {
    private final int errorCode;
    private final String message;

    public KidozError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "KidozError(" + errorCode + ", " + message + ")";
    }
}

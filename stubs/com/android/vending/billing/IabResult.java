// Stand-in for the Google Play in-app billing v3 helper class IabResult (the "util" sources shipped
// with the billing sample); only the members this project calls.
package com.android.vending.billing;

/** Outcome of a billing operation: a response code (0 = OK) and a message. */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}

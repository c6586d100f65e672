// Stand-in for the Google Play in-app billing v3 helper class IabException; only the members this
// project calls.
package com.android.vending.billing;

/** A billing operation that failed with the given response code. */
public class IabException extends Exception {
    private final IabResult result;

    public IabException(int response, String message) {
        super(message);
        this.result = new IabResult(response, message);
    }

    public IabResult getResult() {
        return result;
    }
}

/*
 * Holds the request code, result code and Intent of one activity result in final fields set by the
 * constructor, so listeners read them back through the getters without being able to change them.
 */
package com.ixtenix.talkingfriends.event;

import android.content.Intent;

/**
 * The data of an activity result, passed as the payload of the activity result event (-9).
 */
public class ActivityResult {
    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    public ActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }

    /**
     * String concatenation prints a null Intent as "null", so the text still shows all three
     * values when no data came back.
     */
    @Override
    public String toString() {
        return "ActivityResult{requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data + '}';
    }
}

// Stand-in for the Torroza SDK's BidderPrivate; only the member this project calls.
package com.torroza.android.rules;

import android.content.Context;

class BidderPrivate {
    /** The Facebook attribution id; this build reads none. */
    static String getFacebookAttributionId(Context context) {
        return null;
    }
}

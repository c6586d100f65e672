// Stand-in for the Torroza SDK's v2 Task; only the fields this project sets.
package com.torroza.android.v2;

import com.torroza.android.rules.AdTag;

/** One ad request to make: an ad tag of a named position. */
public class Task {
    public AdTag adTag;
    public String positionName;
}

// Stand-in for the Torroza SDK's AdTag: one ad network entry of a position.
package com.torroza.android.rules;

public class AdTag {
    public String network;
    public String id;
}

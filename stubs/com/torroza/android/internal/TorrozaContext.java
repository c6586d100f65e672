// Stand-in for the Torroza SDK's TorrozaContext; only the member this project reads.
package com.torroza.android.internal;

public class TorrozaContext {
    /** User-Agent sent with requests to the mediation server; empty sends none. */
    public static String s_UserAgent = "";
}

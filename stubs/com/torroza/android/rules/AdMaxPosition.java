// Stand-in for the Torroza SDK's AdMaxPosition: a named ad position and its ad tags.
package com.torroza.android.rules;

import com.torroza.android.internal.TorrozaLog;

public class AdMaxPosition {
    public String name;
    public AdTag[] adTags = new AdTag[0];

    public void logJsonString() {
        StringBuilder sb = new StringBuilder("{\"name\":\"").append(name).append("\",\"adTags\":[");
        for (int i = 0; i < adTags.length; i++) {
            sb.append(i > 0 ? "," : "").append("{\"network\":\"").append(adTags[i].network)
                    .append("\",\"id\":\"").append(adTags[i].id).append("\"}");
        }
        TorrozaLog.v("AdMaxPosition", sb.append("]}").toString());
    }
}

// Stand-in for the ironSource LevelPlay custom-adapter API (the instance configuration handed to a
// custom adapter); only the members this project calls.
package com.ironsource.mediationsdk.adunit.adapter.utility;

import java.util.Collections;
import java.util.Map;

public class AdData {
    private final Map<String, Object> configuration;

    public AdData(Map<String, Object> configuration) {
        this.configuration = configuration == null ? Collections.<String, Object>emptyMap() : configuration;
    }

    public Map<String, Object> getConfiguration() {
        return configuration;
    }

    public String getString(String key) {
        Object value = configuration.get(key);
        return value == null ? null : value.toString();
    }
}

package adconfig;

import java.util.List;

/** The values of a NavidAdConfig being built; NavidAdConfig.builder() sets their defaults. */
public class NavidAdConfigBuilder {
    public Long refreshIntervalSeconds;
    public Long retryIntervalSeconds;
    public List<String> eventTrackingEids;
}

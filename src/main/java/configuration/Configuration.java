package configuration;

import java.util.Collections;
import java.util.List;

/**
 * The backend setup the app runs against: the hosts of the backend, in order of preference, and
 * whether it is the development server.
 */
public final class Configuration {
    private final List<String> hosts;
    private final boolean develServer;

    public Configuration(List<String> hosts, boolean develServer) {
        this.hosts = Collections.unmodifiableList(hosts);
        this.develServer = develServer;
    }

    public List<String> getHosts() {
        return hosts;
    }

    public boolean isDevelServer() {
        return develServer;
    }
}

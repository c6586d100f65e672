package configurationprovider;

import android.content.Context;

import com.ixtenix.funnetworks.R;

import configuration.Configuration;

import java.util.Collections;

/**
 * Holds the current backend configuration. It is built from the app's setting
 * {@code funnetworks_backend_url}, or {@code funnetworks_devel_backend_url} when the development
 * server is chosen.
 */
public final class ConfigurationProvider {
    private static volatile Configuration configuration = new Configuration(Collections.<String>emptyList(), false);

    private ConfigurationProvider() {
    }

    public static Configuration getConfiguration() {
        return configuration;
    }

    public static void setConfiguration(Configuration newConfiguration) {
        configuration = newConfiguration;
    }

    /** Builds the configuration from the app's backend url settings. */
    public static void load(Context context, boolean develServer) {
        String url = context.getString(develServer ? R.string.funnetworks_devel_backend_url
                : R.string.funnetworks_backend_url);
        configuration = new Configuration(Collections.singletonList(url), develServer);
    }
}

package components;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.ixtenix.felis.core.info.AppBuildType;

import configuration.Configuration;

import java.util.List;

/**
 * Entry point to the small services the funnetworks library shares: networking (which backend
 * hosts to use) and app info (build type). Set up with the application context.
 */
public final class Components {
    private static volatile Context appContext;

    private static final Networking NETWORKING = new Networking();

    private Components() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Networking getNetworking() {
        return NETWORKING;
    }

    public static AppInfo getAppInfo() {
        Context context = appContext;
        if (context == null) {
            throw new IllegalStateException("Components not initialised");
        }
        return new AppInfo(context);
    }

    public static final class Networking {
        private final HostProvider hostProvider = new HostProvider();

        public HostProvider getHostProvider() {
            return hostProvider;
        }
    }

    /** The backend hosts of a configuration, in order of preference. */
    public static final class HostProvider {
        public List<String> getHosts(Configuration configuration) {
            return configuration.getHosts();
        }
    }

    public static final class AppInfo {
        private final Context context;

        AppInfo(Context context) {
            this.context = context;
        }

        public AppBuildType getAppBuildType() {
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                    ? AppBuildType.DEBUG : AppBuildType.RELEASE;
        }
    }
}

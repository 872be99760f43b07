package net.wequick.small;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the plug-in framework that the host app runs and that loads this module: it holds
 * the bundles the host has loaded.
 */
public class Small {

    private static final Map<String, Bundle> bundles = new LinkedHashMap<>();

    /**
     * The host's part: a bundle it has loaded.
     */
    public static synchronized void loadBundle(Bundle bundle) {
        bundles.put(bundle.packageName, bundle);
    }

    public static synchronized Bundle getBundle(String packageName) {
        return bundles.get(packageName);
    }

    /**
     * @return each loaded bundle's version code by its package name
     */
    public static synchronized Map<String, Integer> getBundleVersions() {
        Map<String, Integer> versions = new LinkedHashMap<>();
        for (Bundle bundle : bundles.values()) {
            versions.put(bundle.packageName, bundle.getVersionCode());
        }
        return versions;
    }
}

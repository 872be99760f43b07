package net.wequick.small;

/**
 * Stand-in for the plug-in framework's bundle, which the host app provides: one loaded plug-in,
 * by its package name and version.
 */
public class Bundle {

    final String packageName;
    private final String versionName;
    private final int versionCode;

    public Bundle(String packageName, String versionName, int versionCode) {
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }
}

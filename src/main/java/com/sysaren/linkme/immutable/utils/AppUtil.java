/*
 * Reads this app's own package data from the PackageManager: the version name and code from its
 * PackageInfo, and string values from the manifest's application meta-data, which CiUtil also
 * reads through metaData. A NameNotFoundException for the app's own package is rethrown as an
 * unchecked IllegalStateException.
 */
package com.sysaren.linkme.immutable.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtil {

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    /**
     * The distribution channel, the manifest's meta-data CHANNEL.
     */
    public static String getChannelName(Context context) {
        return metaData(context, "CHANNEL");
    }

    /**
     * Package-private so that CiUtil can share it; it returns null when the meta-data holds no
     * string under name.
     */
    static String metaData(Context context, String name) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}

package com.sysaren.linkme.immutable.utils;

import android.content.Context;

/**
 * What the CI build stamped into the manifest's meta-data.
 */
public class CiUtil {

    public static String getBranchName(Context context) {
        return AppUtil.metaData(context, "CI_JOB_NAME");
    }

    /**
     * The plug-in framework's version.
     */
    public static String getHostVersion(Context context) {
        return AppUtil.metaData(context, "FRAMEWORK_VERSION");
    }
}

package com.sysaren.linkme.lib.config;

/**
 * The plug-in's build values. The build (pom.xml) writes this class from this template: its
 * version, its version code and the git commit it is built from.
 */
public class ConfigValues {

    public static final String gitSHA1 = "@GIT_SHA1@";

    public static String getVersionName() {
        return "@VERSION_NAME@";
    }

    public static int getVersionCode() {
        return @VERSION_CODE@;
    }
}

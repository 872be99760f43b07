package com.sysaren.linkme.immutable;

public class Environment {

    /**
     * Staging builds are set with the system property linkme.env=stg.
     */
    public static boolean isStg() {
        return "stg".equals(System.getProperty("linkme.env"));
    }
}

/*
 * Holds one list row: a bundle's display name, version name and version code.
 */
package com.sysaren.linkme.app.developer.uploadlog;

public class VersionInfo {
    public String code;
    public String versionName;

    public String name;
}

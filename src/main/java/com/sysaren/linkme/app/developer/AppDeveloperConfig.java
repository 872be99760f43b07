/*
 * Builds the log-upload endpoint by joining a fixed path to a base address that depends on whether
 * the staging environment is active.
 */
package com.sysaren.linkme.app.developer;

import com.sysaren.linkme.immutable.Environment;

public class AppDeveloperConfig {

    private static String baseUrl() {
        return Environment.isStg() ? "http://test-account.example:51080" : "https://account.example";
    }

    /**
     * 上传日志
     */
    public static String getUploadLogRequestUrl() {
        return baseUrl() + "/pawf-report/rest/unlogin/logger/uploadUserLogger";
    }
}

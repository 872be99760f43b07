package com.sysaren.linkme.immutable.log;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The app's logger: each line goes to logcat and to the day's LinkMe_yyyyMMdd.xlog file in
 * getLogPath().
 */
public class Lg {

    private static final String TAG = "LinkMe";

    public static void d(String msg) {
        Log.d(TAG, msg);
        write(msg);
    }

    public static void e(Throwable e) {
        Log.e(TAG, "", e);
        write(Log.getStackTraceString(e));
    }

    /**
     * The log folder in the app's cache folder (java.io.tmpdir on Android), created when missing.
     */
    public static String getLogPath() {
        File dir = new File(System.getProperty("java.io.tmpdir"), "LinkMe/log");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    private static synchronized void write(String msg) {
        Date now = new Date();
        File file = new File(getLogPath(), "LinkMe_" + new SimpleDateFormat("yyyyMMdd").format(now) + ".xlog");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8")) {
            out.write(new SimpleDateFormat("HH:mm:ss.SSS").format(now) + " " + msg + "\n");
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file, e);
        }
    }
}

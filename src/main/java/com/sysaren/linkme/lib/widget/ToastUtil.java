/*
 * Shows a toast of msg at once, for Toast.LENGTH_SHORT or Toast.LENGTH_LONG as duration.
 */
package com.sysaren.linkme.lib.widget;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void toast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }
}

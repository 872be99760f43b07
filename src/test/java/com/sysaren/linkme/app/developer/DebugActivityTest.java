/*
 * Drives the developer screen under Robolectric: its nine-row list of build facts, the greeting on
 * row 0, the bundle list behind row 7 and the log upload on row 8, which asks for confirmation on
 * mobile data only. Each test clicks rows through performItemClick, then reads the resulting
 * toast, dialog or started intent from Robolectric's shadows.
 */
package com.sysaren.linkme.app.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sysaren.linkme.app.developer.uploadlog.UploadLogDialogActivity;
import com.sysaren.linkme.lib.config.ConfigValues;

import net.wequick.small.Bundle;
import net.wequick.small.Small;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own activity, freshly
     * created, started and resumed.
     */
    private final DebugActivity activity = Robolectric.setupActivity(DebugActivity.class);
    private final ListView list = activity.findViewById(R.id.list_view);

    @Test
    public void listsTheNineRowsAndGreetsOnTheFirst() {
        assertEquals(9, list.getCount());
        // Rows 0 and 7 have no text checked; each of the others pairs a label with one value.
        assertEquals("插件代码指纹: " + ConfigValues.gitSHA1, list.getItemAtPosition(1));
        assertEquals("宿主版本: 1.2.0, 12", list.getItemAtPosition(2));
        assertEquals("插件版本: 1.2.0, 12", list.getItemAtPosition(3));
        assertEquals("渠道ID: official", list.getItemAtPosition(4));
        assertEquals("JOB名称: linkme-app-developer", list.getItemAtPosition(5));
        assertEquals("框架版本: 1.3.0-beta6", list.getItemAtPosition(6));
        assertEquals("上传日志", list.getItemAtPosition(8));

        list.performItemClick(null, 0, 0);
        assertEquals("Best regards.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void componentListShowsEachLoadedBundle() {
        // Bundles enter Small's map in this order, and the rows are expected in the same order.
        Small.loadBundle(new Bundle("com.sysaren.linkme", "1.0.0", 1));
        Small.loadBundle(new Bundle("com.sysaren.linkme.app.developer", "1.2.0", 12));
        list.performItemClick(null, 7, 7);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VersionInfoActivity.class.getName(), intent.getComponent().getClassName());

        // The recorded intent is replayed into a real VersionInfoActivity so that its rows can be
        // read.
        VersionInfoActivity versions = Robolectric.buildActivity(VersionInfoActivity.class, intent).setup().get();
        assertFalse(versions.getSupportActionBar().isShowing());
        ListView rows = versions.findViewById(R.id.recycler_view);
        assertEquals(2, rows.getCount());
        // Names are expected without the shared prefix: com.sysaren.linkme shows as app and
        // com.sysaren.linkme.app.developer shows as app.developer.
        assertRow(rows, 0, "app", "1.0.0", "1");
        assertRow(rows, 1, "app.developer", "1.2.0", "12");
    }

    private static void assertRow(ListView rows, int position, String... texts) {
        // A row is built straight from the adapter with no recycled view, and its three TextViews
        // are read in the order name, version name, version code.
        View row = rows.getAdapter().getView(position, null, rows);
        int[] ids = {R.id.tv_name, R.id.tv_version_name, R.id.tv_version_code};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], ((TextView) row.findViewById(ids[i])).getText().toString());
        }
    }

    @Test
    public void uploadAsksFirstOnMobileDataOnly() {
        // Robolectric's connectivity shadow now reports a connected mobile network to the
        // activity.
        network(ConnectivityManager.TYPE_MOBILE);
        AlertDialog dialog = clickUpload();
        assertEquals("提示", shadowOf(dialog).getTitle());
        assertEquals("您正在使用数据网络，确认上传吗？", shadowOf(dialog).getMessage());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the dismissal that the click posted, so isShowing is false
        // afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        dialog = clickUpload();
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertStartedUpload();

        network(ConnectivityManager.TYPE_WIFI);
        // On Wi-Fi no new dialog is created: the latest dialog is still the earlier one, and the
        // upload starts at once.
        assertEquals(dialog, clickUpload());
        assertStartedUpload();
    }

    private AlertDialog clickUpload() {
        list.performItemClick(null, 8, 8);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void assertStartedUpload() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UploadLogDialogActivity.class.getName(), intent.getComponent().getClassName());
    }

    private void network(int type) {
        // The network is connected and available with subtype 0, so only the type changes between
        // calls.
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }
}

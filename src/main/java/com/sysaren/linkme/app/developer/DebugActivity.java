/*
 * Shows a developer screen listing host and plugin build details, and opens the component list or
 * a log upload when certain rows are tapped. onCreate fills the first seven entries of the shared
 * static array, binds it to the list through an ArrayAdapter, and dispatches clicks by row
 * position. On a mobile data connection, uploading first goes through a confirmation dialog built
 * in showUploadConfirm, whose positive button opens the same upload screen that other networks
 * open directly.
 */
package com.sysaren.linkme.app.developer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.sysaren.linkme.app.developer.uploadlog.UploadLogDialogActivity;
import com.sysaren.linkme.immutable.utils.AppUtil;
import com.sysaren.linkme.immutable.utils.CiUtil;
import com.sysaren.linkme.immutable.utils.DeviceUtil;
import com.sysaren.linkme.lib.config.ConfigValues;
import com.sysaren.linkme.lib.widget.SpecialDialog;
import com.sysaren.linkme.lib.widget.ToastUtil;

public class DebugActivity extends Activity {

    /**
     * Static and shared by every instance; onCreate overwrites slots 0 to 6 each time, while slots
     * 7 and 8 keep fixed labels. The click switch indexes rows by this order, so reordering
     * entries here must be mirrored there.
     */
    private static final String[] infoItems = new String[]{
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "组件列表",
            "上传日志"
    };

    private ListView listView;
    private SpecialDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);

        // Indices must match the blank entries above; the array has nine elements, so writing past
        // index 8 would throw.
        infoItems[0] = "宿主代码指纹: 3e709deda";
        infoItems[1] = "插件代码指纹: " + ConfigValues.gitSHA1;
        infoItems[2] = "宿主版本: " + AppUtil.getVersionName(this) + ", " + AppUtil.getVersionCode(this);
        infoItems[3] = "插件版本: " + ConfigValues.getVersionName() + ", " + ConfigValues.getVersionCode();
        infoItems[4] = "渠道ID: " + AppUtil.getChannelName(this);
        infoItems[5] = "JOB名称: " + CiUtil.getBranchName(this);
        infoItems[6] = "框架版本: " + CiUtil.getHostVersion(this);

        listView = findViewById(R.id.list_view);

        // The adapter reads its rows from infoItems, so the values above must be written before
        // this line.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.list_item_textview, infoItems);

        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Positions 1 to 6 have no case, so tapping them does nothing.
                switch (position) {
                    case 0:
                        ToastUtil.toast(DebugActivity.this, "Best regards.", Toast.LENGTH_SHORT);
                        break;
                    case 7: {
                        startActivity(new Intent(getApplicationContext(), VersionInfoActivity.class));
                    }
                    break;
                    case 8: { // 上传日志
                        // mobile data: ask before uploading
                        if (DeviceUtil.getCurrentNetType(DebugActivity.this) == DeviceUtil.NET_MOBILE) {
                            showUploadConfirm(true);
                        } else {
                            Intent intent = new Intent(DebugActivity.this, UploadLogDialogActivity.class);
                            startActivity(intent);
                        }
                    }
                    break;
                }
            }
        });

    }

    /**
     * With true, builds a new dialog and stores it in the field, replacing any earlier reference;
     * with false, dismisses the stored dialog only if one exists and is showing.
     */
    private void showUploadConfirm(boolean show) {
        if (show) {
            dialog = new SpecialDialog(this);
            dialog.setTitle("提示");
            dialog.setMessage("您正在使用数据网络，确认上传吗？");
            dialog.setPositiveButtonEnable(true);
            dialog.setPositiveButton("确定");
            dialog.setNegativeButton("取消");
            dialog.setOnClickListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the positive button starts the upload; the negative button triggers no
                    // action here.
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE: {
                            Intent intent = new Intent(DebugActivity.this, UploadLogDialogActivity.class);
                            startActivity(intent);
                        }
                        break;
                    }
                }
            });
            dialog.show();
        } else {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }
}

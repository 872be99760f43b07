/*
 * Drives the log upload. It zips the logs on an IO thread, then, on the main thread, describes the
 * zip as an upload transfer with signed form fields and hands it to the transfer manager. Transfer
 * callbacks update the view's progress. On success, failure or cancel they remove the transfer,
 * show a message and close the view. The node field holds the current transfer so that cancel or a
 * new start can remove it from the manager.
 */
package com.sysaren.linkme.app.developer.uploadlog;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sysaren.linkme.app.developer.AppDeveloperConfig;
import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.immutable.utils.DeviceUtil;
import com.sysaren.linkme.immutable.utils.RSAUtils;
import com.sysaren.linkme.lib.bisauth.ILibBisAuthContract;
import com.sysaren.linkme.lib.bisnet.PARequest;
import com.sysaren.linkme.lib.secure.ILibSecureContract;
import com.sysaren.linkme.lib.trans.ILibTransContract;
import com.sysaren.linkme.lib.trans.TransCallback;
import com.sysaren.linkme.lib.trans.entity.TransNode;

import java.io.File;
import java.util.HashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UploadLogPresenterImpl implements UploadLogContract.Presenter {

    private Activity activity;
    private UploadLogContract.View view;
    private UploadLogModel model;

    /**
     * The transfer in flight; null before the zip is ready and after cancel.
     */
    private TransNode node;

    private ILibBisAuthContract libBisAuthContract;
    private ILibTransContract libTransContract; // 传输模块

    public UploadLogPresenterImpl(Activity activity, UploadLogContract.View view) {
        this.activity = activity;
        this.view = view;
        this.model = new UploadLogModel();

        libTransContract = ILibTransContract.Factory.getSingleInstance();
        libBisAuthContract = ILibBisAuthContract.Factory.getSingleInstance();
    }

    /**
     * Removes any queued transfer by its id, then finishes the activity, even when no transfer was
     * ever queued.
     */
    @Override
    public void cancelUploadLog() {
        if (node != null) {
            libTransContract.getITransMrg(activity).remove(node.getId());
            node = null;
        }
        activity.finish();
    }

    /**
     * @return 可取消订阅的Subscription
     */
    @Override
    public Subscription startUploadLog() {
        // Drops a transfer left from an earlier start, so only one upload is queued per presenter.
        if (node != null) {
            libTransContract.getITransMrg(activity).remove(node.getId());
            node = null;
        }
        // Compression runs on an IO scheduler; its result arrives on the main thread, where the
        // transfer is built and queued.
        return model.compressLogFiles(DeviceUtil.getDeviceId(activity))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Lg.e(e);
                        view.showToast("上传失败");
                        view.close();
                    }

                    @Override
                    public void onNext(File file) {
                        Lg.d("日志压缩结束，文件路径：" + file.getAbsolutePath());

                        node = new TransNode();
                        node.transType = TransNode.TransType.Upload;
                        node.localPath = file.getAbsolutePath();
                        node.headers = PARequest.getPAHeaders();
                        node.url = AppDeveloperConfig.getUploadLogRequestUrl();
                        node.mime = "application/zip";
                        node.partName = "mFile";

                        // Null values become empty strings, so the same non-null value is both
                        // signed and posted.
                        String mobile = libBisAuthContract.getMobile();
                        if (mobile == null) {
                            mobile = "";
                        }
                        String deviceId = DeviceUtil.getDeviceId(activity);
                        if (deviceId == null) {
                            deviceId = "";
                        }
                        String uid = libBisAuthContract.getUid();
                        if (uid == null) {
                            uid = "";
                        }
                        // The nonce and the current time in milliseconds are signed with the
                        // APP_NEW key type, together with the identifiers in the order mobile,
                        // device id, uid, nonce, timestamp. Each part is also posted as its own
                        // field.
                        String nonce = RSAUtils.nonce(8);
                        String timestamp = "" + System.currentTimeMillis();
                        String signature = ILibSecureContract.Factory.getSingleInstance().getSignature(
                                ILibSecureContract.SingleKeyType.APP_NEW, new String[]{mobile, deviceId, uid, nonce, timestamp});

                        // Form fields sent alongside the zip part named mFile; the signature
                        // covers the other five.
                        HashMap<String, String> value = new HashMap<>();
                        value.put("mobile", mobile);
                        value.put("deviceId", deviceId);
                        value.put("uid", uid);
                        value.put("nonce", nonce);
                        value.put("timestamp", timestamp);
                        value.put("signature", signature);

                        node.postFields = value;

                        // The callback fires on each status update, and each end state removes the
                        // node from the manager.
                        libTransContract.getITransMrg(activity).add(node, new TransCallback() {
                            @Override
                            public void onTrans(TransNode node) {
                                // The callback's node parameter hides the field of the same name,
                                // so these calls use the node the manager reports.
                                if (node == null) {
                                    return;
                                }
                                switch (node.getTransStatus()) {
                                    case Running: {
                                        // Skips the update until the total size is known, which
                                        // avoids dividing by zero. Example: 512 of 2048 bytes
                                        // complete gives 512 * 100 / 2048 = 25.
                                        if (node.getTotalSize() > 0) {
                                            view.updateProgress(node.getCompleteSize() * 100 / node.getTotalSize());
                                        }
                                        break;
                                    }
                                    case Succeed: {
                                        // An empty response body counts as a failure, even though
                                        // the transfer finished.
                                        if (TextUtils.isEmpty(node.response)) {
                                            libTransContract.getITransMrg(activity).remove(node.getId());
                                            view.showToast("上传失败");
                                            view.close();
                                            return;
                                        }
                                        // A body that is not valid JSON is logged and leaves
                                        // response null, which shows the generic failure message.
                                        // Otherwise the reply's msg is shown, whatever its code.
                                        TransResponse response = null;
                                        try {
                                            Lg.d("upload file response body: " + node.response);
                                            Gson gson = new Gson();
                                            response = gson.fromJson(node.response, TransResponse.class);
                                        } catch (Exception e) {
                                            Lg.e(e);
                                        }
                                        if (response != null) {
                                            view.showToast(response.msg);
                                        } else {
                                            view.showToast("上传失败");
                                        }

                                        libTransContract.getITransMrg(activity).remove(node.getId());
                                        view.close();
                                        break;
                                    }
                                    case Failed: {
                                        libTransContract.getITransMrg(activity).remove(node.getId());
                                        view.showToast("上传失败");
                                        view.close();
                                        break;
                                    }
                                    // A cancel through the manager also closes the view.
                                    case Canceled: {
                                        libTransContract.getITransMrg(activity).remove(node.getId());
                                        view.showToast("上传已取消");
                                        view.close();
                                        break;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                            }
                        }, true);
                    }
                });
    }

    /**
     * Shape of the JSON reply parsed with Gson; only msg is read.
     */
    static class TransResponse {
        String code;
        String msg;
    }
}

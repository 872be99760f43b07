/*
 * Hosts the log upload as a screen with a progress bar and a cancel button, and acts as the view
 * the presenter reports to. It creates the presenter and wires the cancel button to it. As the
 * last step of onCreate it starts the upload, keeping the returned subscription so it can be
 * unsubscribed on destroy.
 */
package com.sysaren.linkme.app.developer.uploadlog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.sysaren.linkme.app.developer.R;
import com.sysaren.linkme.lib.widget.ToastUtil;

import rx.Subscription;

public class UploadLogDialogActivity extends Activity implements UploadLogContract.View {

    private Button btnCancel;
    private ProgressBar progressBar;

    private UploadLogContract.Presenter presenter;
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_log);

        presenter = new UploadLogPresenterImpl(this, this);

        progressBar = findViewById(R.id.progress_bar);
        btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.cancelUploadLog();
            }
        });

        // Touches outside the window do not finish it, so only cancel or the presenter closes it.
        setFinishOnTouchOutside(false);

        subscription = presenter.startUploadLog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen by any route also stops the zipping and removes the pending transfer.
        subscription.unsubscribe();
        presenter.cancelUploadLog();
    }

    @Override
    public void showToast(final String msg) {
        // Posts the toast to the UI thread, so callers on any thread can show it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(UploadLogDialogActivity.this, msg, Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void updateProgress(long progress) {
        // The presenter reports a percentage, so the bar's maximum is fixed at 100.
        progressBar.setMax(100);
        progressBar.setProgress((int) progress);
    }
}

/*
 * Defines the two sides of the log upload screen: a presenter that starts and cancels it, and a
 * view it reports to.
 */
package com.sysaren.linkme.app.developer.uploadlog;

import rx.Subscription;

public interface UploadLogContract {

    interface Presenter {
        void cancelUploadLog();

        Subscription startUploadLog();
    }

    interface View {
        void showToast(String msg);

        void close();

        void updateProgress(long progress);
    }
}

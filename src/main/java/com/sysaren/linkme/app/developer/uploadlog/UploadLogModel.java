/*
 * On subscription, zips the files in the log directory whose names start with LinkMe and end in
 * .xlog. The archive is written into that same directory as deviceId_timestamp.zip. It is then
 * emitted once and the stream completed, unless the subscriber has already unsubscribed.
 */
package com.sysaren.linkme.app.developer.uploadlog;

import com.sysaren.linkme.immutable.log.Lg;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Observable;
import rx.Subscriber;

public class UploadLogModel {

    public Observable<File> compressLogFiles(final String deviceId) {
        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                File file = new File(Lg.getLogPath());

                File[] files = file.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".xlog") && name.startsWith("LinkMe");
                    }
                });

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                // The timestamp has one-second precision and uses hyphens and an underscore, so
                // the file name holds no colons or spaces.
                String filePath = String.format("%s/%s_%s.zip", Lg.getLogPath(), deviceId, sdf.format(new Date()));
                File zipFile = new File(filePath);
                new Compress(files, zipFile.getAbsolutePath()).zip();

                if (subscriber != null && !subscriber.isUnsubscribed()) {
                    subscriber.onNext(zipFile);
                    subscriber.onCompleted();
                }
            }
        });
    }
}

/*
 * Uploads files: add wraps a TransNode and its callback in a Transfer, keeps it by node id and,
 * when start is true, runs it on a cached thread pool, which gives each started upload a thread at
 * once. The Transfer POSTs a multipart body to node.url and reports through its synchronized
 * report, which passes Running any number of times and then at most one of Succeed, Failed or
 * Canceled. open and report share the Transfer's lock, so a cancel either comes before the
 * connection exists or disconnects it.
 */
package com.sysaren.linkme.lib.trans;

import android.content.Context;

import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.lib.trans.entity.TransNode;
import com.sysaren.linkme.lib.trans.entity.TransNode.TransStatus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The transfer manager. Each node is uploaded on a worker thread as a multipart/form-data POST of
 * its postFields and its file, and its callback hears Running as the file is sent, then one of
 * Succeed, Failed or Canceled.
 */
public class TransMrg implements ILibTransContract {

    private final Map<String, Transfer> transfers = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    @Override
    public TransMrg getITransMrg(Context context) {
        return this;
    }

    public void add(TransNode node, TransCallback callback, boolean start) {
        Transfer transfer = new Transfer(node, callback);
        transfers.put(node.getId(), transfer);
        // With start false the Transfer is only stored; remove can still report it Canceled.
        if (start) {
            executor.execute(transfer);
        }
    }

    /**
     * Forgets the node. A transfer that has not ended is stopped and reported Canceled.
     */
    public void remove(String id) {
        Transfer transfer = transfers.remove(id);
        if (transfer != null) {
            // report ignores this once the transfer has ended, so a finished upload is dropped
            // without a callback.
            transfer.report(TransStatus.Canceled);
        }
    }

    private static class Transfer implements Runnable {

        private final TransNode node;
        private final TransCallback callback;
        private HttpURLConnection connection;

        Transfer(TransNode node, TransCallback callback) {
            this.node = node;
            this.callback = callback;
        }

        @Override
        public void run() {
            File file = new File(node.localPath);
            // A UUID boundary is 36 characters, so the tail below is 4 + 36 + 4 = 44 bytes.
            String boundary = UUID.randomUUID().toString();
            StringBuilder head = new StringBuilder();
            for (Map.Entry<String, String> field : node.postFields.entrySet()) {
                head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                        .append(field.getKey()).append("\"\r\n\r\n").append(field.getValue()).append("\r\n");
            }
            head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                    .append(node.partName).append("\"; filename=\"").append(file.getName())
                    .append("\"\r\nContent-Type: ").append(node.mime).append("\r\n\r\n");
            byte[] headBytes = head.toString().getBytes(StandardCharsets.UTF_8);
            byte[] tailBytes = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);

            // The file opens before any connection, so a missing file fails here and is reported
            // Failed without a request being made.
            try (InputStream in = new FileInputStream(file)) {
                HttpURLConnection connection = open();
                // Null means remove has already reported Canceled, so the worker quits without a
                // report.
                if (connection == null) {
                    return;
                }
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                for (Map.Entry<String, String> header : node.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                // Set after node.headers, so it replaces any Content-Type the caller supplied.
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                // The exact length lets the body stream without buffering: a 200-byte head, a
                // 1000-byte file and the 44-byte tail give 1244.
                connection.setFixedLengthStreamingMode(headBytes.length + file.length() + tailBytes.length);
                node.totalSize = file.length();

                OutputStream out = connection.getOutputStream();
                out.write(headBytes);
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    node.completeSize += count;
                    // Each chunk of up to 8192 bytes adds to completeSize and is followed by a
                    // Running report.
                    report(TransStatus.Running);
                }
                out.write(tailBytes);
                out.close();

                int code = connection.getResponseCode();
                // Integer division keeps the hundreds digit: 200 and 204 pass, while 302 and 500
                // give 3 and 5 and fail.
                if (code / 100 != 2) {
                    Lg.d("upload to " + node.url + " answered HTTP " + code);
                    report(TransStatus.Failed);
                    return;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream reply = connection.getInputStream()) {
                    while ((count = reply.read(buffer)) != -1) {
                        body.write(buffer, 0, count);
                    }
                }
                // The reply is read in full before Succeed, so the callback sees response set.
                node.response = body.toString("UTF-8");
                report(TransStatus.Succeed);
            } catch (IOException e) {
                Lg.e(e);
                report(TransStatus.Failed);
            }
        }

        /**
         * @return the connection, or null when the transfer was removed before it started
         */
        private synchronized HttpURLConnection open() throws IOException {
            // Checked under the lock, so remove cannot run between this test and the assignment of
            // connection.
            if (ended()) {
                return null;
            }
            connection = (HttpURLConnection) new URL(node.url).openConnection();
            return connection;
        }

        private boolean ended() {
            return node.transStatus != null && node.transStatus != TransStatus.Running;
        }

        /**
         * Sets and reports the status, unless the transfer has already ended. Canceled also drops
         * the connection, which stops the worker.
         */
        synchronized void report(TransStatus status) {
            if (ended()) {
                return;
            }
            node.transStatus = status;
            if (status == TransStatus.Canceled && connection != null) {
                // Disconnecting makes the worker's pending write or read throw, which ends run
                // through its catch.
                connection.disconnect();
            }
            callback.onTrans(node);
        }
    }
}

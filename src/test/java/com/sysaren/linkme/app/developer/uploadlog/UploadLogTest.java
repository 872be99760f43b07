/*
 * Runs the log upload screen under Robolectric against a real HttpServer on port 51080: a full zip
 * and upload, a cancel during the upload and another during zipping, failing replies, and how the
 * HMAC signature responds to its inputs. Each test seeds the log folder, starts the screen and
 * checks the last toast once the screen finishes. Handlers run on the server's threads, so waiting
 * means sleeping and idling the main looper in turns.
 */
package com.sysaren.linkme.app.developer.uploadlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sysaren.linkme.app.developer.R;
import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.lib.secure.ILibSecureContract;
import com.sysaren.linkme.stubs.UploadLogServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class UploadLogTest {

    /**
     * The folder handed to UploadLogServer for the uploads it receives; JUnit deletes it after
     * each test.
     */
    @Rule
    public TemporaryFolder uploads = new TemporaryFolder();

    /**
     * Set by whichever test starts a server, so that tearDown can free port 51080 for the next
     * test.
     */
    private HttpServer server;

    @Before
    public void setUp() throws IOException {
        System.setProperty("linkme.env", "stg");
        // Fixes ANDROID_ID, which DeviceUtil.getDeviceId reads, so the expected toast can name
        // device1.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device1");
        // Empties the log folder; Lg.getLogPath creates the folder, so listFiles does not return
        // null.
        for (File file : new File(Lg.getLogPath()).listFiles()) {
            file.delete();
        }
        // Two names follow Lg's LinkMe_ and .xlog pattern and one does not, so the zip shows which
        // files the screen picks.
        for (String name : new String[]{"LinkMe_a.xlog", "LinkMe_b.xlog", "other.log"}) {
            try (FileWriter out = new FileWriter(new File(Lg.getLogPath(), name))) {
                out.write("a log line of " + name + "\n");
            }
        }
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void zipsAndUploadsTheLogs() throws Exception {
        server = UploadLogServer.start(51080, uploads.getRoot());
        UploadLogDialogActivity activity = Robolectric.setupActivity(UploadLogDialogActivity.class);
        waitUntil(activity::isFinishing);

        String msg = ShadowToast.getTextOfLatestToast();
        assertTrue(msg, msg.startsWith("received device1_") && msg.contains("from device device1"));
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progress_bar)).getProgress());
        // Exactly one file arrived, and it is a zip holding both .xlog files but not other.log.
        File[] kept = uploads.getRoot().listFiles();
        assertEquals(1, kept.length);
        List<String> logs = new ArrayList<>();
        try (ZipFile zip = new ZipFile(kept[0])) {
            zip.stream().forEach(entry -> logs.add(entry.getName()));
        }
        assertTrue(logs.toString(), logs.contains("LinkMe_a.xlog") && logs.contains("LinkMe_b.xlog"));
        assertTrue(logs.toString(), !logs.contains("other.log"));
    }

    @Test
    public void cancelStopsARunningUpload() throws Exception {
        CountDownLatch received = new CountDownLatch(1);
        // received signals that the request reached the server; release holds the handler, so the
        // upload is still open when cancel is clicked.
        CountDownLatch release = new CountDownLatch(1);
        serve(exchange -> {
            received.countDown();
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
            exchange.close();
        });
        UploadLogDialogActivity activity = Robolectric.setupActivity(UploadLogDialogActivity.class);
        waitUntil(() -> received.getCount() == 0);

        activity.findViewById(R.id.btn_cancel).performClick();
        release.countDown();
        // the worker's own error, once the connection is dropped, must not be reported after this
        waitUntil(activity::isFinishing);
        assertEquals("上传已取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelWhileZippingUploadsNothing() throws Exception {
        CountDownLatch received = new CountDownLatch(1);
        serve(exchange -> {
            received.countDown();
            exchange.close();
        });
        // Lg's file writer is synchronized on Lg.class, so holding it stops the zipping at its
        // first log line until the screen is gone.
        synchronized (Lg.class) {
            ActivityController<UploadLogDialogActivity> controller =
                    Robolectric.buildActivity(UploadLogDialogActivity.class).setup();
            controller.get().findViewById(R.id.btn_cancel).performClick();
            controller.destroy();
        }
        // About a second of polling lets any zipping or upload thread that would still run do so.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Waits one more second; the handler must never see a request.
        assertFalse(received.await(1, TimeUnit.SECONDS));
    }

    @Test
    public void anErrorStatusOrAnEmptyOrBadReplyFails() throws Exception {
        // Status and body pairs: a server error, an OK with no body, and an OK whose body is not
        // JSON.
        String[][] replies = {{"500", "{\"msg\":\"server error\"}"}, {"200", ""}, {"200", "not json"}};
        for (String[] reply : replies) {
            serve(exchange -> {
                // -1 tells HttpServer there is no body; the length counts chars, which match bytes
                // for these ASCII bodies.
                exchange.sendResponseHeaders(Integer.parseInt(reply[0]), reply[1].isEmpty() ? -1 : reply[1].length());
                exchange.getResponseBody().write(reply[1].getBytes());
                exchange.close();
            });
            UploadLogDialogActivity activity = Robolectric.setupActivity(UploadLogDialogActivity.class);
            waitUntil(activity::isFinishing);
            assertEquals(reply[1], "上传失败", ShadowToast.getTextOfLatestToast());
            server.stop(0);
        }
    }

    @Test
    public void signatureChangesWithAnyValueOrTheirOrder() {
        ILibSecureContract secure = ILibSecureContract.Factory.getSingleInstance();
        String signature = secure.getSignature(ILibSecureContract.SingleKeyType.APP_NEW, new String[]{"a", "b", "c"});
        assertEquals(signature, secure.getSignature(ILibSecureContract.SingleKeyType.APP_NEW, new String[]{"a", "b", "c"}));
        assertNotEquals(signature, secure.getSignature(ILibSecureContract.SingleKeyType.APP_NEW, new String[]{"a", "b", "d"}));
        assertNotEquals(signature, secure.getSignature(ILibSecureContract.SingleKeyType.APP_NEW, new String[]{"b", "a", "c"}));
        // With a newline after each value, ab, empty, c hashes ab\n\nc\n while a, b, c hashes
        // a\nb\nc\n, so moving a character across values changes the result.
        assertNotEquals(signature, secure.getSignature(ILibSecureContract.SingleKeyType.APP_NEW, new String[]{"ab", "", "c"}));
    }

    private void serve(HttpHandler handler) throws IOException {
        // Same port and path as UploadLogServer, so the screen's request reaches this handler; a
        // backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(51080), 0);
        server.createContext(UploadLogServer.PATH, handler);
        server.start();
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times, 20 ms apart, which gives about ten seconds before failing with
        // timed out; each idle runs work posted to the main thread in the meantime.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last pause and idle let work posted just after the condition became true run before
        // the caller checks its results.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

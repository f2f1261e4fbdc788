/*
 * Runs DownloadTask against a local HttpServer that serves one fixed body, recording every
 * callback. Each test gets a fresh server on a free port, which is stopped afterwards. Each test
 * calls run() directly on the test thread, so every callback has fired by the time it returns, and
 * the assertions read the Recorder without waiting.
 */
package com.jalralin.baseutils.utils.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadTaskTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private final byte[] body = new byte[50000];

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < body.length; i++) {
            // The cast wraps every 256 bytes, giving a repeating 0..255 pattern in which a missing
            // or shifted chunk fails the array comparison.
            body[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port; url() reads it back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /pack.zip has a handler, so any other path, such as /none.zip, gets the server's
        // own 404 reply.
        server.createContext("/pack.zip", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Keeps the last result and the last failure, and every progress value in order, so a test can
     * check which callback fired and what the final percentage was.
     */
    private static final class Recorder implements DownloadTask.Callback {
        Object result;
        Exception failure;
        final List<Integer> progress = new ArrayList<>();

        @Override
        public void onSuccess(Object result) {
            this.result = result;
        }

        @Override
        public void onProgress(int progress) {
            this.progress.add(progress);
        }

        @Override
        public void onFailure(Exception e) {
            failure = e;
        }
    }

    @Test
    public void downloadsTheBodyToTheFileAndReportsItsPath() throws Exception {
        File file = new File(folder.getRoot(), "pack.zip");
        Recorder recorder = new Recorder();

        new DownloadTask(url("/pack.zip"), file.getPath(), recorder).run();

        assertNull(recorder.failure);
        assertEquals(file.getPath(), recorder.result);
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        // The final progress report is 100 once the whole body is in.
        assertEquals(100, (int) recorder.progress.get(recorder.progress.size() - 1));
    }

    @Test
    public void aMissingUrlFailsAndLeavesNoFile() {
        File file = new File(folder.getRoot(), "none.zip");
        Recorder recorder = new Recorder();

        new DownloadTask(url("/none.zip"), file.getPath(), recorder).run();

        assertNull(recorder.result);
        // The failure message carries the HTTP status code.
        assertTrue(recorder.failure.getMessage().contains("404"));
        assertFalse(file.exists());
    }
}

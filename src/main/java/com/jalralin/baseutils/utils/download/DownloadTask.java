/*
 * Fetches a url with HttpURLConnection into a local file, reporting through Callback: onProgress
 * while bytes arrive, then onSuccess or onFailure. onFailure runs inside the catch block, before
 * the finally block disconnects the connection. onSuccess runs after the disconnect.
 */
package com.jalralin.baseutils.utils.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a url over HTTP to a file, reporting progress in percent, then the file's path, or
 * the failure. A failed download leaves no file behind. The callback runs on the thread that runs
 * the task.
 */
public class DownloadTask implements Runnable {
    private final String url;
    private final String path;
    private final Callback callback;

    public DownloadTask(String url, String path, Callback callback) {
        this.url = url;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void run() {
        File file = new File(path);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Allows 15 s to connect and 30 s between reads. A timeout surfaces as an IOException
            // and so ends in onFailure.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            // Any status other than 200 is a failure, raised before the output file is opened.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            // getContentLength gives -1 when the server sends no length, and progress then stays
            // at 0.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastProgress = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Progress is the percent of bytes received, e.g. 50000 of 200000 gives 25.
                    // onProgress fires only when that whole percent changes, not on every chunk.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        callback.onProgress(progress);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            // Deletes whatever is at the path, including a partial download. Only an IOException
            // reaches this point; other exceptions propagate out of run.
            file.delete();
            callback.onFailure(e);
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached only when no IOException occurred.
        callback.onSuccess(path);
    }

    public interface Callback {
        /**
         * @param result the path of the downloaded file
         */
        void onSuccess(Object result);

        void onProgress(int progress);

        void onFailure(Exception e);
    }
}

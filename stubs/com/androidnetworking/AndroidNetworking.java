/*
 * Stand-in for Fast Android Networking, which no registry here serves: downloads a URL over HTTP
 * on a background thread into a folder and reports the result on the main thread.
 */
package com.androidnetworking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AndroidNetworking {
    private static Handler mainHandler;

    public static void initialize(Context context) {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static DownloadRequest download(String url, String dirPath, String fileName) {
        return new DownloadRequest(url, dirPath, fileName);
    }

    public static class DownloadRequest {
        private final String url;
        private final String dirPath;
        private final String fileName;

        DownloadRequest(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        /** Tags and priorities only order requests in a queue; this stand-in runs each at once. */
        public DownloadRequest setTag(Object tag) {
            return this;
        }

        public DownloadRequest setPriority(Priority priority) {
            return this;
        }

        public DownloadRequest build() {
            return this;
        }

        public void startDownload(final DownloadListener listener) {
            new Thread(() -> {
                ANError error = null;
                try {
                    fetch();
                } catch (IOException e) {
                    error = new ANError(e);
                }
                final ANError result = error;
                mainHandler.post(() -> {
                    if (result == null) {
                        listener.onDownloadComplete();
                    } else {
                        listener.onError(result);
                    }
                });
            }).start();
        }

        private void fetch() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // In this stub an HTTP status of 400 or more is thrown as an IOException and
                // wrapped in ANError; Fast Android Networking instead reports such a response as
                // an ANError holding the status as its error code.
                if (connection.getResponseCode() >= 400) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                new File(dirPath).mkdirs();
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(new File(dirPath, fileName))) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
            } finally {
                connection.disconnect();
            }
        }
    }
}

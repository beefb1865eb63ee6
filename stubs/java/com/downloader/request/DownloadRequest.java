// Stand-in for PRDownloader's DownloadRequest: start(listener) downloads the URL over HTTP on a background
// thread into dirPath/fileName; progress (onProgressListener), completion and errors are delivered on the main looper.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.Progress;

public class DownloadRequest {

    public final DownloadRequestBuilder request;
    /**
     * The progress listener is a public field set directly here, while PRDownloader's
     * DownloadRequest takes it through setOnProgressListener, alongside start, pause and cancel
     * listeners that this stub does not have.
     */
    public OnProgressListener onProgressListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadRequest(DownloadRequestBuilder request) {
        this.request = request;
    }

    /**
     * Returns nothing here, unlike PRDownloader's start, which returns the download id used to
     * pause, resume or cancel that download.
     */
    public void start(final OnDownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(listener);
            }
        }, "download").start();
    }

    private void download(final OnDownloadListener listener) {
        File file = new File(request.dirPath, request.fileName);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            final int code = connection.getResponseCode();
            if (code / 100 != 2) {
                post(listener, new Error(code, new IOException("HTTP " + code + " for " + request.url)));
                return;
            }
            final long total = connection.getContentLengthLong();
            new File(request.dirPath).mkdirs();
            long current = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    final OnProgressListener progressListener = onProgressListener;
                    if (progressListener != null) {
                        final Progress progress = new Progress(current, total);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressListener.onProgress(progress);
                            }
                        });
                    }
                }
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadComplete();
                }
            });
        } catch (IOException e) {
            file.delete();
            post(listener, new Error(0, e));
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private void post(final OnDownloadListener listener, final Error error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}

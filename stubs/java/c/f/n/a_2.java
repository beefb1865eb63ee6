// Stand-in for PRDownloader's DownloadRequest: d(listener) downloads the URL over HTTP on a background
// thread into dirPath/fileName; progress (k), completion and errors are delivered on the main looper.
package c.f.n;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import c.f.b_2;
import c.f.d_2;
import c.f.g_2;

public class a_2 {

    public final c.f.n.d_2 request;
    public d_2 k;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public a_2(c.f.n.d_2 request) {
        this.request = request;
    }

    public void d(final b_2 listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(listener);
            }
        }, "download").start();
    }

    private void download(final b_2 listener) {
        File file = new File(request.dirPath, request.fileName);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            final int code = connection.getResponseCode();
            if (code / 100 != 2) {
                post(listener, new c.f.a_2(code, new IOException("HTTP " + code + " for " + request.url)));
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
                    final d_2 progressListener = k;
                    if (progressListener != null) {
                        final g_2 progress = new g_2(current, total);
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
            post(listener, new c.f.a_2(0, e));
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private void post(final b_2 listener, final c.f.a_2 error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}

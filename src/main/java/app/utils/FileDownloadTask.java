/*
 * Streams an HTTP resource to a file on a background thread, publishes whole-number percentages to
 * the bar and text on the UI thread, and reports success or failure to DownloadListener from
 * onPostExecute. A status other than 200 or any exception gives failure. After a successful write,
 * a name ending in ".zip" is unzipped into the same folder, and unzip's I/O errors do not turn the
 * result into failure.
 */
package app.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.android.utility.CustomHorizontalProgresNoNum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads params[0] into the folder params[1], showing the percent done; a zip is extracted
 * there. The file keeps the URL's last name unless fileName is given.
 */
public class FileDownloadTask extends AsyncTask<String, Integer, Boolean> {

    public CustomHorizontalProgresNoNum progress;
    public TextView progressText;
    public String fileName;
    public String folder;
    public Context context;
    public DownloadListener listener;

    public FileDownloadTask(CustomHorizontalProgresNoNum progress, TextView progressText, String fileName, String folder, Context context, DownloadListener listener) {
        this.progress = progress;
        this.progressText = progressText;
        this.fileName = fileName;
        this.folder = folder;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Boolean doInBackground(String... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
            // Any status but 200, such as 206 or 404, returns false before any file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // With no fileName, a URL ending in "/pack.zip" gives "pack.zip".
            String name = AppUtils.isEmpty(fileName) ? params[0].substring(params[0].lastIndexOf('/') + 1) : fileName;
            File file = new File(params[1], name);
            // The length is -1 when the server sends none, and then no progress is published.
            long total = connection.getContentLength();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        // Multiplying as a long before dividing avoids int overflow and keeps
                        // whole percents: 512,000 of 2,048,000 bytes gives 25.
                        publishProgress((int) (done * 100 / total));
                    }
                }
            }
            if (name.endsWith(".zip")) {
                AppUtils.unzip(context, file.getAbsolutePath());
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        progress.setProgress(values[0]);
        progressText.setText(values[0] + "%");
    }

    @Override
    public void onPostExecute(Boolean done) {
        if (done) {
            listener.onDownloadComplete();
        } else {
            listener.onDownloadFailed();
        }
    }

    public interface DownloadListener {
        void onDownloadComplete();

        void onDownloadFailed();
    }
}

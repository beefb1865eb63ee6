package app.utils;

import android.content.Context;

import java.io.File;

import com.downloader.Error;
import com.downloader.OnDownloadListener;

/**
 * Listener of the Fonts.zip download: the fonts at the zip's root are unzipped into
 * AppUtils.getFontsDir and the zip is deleted.
 */
public class FontsDownloadListener implements OnDownloadListener {

    public final String folderName;
    public final String fileName;
    public final Context context;

    public FontsDownloadListener(String folderName, String fileName, Context context) {
        this.folderName = folderName;
        this.fileName = fileName;
        this.context = context;
    }

    @Override
    public void onDownloadComplete() {
        File fontsDir = AppUtils.getFontsDir(context);
        fontsDir.mkdirs();
        File zipFile = new File(fontsDir, fileName);
        new File(folderName, fileName).renameTo(zipFile);
        AppUtils.unzip(context, zipFile.getAbsolutePath());
        zipFile.delete();
    }

    @Override
    public void onError(Error error) {
    }
}

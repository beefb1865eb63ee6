package c.b.h;

import android.content.Context;

import java.io.File;

import app.utils.AppUtils;
import c.f.a_2;
import c.f.b_2;

/**
 * Listener of the Fonts.zip download: the fonts at the zip's root are unzipped into
 * AppUtils.getFontsDir and the zip is deleted.
 */
public class e_2 implements b_2 {

    public final String folderName;
    public final String fileName;
    public final Context context;

    public e_2(String folderName, String fileName, Context context) {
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
    public void onError(a_2 error) {
    }
}

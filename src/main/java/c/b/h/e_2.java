package c.b.h;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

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
        File zipFile = new File(folderName, fileName);
        File fontsDir = AppUtils.getFontsDir(context);
        fontsDir.mkdirs();
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                if (entry.isDirectory())
                    continue;
                File out = new File(fontsDir, new File(entry.getName()).getName());
                try (OutputStream os = new FileOutputStream(out)) {
                    int read;
                    while ((read = zis.read(buffer)) != -1) {
                        os.write(buffer, 0, read);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        zipFile.delete();
    }

    @Override
    public void onError(a_2 error) {
    }
}

/*
 * Static helpers grouped by use. The folder getters build paths under the app's private files and
 * cache folders, and the templates and working folders are created on each call. The copy, read
 * and unzip helpers all stream through copy with an 8 KB buffer. isDoubleClick shares
 * lastClickTime across every caller, so one accepted click anywhere blocks clicks elsewhere for a
 * second.
 */
package app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.android.lovelystatus.R;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.renderer.ColorWheelRenderer;
import com.google.android.gms.ads.MobileAds;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.ads.AdsInitListener;

/**
 * The app's shared helpers: its folders, file copies, the server addresses, network state and
 * small dialogs.
 */
public class AppUtils {

    /**
     * The application context, so it outlives any activity; null until initialize runs.
     */
    public static Context appContext;
    /** elapsedRealtime of the last click that went through. */
    public static long lastClickTime = -1000;

    public static boolean isEmpty(String text) {
        // Null and whitespace-only text both count as empty.
        return text == null || text.trim().isEmpty();
    }

    /** Base of the template server's files (thumbnails, template zips, Fonts.zip). */
    public static String getBasePath(Context context) {
        return context.getString(R.string.files_base_path);
    }

    /** Base of the template server's API. */
    public static String getBaseUrl(Context context) {
        return context.getString(R.string.api_base_url);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False when there is no active network or it is not yet connected; this checks the
        // connection, not whether a server can be reached.
        return info != null && info.isConnected();
    }

    public static void initializeAds(Activity activity, AdsInitListener listener) {
        MobileAds.initialize(activity, listener);
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setImageTint(Context context, ImageView imageView, int color) {
        // SRC_IN keeps the image's alpha and replaces its colours, so an icon takes the tint as a
        // silhouette; the context is not used.
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /** The downloaded templates, one folder each. */
    public static File getAppDir(Context context) {
        File dir = new File(context.getFilesDir(), "templates");
        // mkdirs on each call makes sure the folder exists before use; its result is ignored
        // because it is false when the folder already exists.
        dir.mkdirs();
        return dir;
    }

    /** The editor's working copy of the chosen template. */
    public static File getWorkingDir(Context context) {
        File dir = new File(context.getFilesDir(), "working");
        dir.mkdirs();
        return dir;
    }

    /** Not created here: its absence means Fonts.zip is still to be fetched. */
    public static File getFontsDir(Context context) {
        return new File(context.getFilesDir(), "Fonts");
    }

    public static File getTempVideoFile(Context context) {
        return new File(context.getCacheDir(), "temp_video.mp4");
    }

    public static File getVideoKitLibFile(Context context) {
        return new File(context.getFilesDir(), "libvideokit.so");
    }

    /** True for a click within a second of the last one that went through. */
    public static boolean isDoubleClick() {
        long elapsed = SystemClock.elapsedRealtime() - lastClickTime;
        // Since lastClickTime starts at -1000, the first call sees at least 1000 ms and passes. A
        // call 400 ms after an accepted one returns true and leaves lastClickTime alone, so the
        // window counts from the last accepted click, not the last tap.
        if (elapsed >= 0 && elapsed < 1000) {
            return true;
        }
        // Adding elapsed sets lastClickTime to the current time.
        lastClickTime += elapsed;
        return false;
    }

    public static void copyDirectory(File source, File target) throws IOException {
        // The target tree is created even when the source can't be listed and nothing is copied.
        target.mkdirs();
        File[] children = source.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Recurses so nested folders keep their layout; a file of the same name in the
                // target is overwritten.
                copyDirectory(child, new File(target, child.getName()));
            } else {
                copyFile(child, new File(target, child.getName()));
            }
        }
    }

    public static void copyFile(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        }
    }

    public static String readFile(String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(path)) {
            copy(in, out);
        }
        return out.toString("UTF-8");
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // read returns -1 only at the end of the stream, and each write uses just the bytes read,
        // so the last partial buffer is not padded.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // Filtering smooths the scaled image; the aspect ratio follows the given width and height,
        // not the source.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static String colorToHex(int color, boolean withAlpha) {
        // For 0x80336699, the alpha form gives "#80336699" and the other gives "#336699", because
        // the mask drops the top byte.
        return withAlpha ? String.format("#%08X", color) : String.format("#%06X", 0xFFFFFF & color);
    }

    /** The colour wheel's renderer; the one renderer draws every wheel type. */
    public static ColorWheelRenderer getColorRenderer(ColorPickerView.WHEEL_TYPE type) {
        return new ColorWheelRenderer();
    }

    public static void clearWorkingDir(Context context) {
        // Deletes only direct children; a subfolder that still holds files stays, since
        // File.delete fails on it.
        File[] children = getWorkingDir(context).listFiles();
        if (children != null) {
            for (File child : children) {
                child.delete();
            }
        }
    }

    public static void showNoInternetDialog(final Activity activity, final boolean finishOnOk) {
        new AlertDialog.Builder(activity, R.style.MyDialogStyle)
                .setTitle("No Internet Connection")
                .setMessage("Please turn on the internet and try again.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // The dialog can't be closed by back or an outside touch, so OK is the
                        // only way out; with finishOnOk it also closes the activity.
                        if (finishOnOk) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }

    /** The app's hidden strings are handed on as they are: nothing here decodes them. */
    public static String decodeString(String text) {
        return text;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Extracts the zip into the folder that holds it. */
    public static void unzip(Context context, String zipPath) {
        // Entries are written relative to the zip's own folder, so a caller picks the target by
        // where the zip sits.
        File folder = new File(zipPath).getParentFile();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made for each file, since a zip may list a file before its
                // folder or leave the folder entry out.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    copy(zip, out);
                }
            }
        } catch (IOException e) {
            // Errors are only logged: the caller gets no signal, and files written so far remain.
            e.printStackTrace();
        }
    }
}

/*
 * Holds the editor's banner view for other classes and decodes images from content Uris.
 */
package app.shared.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.android.gms.ads.AdView;

import java.io.InputStream;

public class SharedHelpers {

    public static AdView bannerAdView;

    /** The image at the Uri, or null when it can't be read. */
    public static Bitmap decodeBitmap(Context context, Uri uri) {
        // The stream is closed on both paths. Data that can't be decoded gives null from
        // decodeStream, and a Uri that can't be opened gives null through the catch.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

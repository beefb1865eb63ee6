/*
 * Robolectric tests of ImagesSelectorActivity over PNG files put both into a fake media store and
 * onto external storage. Each test gets a new store with four noisy images above the 10000-byte
 * minimum the activity is opened with, and one plain image below it that must not be listed. In
 * "Multi" mode, taps fill up to three slots in PickedImages.paths, a removed slot becomes an empty
 * string that the next tap fills, and Done opens EditActivity only when every slot is filled. In
 * "Single" mode one tap returns the path to the caller and closes the screen.
 */
package com.android.lovelystatus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowToast;

import app.screens.picker.PickedImages;

/** ImagesSelectorActivity over images put into the media store. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    Context context = RuntimeEnvironment.getApplication();
    ContentResolver resolver = context.getContentResolver();
    FakeMediaProvider mediaStore;
    /**
     * Paths of the images on disk: a to d hold noise and pass the size filter, small does not.
     */
    String a, b, c, d, small;

    @Before
    public void setUp() throws Exception {
        // A fresh fake provider is registered under the media store authority before each test,
        // and shut down after it.
        mediaStore = Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        a = insertImage("a.png", 100, true);
        b = insertImage("b.png", 100, true);
        c = insertImage("c.png", 100, true);
        d = insertImage("d.png", 100, true);
        small = insertImage("small.png", 100, false);
    }

    @After
    public void tearDown() {
        mediaStore.shutdown();
    }

    /** A PNG of noise (over 10000 bytes) or of one colour (a few hundred) in the store and on external storage. */
    String insertImage(String name, int side, boolean noise) throws Exception {
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        // Seeded from the name, so each image gets the same pixels, and so the same bytes, on
        // every run.
        Random random = new Random(name.hashCode());
        // With noise false the loop never runs and the image keeps its default single colour,
        // which compresses to a few hundred bytes.
        for (int i = 0; noise && i < side * side; i++)
            image.setRGB(i % side, i / side, random.nextInt());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The store records the real byte count of the encoded PNG.
        values.put(MediaStore.Images.Media.SIZE, png.size());
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The provider assigns a file path in its DATA column; the bytes are written there so the
        // listed file really exists.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            File file = new File(cursor.getString(0));
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), png.toByteArray());
            // The returned path is the form in which the activity lists and returns images.
            return file.getPath();
        }
    }

    ImagesSelectorActivity open(String pick) {
        Intent intent = new Intent(context, ImagesSelectorActivity.class)
                .putExtra("selector_max_image_number", 3)
                .putExtra("selector_min_image_size", 10000)
                .putExtra("pick", pick);
        ImagesSelectorActivity activity = Robolectric.buildActivity(ImagesSelectorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static View row(RecyclerView list, int position) {
        // RecyclerView binds only positions on screen, so the row is scrolled into view and laid
        // out before its holder is looked up; otherwise the lookup can return null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    void tap(ImagesSelectorActivity activity, String path) {
        // Relies on the list's rows being in the same order as deviceImages.
        row(activity.mRvDeviceImages, activity.deviceImages.indexOf(path)).performClick();
    }

    @Test
    public void multiFillRemoveRefillDoneOpensEditorWithPathsInOrder() {
        ImagesSelectorActivity activity = open("Multi");
        assertEquals(4, activity.deviceImages.size());
        // Four of the five images are listed; small is under the 10000-byte minimum.
        assertFalse(activity.deviceImages.contains(small));

        tap(activity, a);
        tap(activity, b);
        tap(activity, c);
        assertEquals(Arrays.asList(a, b, c), PickedImages.paths);
        row(activity.mRvSelectedImages, 1).findViewById(R.id.mImgRemove).performClick();
        // Removing the middle slot leaves an empty string in its place rather than shifting c
        // forward.
        assertEquals(Arrays.asList(a, "", c), PickedImages.paths);
        // The fourth tap goes into the emptied slot, so d lands at index 1.
        tap(activity, d);
        activity.mBtnDone.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        // Results keep slot order: a, d, c, not the order of tapping.
        assertEquals(Arrays.asList(a, d, c), next.getStringArrayListExtra("selector_results"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void multiDoneWithEmptySlotStays() {
        ImagesSelectorActivity activity = open("Multi");
        tap(activity, a);
        tap(activity, b);
        // Only two of the three slots are filled, so Done must refuse.
        activity.mBtnDone.performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // The refusal is shown as a toast, and no screen is started.
        assertEquals(context.getString(R.string.picker_fill_all_slots), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void singleReturns732WithThePath() {
        ImagesSelectorActivity activity = open("Single");
        tap(activity, c);

        // The selector answers its caller with result code 732 and a single path string.
        assertEquals(732, shadowOf(activity).getResultCode());
        assertEquals(c, shadowOf(activity).getResultIntent().getStringExtra("selector_results"));
        assertTrue(activity.isFinishing());
    }
}

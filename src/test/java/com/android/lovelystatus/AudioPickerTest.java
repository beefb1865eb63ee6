package com.android.lovelystatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import app.adapters.SongAdapter.SongViewHolder;
import app.utils.AppConfig;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AudioPickerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** The device's media store: one audio table, filled as the media scanner would. */
    public static class MediaProvider extends ContentProvider {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        @Override public boolean onCreate() { db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title, artist, album_id, album_key, duration, _data)"); return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return db.query("audio", p, s, a, null, null, o); }
        @Override public Uri insert(Uri u, ContentValues v) { return ContentUris.withAppendedId(u, db.insert("audio", null, v)); }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public String getType(Uri u) { return null; }
    }

    /** A real mp3; its measured length is what the media framework and store report. */
    private String song(String name, int seconds, boolean scan) throws Exception {
        String path = new File(tmp.getRoot(), name + ".mp3").getPath();
        assertEquals(0, new ProcessBuilder("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "sine=sample_rate=8000:duration="
                + seconds, "-b:a", "8k", "-compression_level", "9", path).inheritIO().start().waitFor());
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).start();
        long ms = Math.round(Double.parseDouble(new String(probe.getInputStream().readAllBytes())) * 1000);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) ms, 0));
        ContentValues v = new ContentValues();
        v.put(MediaStore.Audio.Media.TITLE, name);
        v.put(MediaStore.Audio.Media.DURATION, ms);
        v.put(MediaStore.Audio.Media.DATA, path);
        if (scan) RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        return path;
    }

    /** The picker for a 5 s clip, over the template's track and songs of 3 s, 8 s and an hour. */
    private SelectAudioActivity openPicker() throws Exception {
        // players keep to MediaPlayer's state rules, as on a device
        ShadowMediaPlayer.setCreateListener((p, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        AppConfig.defaultMusicPath = song("theme", 2, false);
        song("short", 3, true);
        song("eight", 8, true);
        song("hour", 3725, true);
        SelectAudioActivity activity = Robolectric.buildActivity(SelectAudioActivity.class, new Intent().putExtra("duration", 5)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private SongViewHolder row(SelectAudioActivity activity, int position) {
        return (SongViewHolder) activity.data_recycler.findViewHolderForAdapterPosition(position);
    }

    /** Drags the start thumb to about that many ms, as a finger would. */
    private void drag(CrystalRangeSeekbar bar, float ms) {
        float thumb = 10 * bar.getResources().getDisplayMetrics().density, to = thumb + (bar.getWidth() - 2 * thumb) * ms / bar.m;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, thumb, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, to, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 90, MotionEvent.ACTION_UP, to, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTemplateTrackFirstThenSongsAtLeastTheClipLong() throws Exception {
        SelectAudioActivity activity = openPicker();

        assertEquals(3, activity.mAdapter.getItemCount());
        String[] titles = {"Default Music", "eight", "hour"}, lengths = {"00:02", "00:08", "01:02:05"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], row(activity, i).titleText.getText().toString());
            assertEquals(lengths[i], row(activity, i).durationText.getText().toString());
        }
    }

    @Test
    public void tapPlaysSongAndRangeBarChoiceIsReturnedByAdd() throws Exception {
        SelectAudioActivity activity = openPicker();
        String eight = activity.mAdapter.songs.get(1).getPath();

        row(activity, 1).cellLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SongViewHolder row = row(activity, 1);
        assertEquals(View.VISIBLE, row.addButton.getVisibility());
        assertEquals(View.VISIBLE, row.seekbarLayout.getVisibility());
        assertEquals(View.INVISIBLE, row(activity, 0).addButton.getVisibility());
        assertEquals(DataSource.toDataSource(eight), shadowOf(activity.mp).getDataSource());
        assertTrue(activity.mp.isPlaying());

        drag(row.seekbar, 2500); // the 5 s window follows the start thumb
        assertEquals("00:02", row.startTimeText.getText().toString());
        assertEquals("00:07", row.endTimeText.getText().toString());
        row.addButton.performClick();

        assertEquals(151, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(eight, result.getStringExtra("path"));
        assertEquals("00:00:02", result.getStringExtra("startTime"));
        assertEquals("00:00:07", result.getStringExtra("endTime"));
        int start = result.getIntExtra("startPos", -1);
        assertEquals(2, start / 1000);
        assertEquals(5000, result.getIntExtra("endPos", -1) - start);
    }

    @Test
    public void dragAfterSongEndedPlaysItFromChosenStart() throws Exception {
        SelectAudioActivity activity = openPicker();
        row(activity, 1).cellLayout.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(activity.mp.isPlaying());

        drag(row(activity, 1).seekbar, 2500);

        assertTrue(activity.mp.isPlaying());
        assertEquals(2, activity.mp.getCurrentPosition() / 1000);
    }
}

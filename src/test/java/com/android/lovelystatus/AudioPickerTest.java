/*
 * Robolectric tests of SelectAudioActivity over real mp3 files. song() makes each file with
 * ffmpeg, measures it with ffprobe and can add it to the media store, then registers that length
 * with the shadow metadata retriever and media player, because neither decodes audio here.
 * openPicker() builds a picker for a 5 s clip over a 2 s template track and store songs of 3 s, 8
 * s and 3725 s. The tests check which rows are listed, that a tap plays the song, that dragging
 * the range bar replays it, and the result that the add button returns.
 */
package com.android.lovelystatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.provider.MediaStore.Audio.Media;
import android.view.MotionEvent;
import android.view.View;

import app.adapters.SongAdapter.SongViewHolder;
import app.utils.AppConfig;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AudioPickerTest {
    /** A real mp3, in the media store when inStore; its measured length is reported. */
    private String song(String name, int seconds, boolean inStore) throws Exception {
        File mp3 = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".mp3");
        String path = mp3.getPath();
        // ffmpeg must be on the PATH. It writes a sine tone of the given seconds at 8 kHz and 8
        // kbit/s, and the exit code is asserted to be 0 so that a failed encode stops the test at
        // this point.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=sample_rate=8000:duration="
                + seconds, "-b:a", "8k", "-compression_level", "9", path).inheritIO().start().waitFor());
        var probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).start();
        // ffprobe prints the length in seconds as a decimal, which is rounded to milliseconds: a
        // printed 8.046 becomes 8046.
        long ms = Math.round(Double.parseDouble(new String(probe.getInputStream().readAllBytes())) * 1000);
        if (inStore) {
            var store = RuntimeEnvironment.getApplication().getContentResolver();
            ContentValues v = new ContentValues();
            v.put(Media.DISPLAY_NAME, mp3.getName());
            v.put(Media.TITLE, name);
            v.put(Media.DURATION, ms);
            var uri = store.insert(Media.EXTERNAL_CONTENT_URI, v);
            try (var out = store.openOutputStream(uri); var c = store.query(uri, null, null, null, null)) {
                Files.copy(mp3.toPath(), out);
                c.moveToFirst();
                // Once a song is in the store, its path is the store's DATA column and no longer
                // the cache file, so the shadows below must be keyed by this returned path.
                path = c.getString(c.getColumnIndex(Media.DATA));
            }
        }
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
        // MediaInfo takes the length in ms and a preparation delay of 0, so each player prepares
        // at once and reports the length that was measured.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) ms, 0));
        return path;
    }

    /** The picker for a 5 s clip, over the template's track and songs of 3 s, 8 s and 1 h. */
    private SelectAudioActivity openPicker() throws Exception {
        // players keep MediaPlayer's state rules, as on a device
        ShadowMediaPlayer.setCreateListener((p, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // This track is kept out of the store and set as the default music, so the list shows it
        // first, as "Default Music".
        AppConfig.defaultMusicPath = song("theme", 2, false);
        song("short", 3, true);
        song("eight", 8, true);
        // 3725 s is 1 h 2 min 5 s, which shows as 01:02:05.
        song("hour", 3725, true);
        // The "duration" extra is the clip length in seconds.
        return Robolectric.buildActivity(SelectAudioActivity.class, new Intent().putExtra("duration", 5)).setup().get();
    }

    private SongViewHolder row(SelectAudioActivity activity, int position) {
        // The cast assumes the row is laid out, since a row that is off screen has no holder and
        // would give null.
        return (SongViewHolder) activity.data_recycler.findViewHolderForAdapterPosition(position);
    }

    /** A finger drags the start thumb to about 2.5 s; the 5 s window follows. */
    private void dragStartToTwoAndAHalfSeconds(CrystalRangeSeekbar bar) {
        // Touches sit 10 dp in from each end of the bar. The target x is that inset plus the share
        // 2500/maxValue of the track between the insets: with maxValue 8000, that share is 0.3125.
        float thumb = 10 * bar.getResources().getDisplayMetrics().density, to = thumb + (bar.getWidth() - 2 * thumb) * 2500 / bar.maxValue;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, thumb, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 90, MotionEvent.ACTION_UP, to, 5, 0));
        // Idling runs the callbacks that the touch posted, so the player and labels are updated
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTemplateTrackThenSongsAtLeastClipLong() throws Exception {
        SelectAudioActivity activity = openPicker();

        String shown = "";
        for (int i = 0; i < activity.mAdapter.getItemCount(); i++) {
            shown += row(activity, i).titleText.getText() + " " + row(activity, i).durationText.getText() + ";";
        }
        // The 3 s song is missing because it is shorter than the 5 s clip; "eight" is at position
        // 1 and "hour" at position 2.
        assertEquals("Default Music 00:02;eight 00:08;hour 01:02:05;", shown);
    }

    @Test
    public void tapPlaysSongRangeBarReplaysAndAddReturnsChoice() throws Exception {
        SelectAudioActivity activity = openPicker();
        String eight = activity.mAdapter.songs.get(1).getPath();

        row(activity, 1).cellLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SongViewHolder row = row(activity, 1);
        assertEquals(View.VISIBLE, row.addButton.getVisibility());
        // Only the tapped row shows its add button.
        assertEquals(View.INVISIBLE, row(activity, 0).addButton.getVisibility());
        assertEquals(DataSource.toDataSource(eight), shadowOf(activity.mp).getDataSource());
        assertTrue(activity.mp.isPlaying());

        // Moving the clock 9 s plays the 8 s song to its end, so the later isPlaying check proves
        // that the drag started it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9)); // the song plays to its end
        dragStartToTwoAndAHalfSeconds(row.seekbar);
        assertTrue(activity.mp.isPlaying());
        // Dividing by 1000 keeps whole seconds, so any position from 2000 to 2999 ms counts as 2.
        assertEquals(2, activity.mp.getCurrentPosition() / 1000);
        assertEquals("00:02", row.startTimeText.getText().toString());
        // The end label is the start plus the 5 s clip: 2 + 5 = 00:07.
        assertEquals("00:07", row.endTimeText.getText().toString());
        row.addButton.performClick();

        // 151 is the result code, and EditorTest uses the same number as its request code.
        assertEquals(151, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(eight, result.getStringExtra("path"));
        // The result times use hh:mm:ss, while the row labels use mm:ss.
        assertEquals("00:00:02", result.getStringExtra("startTime"));
        assertEquals("00:00:07", result.getStringExtra("endTime"));
        int start = result.getIntExtra("startPos", -1);
        assertEquals(2, start / 1000);
        // endPos is always startPos plus the clip's 5000 ms.
        assertEquals(start + 5000, result.getIntExtra("endPos", -1));
    }

    /** A song tapped after a drag on another comes back from its start, for the clip's length. */
    @Test
    public void songTappedAfterADragOnAnotherReturnsItsFirstSeconds() throws Exception {
        SelectAudioActivity activity = openPicker();
        row(activity, 1).cellLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dragStartToTwoAndAHalfSeconds(row(activity, 1).seekbar);
        // Tapping another row leaves the range moved on row 1 behind, so the new song is returned
        // from 0 to 5000 ms.
        row(activity, 2).cellLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(activity, 2).addButton.performClick();

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(activity.mAdapter.songs.get(2).getPath(), result.getStringExtra("path"));
        assertEquals(0, result.getIntExtra("startPos", -1));
        assertEquals(5000, result.getIntExtra("endPos", -1));
    }
}

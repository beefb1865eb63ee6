/*
 * Lets the user pick an audio track at least as long as the "duration" extra in seconds, previews
 * it with one MediaPlayer, and returns the path and time range as the activity result. getSongList
 * builds the list from the default music file, when present, followed by MediaStore external audio
 * rows that pass the length filter. SongAdapter calls back through onSelectSongClick when a song
 * is tapped, which plays it from the start with the full-duration range. Range edits arrive
 * through onRangeChanged, and confirmation arrives through onFinalSongSelection, which leads to
 * nextActivity. The player is paused in onPause, restarted in onResume and released in onDestroy
 * or when the result is sent.
 */
package com.android.lovelystatus;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ads.AdUtils;

import app.adapters.SongAdapter;
import app.utils.AppConfig;

import com.android.model.SongModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class SelectAudioActivity extends BaseActivity implements SongAdapter.SongActionListener {
    public Context mContext;
    /**
     * audioPath keeps its initial text until setMusicData copies curModel's path into it.
     */
    public String startTime, endTime, audioPath = "pathhhh";
    public int startSec, endSec;
    /**
     * Required clip length in whole seconds. It is both the minimum track length in getSongList
     * and the default range length in onSelectSongClick.
     */
    public int duration = 0;
    public ProgressBar progressBar;
    public ImageView mImgback;
    public MediaPlayer mp;
    public RecyclerView data_recycler;
    public SongAdapter mAdapter;
    /**
     * Last song tapped or range-edited. While it is null, setMusicData's getPath throws inside its
     * try, so the result carries audioPath's initial text.
     */
    public SongModel curModel = null;


    @Override
    public void onSelectSongClick(SongModel songModel, int exactPosition) {
        try {
            if (mAdapter == null) {
                // Deliberately jumps to the outer catch so no playback starts before the list
                // exists.
                throw new NullPointerException();
            }
            try {
                // selectedPosition is set before the notify calls so the rebind draws the new
                // selection.
                mAdapter.selectedPosition = exactPosition;
                mAdapter.notifyItemChanged(exactPosition);
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            curModel = songModel;
            if (mp != null) {
                // reset returns a reused player to the idle state, where setDataSource is allowed
                // again. A null player, for example after nextActivity released it, is replaced
                // with a new one below.
                mp.reset();
            }
            if (mp == null) {
                mp = new MediaPlayer();
            }
            mp.setDataSource(songModel.getPath());
            // prepare is synchronous and blocks the UI thread until the file is ready to play.
            mp.prepare();
            mp.start();

            // endTime comes from the whole-second duration, e.g. 15 gives "00:00:15"; the range in
            // milliseconds is the song's first duration seconds.
            startTime = "00:00:00";
            endTime = String.format(Locale.getDefault(), "%02d:%02d:%02d", duration / 3600, duration % 3600 / 60, duration % 60);
            startSec = 0;
            endSec = duration * 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinalSongSelection() {
        nextActivity();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_audio;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // small banner ad in its placeholder
        AdUtils.showSmallBanner(SelectAudioActivity.this, (FrameLayout) findViewById(R.id.fl_adplaceholdersmall));
        System.gc();
        mContext = SelectAudioActivity.this;

        if (getIntent() != null) {
            // Falls back to 1 second when the extra is absent, so tracks of 1000 ms or more pass
            // the filter.
            duration = getIntent().getIntExtra("duration", 1);
        }
        progressBar = findViewById(R.id.progress);
        mImgback = findViewById(R.id.mImgback);
        progressBar.setVisibility(View.GONE);
        mp = new MediaPlayer();

        data_recycler = findViewById(R.id.data_recycler);
        data_recycler.setHasFixedSize(true);
        data_recycler.setItemViewCacheSize(20);

        data_recycler.setDrawingCacheEnabled(true);
        data_recycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        data_recycler.setLayoutManager(new LinearLayoutManager(mContext));

        setAdapter();

        mImgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });
    }

    private void nextActivity() {
        try {
            // Runs first so audioPath holds the chosen song's path before it is put in the result
            // intent.
            setMusicData();
            Intent returnIntent = new Intent();
            returnIntent.putExtra("path", audioPath);
            returnIntent.putExtra("startTime", startTime);
            returnIntent.putExtra("endTime", endTime);
            returnIntent.putExtra("startPos", startSec);
            returnIntent.putExtra("endPos", endSec);
            // Result code 151 rather than RESULT_OK; the calling activity has to check for this
            // exact value.
            setResult(151, returnIntent);
            if (mp != null) {
                mp.release();
                // Nulled after release so onResume and onDestroy skip the player.
                mp = null;
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAdapter() {
        try {
            ArrayList<SongModel> listModels = new ArrayList<>();
            listModels = getSongList();
            mAdapter = new SongAdapter(mContext, listModels, this, duration);
            data_recycler.setAdapter(mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setMusicData() {
        try {
            if (mp != null) {
                // The player is released here only while it plays; a paused or stopped one is left
                // for nextActivity to release.
                if (mp.isPlaying()) {
                    mp.release();
                }
            }
            audioPath = curModel.getPath();
            curModel.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Pausing only a playing player avoids calling pause on one that was never prepared.
        if(mp!=null) if (mp.isPlaying()) mp.pause();

        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mp != null) {
            mp.release();
            mp = null;
        }
        System.gc();
    }

    @Override
    public void onResume() {
        if (mp != null) {
            mp.start();
        }
        super.onResume();
    }

    @Override
    public void onRangeChanged(SongModel model, String startTime, String endTime, int seekTo, long seconds, long endseconds) {
        try {
            curModel = model;
            this.startTime = startTime;
            this.endTime = endTime;

            startSec = (int) seconds;
            endSec = (int) endseconds;
            try {
                if (mp != null) {
                    mp.reset();
                }
                mp.setDataSource(model.getPath());
                mp.prepare();
                mp.start();
                mp.seekTo(seekTo);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<SongModel> getSongList() {
        // retrieve song info
        ArrayList<SongModel> songList1 = null;
        try {
            songList1 = new ArrayList<>();
            File file = new File(AppConfig.defaultMusicPath);
            if (file.exists()) {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                // The default track goes first and its length comes from file metadata, not from
                // MediaStore.
                mmr.setDataSource(AppConfig.defaultMusicPath);
                String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                mmr.release();
                // The metadata duration is in milliseconds as text. A missing value makes parseInt
                // throw, and the outer catch then skips the MediaStore query and returns an empty
                // list.
                int millSecond = Integer.parseInt(durationStr);
                SongModel musicModeltemp = new SongModel(1L, getResources().getString(R.string.defualt_music), "thisArtist", 101L, AppConfig.defaultMusicPath, "AlbumKey", millSecond);
                songList1.add(musicModeltemp);
            }
            ContentResolver musicResolver = getContentResolver();

            // Queries all columns of every external audio row, with no selection or sort order. A
            // null cursor reaches close() and throws; the outer catch still returns what was
            // collected.
            Cursor musicCursor = musicResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
            if (musicCursor != null && musicCursor.moveToFirst()) {
                int titleColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int idColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media._ID);
                int artistColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                int albumIdcolum = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                int duration_colum = musicCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                int path_colum = musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                int albumKey_colum = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_KEY);
                do {
                    long thisId = musicCursor.getLong(idColumn);
                    String thisTitle = musicCursor.getString(titleColumn);
                    String thisArtist = musicCursor.getString(artistColumn);
                    long albumId = musicCursor.getLong(albumIdcolum);
                    String path = musicCursor.getString(path_colum);
                    String albumKey = musicCursor.getString(albumKey_colum);
                    long duration1 = musicCursor.getLong(duration_colum);
                    int durationone = musicCursor.getInt(duration_colum);
                    try {
                        // Both sides are in milliseconds: with duration 15, a 15000 ms track is
                        // kept and a 14999 ms track is dropped.
                        if (durationone >= duration * 1000) {
                            SongModel musicModel = new SongModel(thisId, thisTitle, thisArtist, albumId, path, albumKey, duration1);
                            songList1.add(musicModel);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (musicCursor.moveToNext());
            }
            musicCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // songList1 is created before anything that can throw, so the caller gets a list, possibly
        // empty, rather than null.
        return songList1;
    }

}

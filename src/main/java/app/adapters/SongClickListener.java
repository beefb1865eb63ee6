/*
 * Captures a row position and, on click, hands that row's SongModel and index to the adapter's
 * SongActionListener, looking the song up at click time.
 */
package app.adapters;

import android.view.View;

public class SongClickListener implements View.OnClickListener {

    public final SongAdapter adapter;
    public final int position;

    public SongClickListener(SongAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onSelectSongClick(adapter.songs.get(position), position);
    }
}

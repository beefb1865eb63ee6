/*
 * Forwards an add-button click to the adapter's listener as the final song choice; the clicked
 * view is ignored.
 */
package app.adapters;

import android.view.View;

public class FinalSelectClickListener implements View.OnClickListener {

    public final SongAdapter adapter;

    public FinalSelectClickListener(SongAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onFinalSongSelection();
    }

}

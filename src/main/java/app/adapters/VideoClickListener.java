package app.adapters;

import android.view.View;

/**
 * The position is fixed when the row is bound; a click makes it the adapter's videoPosition and
 * opens the viewer on it.
 */
public class VideoClickListener implements View.OnClickListener {

    public final VideoListAdapter adapter;
    public final int position;
    public final VideoListAdapter.VideoViewHolder holder;

    public VideoClickListener(VideoListAdapter adapter, int position, VideoListAdapter.VideoViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.videoPosition = position;
        VideoListAdapter.openViewer(adapter);
    }
}

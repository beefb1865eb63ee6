/*
 * Lists video files by file name, with a Glide thumbnail loaded from each file, and opens a
 * full-screen viewer for the whole list. Each row's click goes to a VideoClickListener, which is
 * given the adapter, the position and the holder. The static openViewer starts VideoViewerActivity
 * with every path and with the start index held in videoPosition.
 */
package app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.FullAdsCustom.FullCustomAdsDailog;
import com.android.lovelystatus.R;
import com.android.lovelystatus.VideoViewerActivity;

import java.io.File;
import java.util.ArrayList;

import app.common.AppGlobals;
import com.bumptech.glide.Glide;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    public ArrayList<String> videoPaths;
    public FullCustomAdsDailog adsDialog;
    /**
     * The start index that openViewer sends to the viewer; this class only reads it.
     */
    public int videoPosition;

    public VideoListAdapter(Activity activity, ArrayList<String> videoPaths) {
        this.activity = activity;
        this.videoPaths = videoPaths;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_myvideos_item,parent, false);
        return new VideoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        VideoViewHolder viewHolder = (VideoViewHolder) holder;
        String filePath = videoPaths.get(position);
        Log.d("filepath >", filePath);
        File file = new File(filePath);
        String fileName = file.getName();
        // Only the last path segment is shown, so /sdcard/x/clip.mp4 appears as clip.mp4.
        viewHolder.titleView.setText(fileName);

        // Glide is given the file Uri and loads a frame from the video as the thumbnail.
        Uri uri = Uri.fromFile(new File(filePath));
        Glide.with(activity).load(uri).into(viewHolder.thumbView);

        holder.itemView.setOnClickListener(new VideoClickListener(this, position, viewHolder));
    }

    public static void openViewer(VideoListAdapter adapter) {
        // Clears the shared pending-action flag before the viewer is launched.
        AppGlobals.actionPending = false;

        Intent intent = new Intent(adapter.activity, VideoViewerActivity.class);
        // The viewer receives the full list under the key videolist and the index under
        // videoposition.
        intent.putStringArrayListExtra("videolist", adapter.videoPaths);
        intent.putExtra("videoposition", adapter.videoPosition);
        adapter.activity.startActivity(intent);
    }


    @Override
    public int getItemCount() {
        return videoPaths.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView thumbView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.mTxtFilename);
            thumbView = itemView.findViewById(R.id.mIvThumb);
        }
    }
}

/*
 * Binds each path in mImagePath to a thumbnail row, loading the file through Glide, and frames the
 * row whose position matches the static selectedPosition. The list and selectedPosition are read
 * at bind time, so callers change them and then notify the adapter for the strip to update.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.lovelystatus.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;

/**
 * The editor's photo strip: a thumbnail of each photo in the working folder; the one at
 * selectedPosition is framed. The files are rewritten in place by replace and crop, so the
 * thumbnails are not cached.
 */
public class CustomImageAdapter extends RecyclerView.Adapter<CustomImageAdapter.ImageHolder> {
    /**
     * Static and shared by every instance; -1 matches no position, so no row is framed.
     */
    public static int selectedPosition = -1;
    public Context mContext;
    public ArrayList<String> mImagePath;

    public CustomImageAdapter(Context mContext, ArrayList<String> mImagePath) {
        this.mContext = mContext;
        this.mImagePath = mImagePath;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(mContext).inflate(R.layout.row_custom_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        // Both the memory and the disk cache are skipped, so each bind decodes the file as it is
        // on disk now.
        Glide.with(mContext).load(new File(mImagePath.get(position)))
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.mImgThumb);
        // Written on every bind, so a recycled row drops a stale frame.
        holder.itemView.setBackgroundColor(position == selectedPosition
                ? mContext.getResources().getColor(R.color.colorAccent) : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        // One row per path; an empty list shows nothing.
        return mImagePath.size();
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView mImgThumb;

        public ImageHolder(View itemView) {
            super(itemView);
            mImgThumb = itemView.findViewById(R.id.mImgThumb);
        }
    }
}

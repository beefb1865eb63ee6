/*
 * Shows status thumbnails from a list of StatusItem records, loading each image with Glide from
 * the app's base path joined to the item's thumbPath. The row whose index equals
 * FirstActivity.selectedVideoPos plays a bounce animation when it is bound, marking the current
 * choice.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.lovelystatus.FirstActivity;
import com.android.lovelystatus.R;

import java.util.ArrayList;

import app.utils.AppUtils;
import com.android.api.StatusItem;
import com.bumptech.glide.Glide;

public class JsonImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public ArrayList<StatusItem> items;

    public JsonImageAdapter(Context context, ArrayList<StatusItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_json_image, parent, false);
        return new JsonImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        JsonImageViewHolder viewHolder = (JsonImageViewHolder) holder;

        // Plain concatenation with no separator added, so a base of /data/x/ and a thumbPath of
        // t1.jpg give /data/x/t1.jpg.
        String thumbImage = AppUtils.getBasePath(context) + items.get(position).thumbPath;

        // The placeholder drawable shows while the thumbnail is loading.
        Glide.with(context).load(thumbImage).placeholder(R.drawable.ic_def).into(viewHolder.thumbImage);

        Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.bounce);

        // Only the selected row is animated, and the animation runs again each time that row is
        // rebound; other rows are left as they are.
        if (FirstActivity.selectedVideoPos == position){
            viewHolder.itemView.startAnimation(myAnim);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class JsonImageViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public ImageView thumbImage;
        public RelativeLayout overlayLayout;

        public JsonImageViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            thumbImage = itemView.findViewById(R.id.mIvThumb);
            overlayLayout = (RelativeLayout) this.itemView.findViewById(R.id.mRelOverlay);
        }
    }
}

/*
 * Shows a fixed number of image slots for a picker, backed by the static PickedImages.paths list
 * that each new adapter resets to empty strings. A slot holding a non-empty path shows that image
 * with a remove icon, while an empty slot shows a placeholder. The highlighted slot comes from the
 * static selectedPosition. Remove taps reach the RemoveListener through a RemoveClickListener that
 * carries the slot index.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.lovelystatus.R;

import app.screens.picker.PickedImages;
import app.utils.AppUtils;

import com.bumptech.glide.Glide;

public class ImageSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public RemoveListener listener;
    /**
     * Static, so it is shared by every instance and readable without one; each new adapter resets
     * it to the first slot.
     */
    public static int selectedPosition;


    public ImageSelectAdapter(Context context, int maxItem, RemoveListener listener) {
        this.context = context;
        this.listener = listener;
        selectedPosition = 0;

        // one empty slot per item
        PickedImages.paths.clear();
        // With maxItem 3 the list becomes three empty strings; with maxItem 0 or less it stays
        // empty, giving no slots.
        for (int j = 0; j < maxItem; j++) {
            PickedImages.paths.add("");
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder viewHolder = (ImageViewHolder) holder;

        int size = PickedImages.paths.size();
        // Only the slot whose index equals selectedPosition shows the check icon; the else branch
        // is needed because holders are recycled and may still show an old highlight.
        if (selectedPosition == position){
            viewHolder.selectedIcon.setVisibility(View.VISIBLE);
        }else {
            viewHolder.selectedIcon.setVisibility(View.GONE);
        }

        // The remove icon appears only for filled slots, so an empty slot offers nothing to
        // remove.
        if (!AppUtils.isEmpty(PickedImages.paths.get(position))) {
            Glide.with(context).load(PickedImages.paths.get(position)).into(viewHolder.pickedImage);
            viewHolder.removeIcon.setVisibility(View.VISIBLE);
        } else {
            Glide.with(context).load(R.drawable.ic_def).into(viewHolder.pickedImage);
            viewHolder.removeIcon.setVisibility(View.GONE);
        }

        // A fresh listener is attached on every bind so the captured index matches the slot this
        // holder now shows.
        viewHolder.removeIcon.setOnClickListener(new RemoveClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_select_image,parent, false);
        return new ImageViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Counts the shared list, so the slot count stays at maxItem unless other code resizes
        // PickedImages.paths.
        return PickedImages.paths.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public ImageView pickedImage, selectedIcon, removeIcon;
        public RelativeLayout imageItemLayout;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            pickedImage = itemView.findViewById(R.id.mPickedImg);
            selectedIcon = (ImageView) this.itemView.findViewById(R.id.mIvSelected);
            removeIcon = (ImageView) this.itemView.findViewById(R.id.mImgRemove);
            imageItemLayout = (RelativeLayout) this.itemView.findViewById(R.id.mRelImgItem);
        }
    }

    public interface RemoveListener {
        void onSelectRemoveClick(int position);
    }

}

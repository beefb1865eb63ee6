/*
 * The extras set how many slots there are, the smallest file size to list, and the pick mode.
 * Device image paths are loaded once from MediaStore into deviceImages and shown in a 3-column
 * grid. In Multi mode, the slots are the static PickedImages.paths, where an empty string marks an
 * empty slot. The static ImageSelectAdapter.selectedPosition is the slot the next tap fills. The
 * initial list, taps and removals all write there and then refresh the slot row. Single mode hides
 * the slot row and Done.
 */
package com.android.lovelystatus;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.adapters.ImageSelectAdapter;
import app.screens.picker.PickedImages;

/**
 * Lists the device's images. "Multi" fills the slots of ImageSelectAdapter (PickedImages.paths)
 * and, once every slot holds a photo, goes on to EditActivity; "Single" returns the tapped path
 * with result code 732.
 */
public class ImagesSelectorActivity extends BaseActivity implements ImageSelectAdapter.RemoveListener {

    public Context mContext;
    public RecyclerView mRvDeviceImages, mRvSelectedImages;
    public Button mBtnDone;
    public ImageSelectAdapter imageSelectAdapter;
    public ArrayList<String> deviceImages = new ArrayList<>();
    /**
     * Defaults are one slot and a minimum size of 0 bytes, which lists every image.
     */
    public int maxImageNumber, minImageSize;
    /**
     * Only "Multi" selects several images; any other value, null included, means single mode.
     */
    public String pick;

    @Override
    public int getLayoutId() {
        return R.layout.activity_images_selector;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mContext = this;
        maxImageNumber = getIntent().getIntExtra("selector_max_image_number", 1);
        minImageSize = getIntent().getIntExtra("selector_min_image_size", 0);
        pick = getIntent().getStringExtra("pick");

        mRvDeviceImages = findViewById(R.id.mRvDeviceImages);
        mRvSelectedImages = findViewById(R.id.mRvSelectedImages);
        mBtnDone = findViewById(R.id.mBtnDone);

        loadDeviceImages();
        mRvDeviceImages.setLayoutManager(new GridLayoutManager(mContext, 3));
        mRvDeviceImages.setAdapter(new DeviceImageAdapter());

        if ("Multi".equals(pick)) {
            imageSelectAdapter = new ImageSelectAdapter(mContext, maxImageNumber, this);
            ArrayList<String> initialList = getIntent().getStringArrayListExtra("selector_initial_selected_list");
            if (initialList != null) {
                // Fills slots from the initial list, up to maxImageNumber. set only replaces
                // entries, so PickedImages.paths must already hold at least that many slots.
                for (int i = 0; i < initialList.size() && i < maxImageNumber; i++) {
                    PickedImages.paths.set(i, initialList.get(i));
                }
                // Selects the first empty slot, or slot 0 when all are full. Example: ["a","","b"]
                // gives 1, and ["a","b"] gives indexOf -1, which becomes 0. Without an initial
                // list, selectedPosition keeps its earlier value.
                ImageSelectAdapter.selectedPosition = Math.max(PickedImages.paths.indexOf(""), 0);
            }
            mRvSelectedImages.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            mRvSelectedImages.setAdapter(imageSelectAdapter);
            mBtnDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDoneClick();
                }
            });
        } else {
            mRvSelectedImages.setVisibility(View.GONE);
            mBtnDone.setVisibility(View.GONE);
        }
    }

    /**
     * Paths of the external images of at least minImageSize bytes, newest first.
     */
    private void loadDeviceImages() {
        // Only the file path column is read; it is read as column 0 below.
        String[] projection = {MediaStore.Images.Media.DATA};
        // The size filter is passed as a query argument, and DATE_ADDED DESC puts the newest
        // images first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media.SIZE + " >= ?", new String[]{String.valueOf(minImageSize)},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // The query can return null; the grid then stays empty.
        if (cursor == null)
            return;
        while (cursor.moveToNext()) {
            deviceImages.add(cursor.getString(0));
        }
        cursor.close();
    }

    /**
     * Multi: the path fills the selected slot and the selection moves to the first empty slot.
     * Single: the path is handed back at once.
     */
    public void onDeviceImageClick(String path) {
        if ("Multi".equals(pick)) {
            // Overwrites the selected slot, even when it already holds a photo.
            PickedImages.paths.set(ImageSelectAdapter.selectedPosition, path);
            int emptySlot = PickedImages.paths.indexOf("");
            // When no slot is empty, the selection stays on the slot just filled, so the next tap
            // replaces it. Example: ["a","",""] with slot 1 selected becomes ["a","x",""], and
            // slot 2 is selected.
            if (emptySlot >= 0)
                ImageSelectAdapter.selectedPosition = emptySlot;
            imageSelectAdapter.notifyDataSetChanged();
        } else {
            Intent intent = new Intent();
            intent.putExtra("selector_results", path);
            // Result code 732 is how the caller recognises a single pick.
            setResult(732, intent);
            finish();
        }
    }

    private void onDoneClick() {
        // Done is refused while any slot still holds the empty marker.
        if (PickedImages.paths.contains("")) {
            Toast.makeText(mContext, R.string.picker_fill_all_slots, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(mContext, EditActivity.class);
        // A copy, so later changes to the shared static list don't reach this extra.
        intent.putStringArrayListExtra("selector_results", new ArrayList<>(PickedImages.paths));
        startActivity(intent);
        // The picker finishes, so going back from the editor does not return here.
        finish();
    }

    /**
     * The removed slot is emptied and selected, so the next tap refills it.
     */
    @Override
    public void onSelectRemoveClick(int position) {
        // The slot keeps its place in the list and is only emptied, so the other slots keep their
        // positions.
        PickedImages.paths.set(position, "");
        ImageSelectAdapter.selectedPosition = position;
        imageSelectAdapter.notifyDataSetChanged();
    }

    /**
     * One grid cell per entry of deviceImages, in query order.
     */
    public class DeviceImageAdapter extends RecyclerView.Adapter<DeviceImageAdapter.DeviceImageHolder> {

        @Override
        public DeviceImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_device_image, parent, false);
            return new DeviceImageHolder(v);
        }

        @Override
        public void onBindViewHolder(DeviceImageHolder holder, int position) {
            String path = deviceImages.get(position);
            Glide.with(mContext).load(path).into(holder.deviceImage);
            // The listener is set again on each bind, so a recycled cell reports the path it now
            // shows.
            holder.deviceImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDeviceImageClick(path);
                }
            });
        }

        @Override
        public int getItemCount() {
            return deviceImages.size();
        }

        public class DeviceImageHolder extends RecyclerView.ViewHolder {
            public ImageView deviceImage;

            public DeviceImageHolder(View itemView) {
                super(itemView);
                deviceImage = itemView.findViewById(R.id.mImgDevice);
            }
        }
    }
}

/*
 * Shows colour swatches led by a pick tile. Adapter positions run one ahead of the colour array,
 * so the binder subtracts one when it reads a colour and the item count adds one. The frame
 * compares EditActivity.selectedColorPos with adapter positions, so a value of 0 frames the pick
 * tile.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.lovelystatus.EditActivity;
import com.android.lovelystatus.R;

/**
 * The editor's colour strip: item 0 is the "Pick" tile that opens the colour dialog, item i shows
 * colour i - 1 of the list; the item at EditActivity.selectedColorPos is framed.
 */
public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ColorHolder> {
    public Context mContext;
    /**
     * Colour strings that Color.parseColor accepts, such as "#RRGGBB"; an entry it can't parse
     * makes binding throw.
     */
    public String[] colors;

    public ColorPickerAdapter(Context mContext, String[] colors) {
        this.mContext = mContext;
        this.colors = colors;
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorHolder(LayoutInflater.from(mContext).inflate(R.layout.row_color, parent, false));
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position) {
        if (position == 0) {
            holder.mTxtColorPick.setVisibility(View.VISIBLE);
        } else {
            holder.mTxtColorPick.setVisibility(View.GONE);
            // Position 3 shows colors[2]; the pick tile at 0 reads no colour, so the array may be
            // empty.
            holder.mViewColorItem.setBackgroundColor(Color.parseColor(colors[position - 1]));
        }
        // Set on every bind, so a recycled row loses an old frame.
        holder.itemView.setBackgroundColor(position == EditActivity.selectedColorPos
                ? mContext.getResources().getColor(R.color.colorAccent) : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return colors.length + 1;
    }

    public static class ColorHolder extends RecyclerView.ViewHolder {
        public View mViewColorItem;
        public TextView mTxtColorPick;

        public ColorHolder(View itemView) {
            super(itemView);
            mViewColorItem = itemView.findViewById(R.id.mViewColorItem);
            mTxtColorPick = itemView.findViewById(R.id.mTxtColorPick);
        }
    }
}

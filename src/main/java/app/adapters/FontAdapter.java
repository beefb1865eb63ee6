/*
 * Lists font files by path, labelling each row with the file name minus its extension and drawing
 * that label in the font itself. The row whose position equals EditActivity.selectedFontPos gets
 * the accent background, and every other row has it cleared on each bind.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.lovelystatus.EditActivity;
import com.android.lovelystatus.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The editor's font strip: each row shows a font's name written in that font; the row at
 * EditActivity.selectedFontPos is highlighted.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {
    public Context mContext;
    public ArrayList<String> fontsPath;

    public FontAdapter(Context mContext, ArrayList<String> fontsPath) {
        this.mContext = mContext;
        this.fontsPath = fontsPath;
    }

    @Override
    public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontHolder(LayoutInflater.from(mContext).inflate(R.layout.row_font, parent, false));
    }

    @Override
    public void onBindViewHolder(FontHolder holder, int position) {
        String name = new File(fontsPath.get(position)).getName();
        // Strips from the last dot: "Roboto-Bold.ttf" becomes "Roboto-Bold" and "a.b.ttf" becomes
        // "a.b"; a name such as ".ttf", whose first dot is at index 0, is kept whole.
        if (name.indexOf(".") > 0)
            name = name.substring(0, name.lastIndexOf("."));
        holder.mTxtFont.setText(name);
        // The typeface is loaded from the file again on each bind.
        holder.mTxtFont.setTypeface(Typeface.createFromFile(fontsPath.get(position)));
        // The highlight goes on the text view, not on the whole row.
        holder.mTxtFont.setBackgroundColor(position == EditActivity.selectedFontPos
                ? mContext.getResources().getColor(R.color.colorAccent) : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return fontsPath.size();
    }

    public static class FontHolder extends RecyclerView.ViewHolder {
        public TextView mTxtFont;

        public FontHolder(View itemView) {
            super(itemView);
            mTxtFont = itemView.findViewById(R.id.mTxtFont);
        }
    }
}

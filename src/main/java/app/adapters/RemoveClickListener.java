/*
 * Remembers a slot index and, on click, passes it to the image adapter's RemoveListener, which
 * learns from it which slot to clear.
 */
package app.adapters;

import android.view.View;

public class RemoveClickListener implements View.OnClickListener{

    public final int position;
    public final ImageSelectAdapter holder;

    public RemoveClickListener(ImageSelectAdapter adapterClass, int position) {
        this.holder = adapterClass;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.listener.onSelectRemoveClick(position);
    }
}

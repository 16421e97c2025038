/*
 * Toggles the selection of one grid image when its thumbnail is tapped. It keeps four things in
 * step: the item's selected flag, the cell's check mark and label, the adapter's selectedCount,
 * and its selectedMap of URLs, and it reports every count change to the selection listener. A new
 * selection is allowed only while selectedCount is below maxCount. At the limit a selected item
 * can still be cleared, but tapping an unselected one posts message 0 to the adapter's handler
 * instead.
 */
package com.talverio.frontiersurgery.album;

import android.graphics.Color;
import android.os.Message;
import android.view.View;

import com.talverio.frontiersurgery.R;

class GridCheckClickListener implements View.OnClickListener{

    final ImageGridAdapter adapter;
    final int position;
    final ImageItem item;
    final GridViewHolder holder;

    GridCheckClickListener(ImageGridAdapter adapter, int position, ImageItem item, GridViewHolder holder ){
        this.adapter = adapter;
        this.position = position;
        this.item = item;
        this.holder = holder;
    }
    @Override
    public void onClick(View view) {
        // The URL is read from the adapter's list at the stored position. It is the key added to
        // or removed from selectedMap.
        String url = ((ImageItem) adapter.items.get(position)).url;
        // Example with maxCount 9: at 8 selected, tapping an unselected image makes 9. At 9,
        // tapping a selected image drops the count to 8, while tapping an unselected one changes
        // nothing and sends the limit message.
        if ( adapter.selectedCount < adapter.maxCount ) {
            item.selected = !item.selected;
            if (item.selected ) {
                holder.checkMark.setImageResource(R.mipmap.ic_check_selected);
                holder.label.setBackgroundResource(R.drawable.album_label_selected);
                // The count changes before the listener is called, so the listener receives the
                // new total.
                adapter.selectedCount++;
                if ( adapter.selectionListener != null )
                    adapter.selectionListener.onSelectionChanged(adapter.selectedCount);
                adapter.selectedMap.put(url, url);
            } else if (!item.selected) {
                holder.checkMark.setImageResource(-1);
                holder.label.setBackgroundColor(Color.TRANSPARENT);
                adapter.selectedCount--;
                if ( adapter.selectionListener != null )
                    adapter.selectionListener.onSelectionChanged(adapter.selectedCount);
                adapter.selectedMap.remove(url);
            }
        }
        else if ( adapter.selectedCount >= adapter.maxCount ) {
            if ( item.selected ) {
                item.selected = !item.selected;
                holder.checkMark.setImageResource(-1);
                holder.label.setBackgroundColor(Color.TRANSPARENT);
                adapter.selectedCount--;
                if ( adapter.selectionListener != null )
                    adapter.selectionListener.onSelectionChanged(adapter.selectedCount);
                adapter.selectedMap.remove(url);
            }
            else{
                // Message 0 on the adapter's handler signals that the selection limit has been
                // reached.
                Message.obtain(adapter.handler, 0).sendToTarget();
            }
        }
    }
}

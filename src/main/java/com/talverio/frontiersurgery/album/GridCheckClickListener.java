package com.talverio.frontiersurgery.album;

import android.os.Message;
import android.view.View;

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
        String url = ((ImageItem) (adapter.items.get(position))).url;
        if ( adapter.selectedCount < adapter.maxCount ) {
            item.selected = !item.selected;
            if (item.selected ) {
                holder.checkMark.setImageResource(2130903048);
                holder.label.setBackgroundResource(2130837593);
                adapter.selectedCount++;
                if ( adapter.selectionListener != null )
                    adapter.selectionListener.onSelectionChanged(adapter.selectedCount);
                adapter.selectedMap.put(url, url);
            } else if (!item.selected) {
                holder.checkMark.setImageResource(-1);
                holder.label.setBackgroundColor(0x00000000);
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
                holder.label.setBackgroundColor(0x00000000);
                adapter.selectedCount--;
                if ( adapter.selectionListener != null )
                    adapter.selectionListener.onSelectionChanged(adapter.selectedCount);
                adapter.selectedMap.remove(url);
            }
            else{
                Message.obtain(adapter.handler, 0).sendToTarget();
            }
        }
    }
}

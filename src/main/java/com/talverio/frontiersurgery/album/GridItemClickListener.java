/*
 * On a tap on a grid cell, asks the activity's adapter to rebind its visible cells, which redraws
 * each check mark from the item's selected flag. The tapped position itself is not used.
 */
package com.talverio.frontiersurgery.album;

import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener implements AdapterView.OnItemClickListener{

    final ImageGridActivity activity;

    GridItemClickListener(ImageGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i,
                          long l) {
        activity.adapter.notifyDataSetChanged();
    }
}

/*
 * Returns the grid's current selection to the caller. The keys of the adapter's selectedMap, which
 * are the selected URLs, are copied into a list and set as the RESULT_OK extra, and then the
 * activity finishes.
 */
package com.talverio.frontiersurgery.album;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

class DoneClickListener implements View.OnClickListener{

    final ImageGridActivity activity;

    DoneClickListener(ImageGridActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        ArrayList<String> urls = new ArrayList<String>();
        // HashMap key order is unspecified, so the returned URLs do not follow tap order.
        urls.addAll(activity.adapter.selectedMap.keySet());
        Intent i = new Intent();
        i.putStringArrayListExtra("multi_choose_photo_urls", urls);
        activity.setResult(Activity.RESULT_OK, i);
        activity.finish();
    }
}

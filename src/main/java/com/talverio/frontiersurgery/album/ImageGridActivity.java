/*
 * Shows one folder's images as a selectable grid, built from the Intent's maximum count, image
 * list and already chosen urls. Each item's selected flag is set before the adapter is built, so
 * earlier picks open marked. Grid taps, the done button and the limit handler are separate
 * listeners, and each receives this activity.
 */
package com.talverio.frontiersurgery.album;

import android.os.Bundle;
import android.widget.Button;
import android.widget.GridView;

import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

// The pictures of one folder, to choose from

public class ImageGridActivity extends BaseActivity {

    ImageGridAdapter adapter;
    Button doneButton;
    int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);

        maxCount = getIntent().getIntExtra("multi_choose_photo_count", 0);
        List items = (List) getIntent().getSerializableExtra("imagelist");
        ArrayList<String> selectedUrls = getIntent().getStringArrayListExtra("multi_choose_photo_urls");
        for (Object item : items) {
            ((ImageItem) item).selected = selectedUrls.contains(((ImageItem) item).url);
        }

        adapter = new ImageGridAdapter(this, items, new MaxPhotoHandler(this), maxCount, selectedUrls);
        SelectionListener selectionListener = new SelectionCountListener(this);
        adapter.setSelectionListener(selectionListener);

        GridView gridView = (GridView) findViewById(R.id.image_grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new GridItemClickListener(this));

        doneButton = (Button) findViewById(R.id.image_grid_done_button);
        doneButton.setOnClickListener(new DoneClickListener(this));
        // Fires the listener once by hand so the done state matches the starting selection count
        // before any tap.
        selectionListener.onSelectionChanged(adapter.selectedCount);
    }
}

/*
 * Lists the device's images grouped by folder, newest first, and passes a picked result back to
 * its caller. onCreate reads MediaStore once through loadBuckets and shows one list row per
 * folder.
 */
package com.talverio.frontiersurgery.album;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ListView;

import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.base.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// The phone's pictures, grouped by folder

public class ImageBucketActivity extends BaseActivity {

    List bucketList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_bucket);

        bucketList = loadBuckets();

        ListView listView = (ListView) findViewById(R.id.image_bucket_list);
        listView.setAdapter(new BucketAdapter(this, bucketList));
        listView.setOnItemClickListener(new BucketItemClickListener(this));
    }

    /**
     * Builds one BucketItem per distinct BUCKET_DISPLAY_NAME. The LinkedHashMap keeps first-seen
     * order, so the folder holding the most recently modified image comes first. Example: rows
     * (Camera, a), (Downloads, b), (Camera, c) give Camera with count 2 and items [a, c], then
     * Downloads with count 1 and item [b]. A null cursor yields an empty list.
     */
    private List loadBuckets() {
        Map<String, BucketItem> buckets = new LinkedHashMap<String, BucketItem>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                ImageItem item = new ImageItem();
                item.path = cursor.getString(1);
                // url copies path because ImageGridActivity matches earlier selections against
                // url.
                item.url = item.path;

                BucketItem bucket = buckets.get(name);
                if (bucket == null) {
                    bucket = new BucketItem();
                    bucket.name = name;
                    buckets.put(name, bucket);
                }
                bucket.imageItems.add(item);
                bucket.count++;
            }
            cursor.close();
        }
        return new ArrayList(buckets.values());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 10001 with RESULT_OK, the returned Intent becomes this screen's own
        // result and the screen closes. Any other result leaves it open.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}

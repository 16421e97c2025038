/*
 * Runs on a background thread to shrink each picked image, Base64-encode it into the static
 * WriteAppointOrderActivity.encodedImages list and save a JPEG copy under the app's image
 * directory. The item's path is then pointed at that copy. When the loop ends it sends message 1
 * to the activity's imageHandler.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.graphics.Bitmap;
import android.util.Base64;

import com.talverio.frontiersurgery.album.ImageItem;
import com.talverio.frontiersurgery.util.BitmapUtil;
import com.talverio.frontiersurgery.util.StorageUtil;
import com.talverio.frontiersurgery.util.UuidUtil;

import java.io.IOException;

class ImageCompressThread extends Thread {
    final WriteAppointOrderActivity activity;

    ImageCompressThread(WriteAppointOrderActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        super.run();
        // Cleared first so a repeated submit does not keep strings encoded on an earlier run.
        WriteAppointOrderActivity.encodedImages.clear();
        // The last entry is taken to be the add-picture tile and is skipped; a list holding only
        // that tile gives a count of 0 and no work.
        int imageCount = activity.imageItems.size() - 1;

        for (int i = 0; i < imageCount; i++) {
            String imagePath = ((ImageItem) activity.imageItems.get(i)).getImagePath();

            // Null or empty paths are skipped and add nothing to encodedImages.
            if(imagePath != null && !"".equals(imagePath)) {
                String localFilename = StorageUtil.getImageDir(activity) + "/" + UuidUtil.randomUuid() + ".jpg";
                // The same byte array feeds both the Base64 string and the saved file, so the two
                // stay identical.
                Bitmap bitmap = BitmapUtil.decodeSampledFile(imagePath, 400);
                byte[] buffer = BitmapUtil.bitmapToBytes(bitmap);

                String encodedImage =  Base64.encodeToString(buffer, Base64.DEFAULT);

                WriteAppointOrderActivity.encodedImages.add(encodedImage);

                try{
                    StorageUtil.saveBytes(localFilename, buffer);
                } catch (IOException ex) {
                    ex.printStackTrace();
                    // When saving fails, the encoded string is still kept, but the item keeps its
                    // original path.
                    continue;
                }

                ((ImageItem) activity.imageItems.get(i)).setImagePath(localFilename);
            }
        }
        activity.imageHandler.sendEmptyMessage(1);
    }
}

/*
 * Holds three independent image helpers: a downsampling file decoder, JPEG encoding at quality 90,
 * and a lookup from a content Uri to a file path through the media store's DATA column.
 */
package com.talverio.frontiersurgery.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具: 缩小解码, 转 JPEG 字节, Uri 转文件路径
 */
public class BitmapUtil {

    /**
     * 解码图片文件, 长边不超过 maxSize (按2的幂缩小)
     */
    public static Bitmap decodeSampledFile(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size until the long side fits; e.g. 3000x2000 with maxSize 800 goes
        // 3000, 1500, 750, so sampleSize ends at 4.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > maxSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    public static String getPathFromUri(Context context, Uri uri) {
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        // Falls back to the Uri's own path when the query gives no cursor, no row or a null value.
        return path != null ? path : uri.getPath();
    }
}

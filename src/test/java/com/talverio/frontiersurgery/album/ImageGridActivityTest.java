/*
 * Drives ImageGridActivity under Robolectric with a folder of three pictures, a limit of two and
 * the first picture already chosen. Tapping thumbnails checks the done-button counter, the toast
 * shown when the limit is hit, and the URLs handed back in the result intent. tap makes a fresh
 * cell through the grid's adapter, clicks its thumbnail, then idles the main looper so the click
 * lands before the next assertion.
 */
package com.talverio.frontiersurgery.album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talverio.frontiersurgery.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageGridActivityTest {

    private ImageGridActivity pictures;

    @Test
    public void selectingStopsAtTheMaximumAndUnselectingFreesAPlace() {
        ArrayList<ImageItem> folder = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ImageItem item = new ImageItem();
            // path and url get the same string, so folder entries can be compared directly with
            // the URLs passed in and returned.
            item.path = item.url = "/sdcard/DCIM/Knee/" + i + ".jpg";
            folder.add(item);
        }
        Intent open = new Intent().putExtra("imagelist", folder).putExtra("multi_choose_photo_count", 2)
                .putStringArrayListExtra("multi_choose_photo_urls", new ArrayList<>(Arrays.asList(folder.get(0).url)));
        pictures = Robolectric.buildActivity(ImageGridActivity.class, open).setup().get();
        TextView done = (TextView) pictures.findViewById(R.id.image_grid_done_button);
        assertEquals("完成(1/2)", done.getText().toString());

        tap(1);
        assertEquals("完成(2/2)", done.getText().toString());
        tap(2);
        // With pictures 0 and 1 chosen the limit of two is reached, so picture 2 is refused with a
        // toast and the count stays 2/2.
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(2/2)", done.getText().toString());
        tap(0);
        assertEquals("完成(1/2)", done.getText().toString());
        tap(2);
        assertEquals("完成(2/2)", done.getText().toString());

        done.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pictures).getResultCode());
        // Compared as sets so the order of the returned URLs does not matter; picture 0 was
        // unchosen, leaving 1 and 2.
        assertEquals(new HashSet<>(Arrays.asList(folder.get(1).url, folder.get(2).url)),
                new HashSet<>(shadowOf(pictures).getResultIntent().getStringArrayListExtra("multi_choose_photo_urls")));
    }

    private void tap(int position) {
        AdapterView<?> grid = (AdapterView<?>) pictures.findViewById(R.id.image_grid);
        // getView with a null convertView builds a new cell bound to this position, so the click
        // needs no laid-out grid.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.thumbnail).performClick();
        ShadowLooper.idleMainLooper();
    }
}

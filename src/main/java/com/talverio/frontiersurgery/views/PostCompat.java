/*
 * Schedules an action for the next frame: AnimationPoster on API 16 and up, otherwise a post
 * delayed by 16 ms.
 */
package com.talverio.frontiersurgery.views;

import android.os.Build;
import android.view.View;

public class PostCompat {
    public static void postCompat(View view, Runnable action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            AnimationPoster.postOnAnimation(view, action);
        } else {
            view.postDelayed(action, 16);
        }
    }
}

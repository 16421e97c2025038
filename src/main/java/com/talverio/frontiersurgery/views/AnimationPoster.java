/*
 * Runs the action on the view's next animation frame via postOnAnimation.
 */
package com.talverio.frontiersurgery.views;

import android.view.View;

class AnimationPoster {

    static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }
}

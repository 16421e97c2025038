/*
 * Links the splash timer animation to SplashActivity: when the animation ends it calls
 * navigateNext, and start and repeat events are ignored.
 */
package com.talverio.frontiersurgery.module;

import android.view.animation.Animation;

class SplashAnimationListener implements Animation.AnimationListener {

    final SplashActivity activity;

    SplashAnimationListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.navigateNext();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}

/*
 * Shows the splash layout with the app version, holds it for two seconds, then opens either the
 * login screen or the main screen. onCreate only logs whether the audio-settings permission is
 * missing, then calls showSplash. When the timer animation ends, SplashAnimationListener calls
 * navigateNext. On the first launch of each app version, navigateNext also starts MicTestThread
 * once.
 */
package com.talverio.frontiersurgery.module;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.talverio.frontiersurgery.MainActivity;
import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.SpUtils;
import com.talverio.frontiersurgery.base.BaseActivity;
import com.talverio.frontiersurgery.device.DeviceInfo;
import com.talverio.frontiersurgery.module.login.LoginActivity;
import com.talverio.frontiersurgery.util.Logger;
import com.talverio.frontiersurgery.util.PermissionChecker;

/**
 * A splash screen
 */
public class SplashActivity extends BaseActivity {

    private static final String[] audioPermissions = {
            "android.permission.MODIFY_AUDIO_SETTINGS"
    };

    final void navigateNext() {
        /*
         * Start the next activity
         */
        if (SpUtils.getBoolean(SplashActivity.this, DeviceInfo.getAppVersion(), true)) {
            MicTestThread t = new MicTestThread(this);
            t.start();
            SpUtils.saveBoolean(SplashActivity.this, DeviceInfo.getAppVersion(), false);
        }
        // A missing or empty saved phone number sends the user to LoginActivity; any other value
        // goes to MainActivity.
        if (TextUtils.isEmpty(SpUtils.getPhone(SplashActivity.this))) {
            Intent mainIntent = new Intent(SplashActivity.this, LoginActivity.class);
            startActivity(mainIntent);
        } else {
            Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(mainIntent);
        }
        // Finishing takes the splash off the back stack, so Back does not return to it.
        finish();
    }

    private void showSplash() {
        // Show the version name.
        View splashLayout = View.inflate(this, R.layout.activity_splash, null);
        setContentView(splashLayout);
        ((TextView) splashLayout.findViewById(R.id.tv_version_name)).setText(String.format(getString(R.string.splash_version_name), getVersionName(this)));
        // An alpha change from 1 to 1 changes nothing on screen; the 2000 ms animation serves only
        // as a timer whose end triggers navigateNext.
        AlphaAnimation aa = new AlphaAnimation(1f, 1f);
        aa.setDuration(2000);
        SplashAnimationListener listener = new SplashAnimationListener(this);
        aa.setAnimationListener(listener);
        splashLayout.startAnimation(aa);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        PermissionChecker permissionsChecker = new PermissionChecker(this);
        Logger.error(tag, "PermissionsChecker .......");
        if (permissionsChecker.lacksAnyPermission(audioPermissions)) {
            Logger.error(tag, "lack permission audio settings");
        }
        showSplash();
    }
}

/*
 * Common base for the app's activities. On creation it locks the screen to portrait and builds the
 * LoadingDialog that showLoading and hideLoading use. It reports session pause and resume to Umeng
 * analytics, and on stop it cancels the ApiClient requests tied to this activity. The back key is
 * consumed here: it hides the soft keyboard and finishes the activity instead of running the
 * default back handling.
 */
package com.talverio.frontiersurgery.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.talverio.frontiersurgery.network.ApiClient;
import com.talverio.frontiersurgery.views.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity {

    /**
     * Simple class name of the concrete subclass, so each activity logs and tracks under its own
     * tag.
     */
    public final String tag = getClass().getSimpleName();
    public LoadingDialog loadingDialog;

    public LoadingDialog createLoadingDialog(Context ctx) {
        loadingDialog = new LoadingDialog(ctx);
        return loadingDialog;
    }

    /**
     * Returns versionName from the package manager, or an empty string if the lookup throws
     * NameNotFoundException.
     */
    public String getVersionName(Context context) {
        String version = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
            return version;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    public void trackEvent(String eventId) {
        MobclickAgent.onEvent(this, eventId);
    }

    /**
     * loadingDialog is created in onCreate, so calling this earlier throws NullPointerException.
     */
    public void showLoading() {
        loadingDialog.show();
    }

    public void hideLoading() {
        loadingDialog.dismiss();
    }

    public void hideKeyboard()
    {
        // peekDecorView returns null when the window has no decor yet. In that case there is no
        // window token, and nothing is hidden.
        View view = this.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputManager =
                    (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass is locked to portrait here.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.createLoadingDialog(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        this.createLoadingDialog(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returning true consumes the back key, so the default back handling does not run for it.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            hideKeyboard();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending ApiClient requests registered with this activity are cancelled each time it
        // stops, including when another activity covers it.
        ApiClient.cancelRequests(this, true);
    }

}

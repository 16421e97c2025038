/*
 * Base for the app's fragments, in the same pattern as BaseActivity. In onCreate it creates a
 * LoadingDialog against the host activity. It reports page start and end to Umeng analytics under
 * the fragment's simple class name, and it cancels ApiClient requests tied to the host activity
 * when the fragment stops.
 */
package com.talverio.frontiersurgery.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talverio.frontiersurgery.network.ApiClient;
import com.talverio.frontiersurgery.views.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment {

    private LoadingDialog loadingDialog;
    protected final String tag = getClass().getSimpleName();

    /**
     * Returns the host activity, which is null while the fragment is not attached.
     */
    public Context getContext() {
        return getActivity();
    }

    public void hideLoading() {
        // The null check lets hideLoading run before onCreate without throwing.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    public LoadingDialog createLoadingDialog(Context ctx) {
        loadingDialog = new LoadingDialog(ctx);
        return loadingDialog;
    }

    public void trackEvent(String eventId) {
        MobclickAgent.onEvent(getActivity(), eventId);
    }

    /**
     * Returns an empty string when the package lookup fails.
     */
    public String getVersionName(Context context) {
        String version = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.createLoadingDialog(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tag);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Requests are cancelled by the host activity, the same key that BaseActivity passes when
        // it stops.
        ApiClient.cancelRequests(getActivity(), true);
    }

}

/*
 * Handles the update-check response. When the server offers a version that compares higher than
 * the installed one, it shows a dialog whose confirm button starts a download from the given url.
 * Versions are compared part by part as dot-separated integers. A finally block shows an
 * already-latest toast only while latest is still true and the check did not come from the main
 * screen.
 */
package com.talverio.frontiersurgery;

import android.content.Context;
import android.text.TextUtils;

import com.talverio.frontiersurgery.network.ApiResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class VersionCheckCallback extends ApiResponseHandler {

    final MainActivity activity;

    VersionCheckCallback(MainActivity mainActivity, Context context) {
        super(context);
        activity = mainActivity;
    }

    @Override
    public void onSuccess(int code, Header[] headers, byte[] rawResponse) {
        super.onSuccess(code, headers, rawResponse);
        // only an answer that offers no newer version says so
        boolean latest = true;
        try {
            JSONObject response = new JSONObject(new String(rawResponse));
            // Any code other than 10000 counts as a failed check and shows no toast.
            if (response != null && response.getInt("code") == 10000) {
                JSONObject data = response.getJSONObject("data");
                if (data == null) {
                    return;
                }
                String version = data.getString("version");
                if (version.equals(""))
                    return;
                String content = data.getString("content");
                int level = data.getInt("level");
                String url = data.getString("url");
                String currentVersion = activity.getVersionName(activity);
                String[] currentVersionValues = currentVersion.split("\\.");
                String[] newVersionValues = version.split("\\.");
                // Both arrays get the longer length, so missing trailing parts read as 0: current
                // 1.2 against offered 1.2.1 gives [1,2,0] and [1,2,1], and the third part decides.
                int maxLength = currentVersionValues.length > newVersionValues.length ? currentVersionValues.length : newVersionValues.length;
                int[] currentVersionInt = new int[maxLength];
                for (int i = 0; i < currentVersionValues.length; i++) {
                    currentVersionInt[i] = Integer.parseInt(currentVersionValues[i]);
                }
                int[] newVersionInt = new int[maxLength];
                for (int i = 0; i < newVersionValues.length; i++) {
                    newVersionInt[i] = Integer.parseInt(newVersionValues[i]);
                }
                // Runs over the offered version's parts, and the first difference decides: offered
                // 1.3 against current 1.2.5 finds 3 > 2 at index 1 and shows the dialog; offered
                // 1.2 against 1.2.5 finds no difference and leaves latest true.
                for (int i = 0; i < newVersionValues.length; i++) {
                    if (newVersionInt[i] < currentVersionInt[i]) {
                        return;
                    }
                    if (newVersionInt[i] > currentVersionInt[i]) {
                        if (TextUtils.equals(version, currentVersion)) return;
                        CommonDialog dialog = new CommonDialog(activity);
                        dialog.setTitle("新版本更新");
                        dialog.setContent(content);
                        // A null listener makes the cancel button only dismiss the dialog.
                        dialog.setCancelButton("取消", null);
                        dialog.setConfirmButton("确定", new VersionUpdateListener(this, url, dialog));
                        latest = false;
                        return;
                    }
                }
            } else {
                latest = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            latest = false;
        } finally {
            // finally also runs after each return above, so those paths reach this check too.
            if (latest && !TextUtils.equals(activity.versionCheckSource, "main")) {
                ToastUtil.show(activity, "已经是最新版了");
            }
        }

    }
}

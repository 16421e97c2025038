/*
 * Static helpers over one private preferences file named yuntu_surgery. They store the logged-in
 * user's phone, token and id, the release flag and arbitrary booleans. Each call opens the file
 * again through the context, so no state is cached here. Reads fall back to fixed defaults when a
 * key is absent: an empty string for phone and token, 0 for the user id and true for the release
 * flag.
 */
package com.talverio.frontiersurgery;

import android.content.Context;
import android.content.SharedPreferences;

import com.talverio.frontiersurgery.module.login.UserInfo;

public class SpUtils {

    /**
     * 保存用户信息到SP
     */
    public static void saveUserInfo(Context context, String phone, UserInfo userInfo) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("yuntu_surgery",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The phone passed in is stored under phone, while the user object's own phone goes under
        // a key equal to the file name; getPhone reads only the first.
        editor.putString("phone",phone);
        editor.putString("token",userInfo.getToken());
        editor.putInt("userid", userInfo.getUserId());
        editor.putString("yuntu_surgery", userInfo.getPhone());
        // apply writes to disk in the background, while saveBoolean uses commit and blocks until
        // written; both update the in-memory values at once.
        editor.apply();
    }

    public static String getPhone(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("yuntu_surgery", Context.MODE_PRIVATE);
        return sharedPreferences.getString("phone","");
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences("yuntu_surgery", Context.MODE_PRIVATE);
        preferences.edit().putBoolean(key, value).commit();
    }

    public static void setRelease(Context context, boolean ifRelease) {
        SharedPreferences preferences = context.getSharedPreferences("yuntu_surgery", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("isrelease", ifRelease).apply();
    }

    public static String getToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("yuntu_surgery", Context.MODE_PRIVATE);
        return sharedPreferences.getString("token","");
    }

    public static int getUserId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("yuntu_surgery", Context.MODE_PRIVATE);
        // Zero stands for no saved id; UserData then queries with userid = 0.
        return sharedPreferences.getInt("userid", 0);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences preferences = context.getSharedPreferences("yuntu_surgery", Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defValue);
    }

    public static boolean isRelease(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("yuntu_surgery", Context.MODE_PRIVATE);
        // Defaults to true, so without a stored flag Constants picks the release addresses.
        return preferences.getBoolean("isrelease", true);
    }
}

/*
 * Builds the parameters for each account request and posts them through ApiClient. ApiClient
 * prefixes Constants.apiUrl and adds the appid, tm, sign, token and userid parameters. Passwords
 * travel only as the MD5 hash the caller supplies. All four methods are POST requests, and their
 * results go to the given response handler.
 */
package com.talverio.frontiersurgery.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 账号: 登录, 注册, 验证码, 重置密码
 */
public class AccountApi {

    /**
     * Sent before a login exists, so the token and userid that ApiClient adds are whatever SpUtils
     * holds at that moment.
     */
    public static void login(AsyncHttpResponseHandler handler, Context context, String phone, String passwordMd5) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("password", passwordMd5);
        ApiClient.post(context, "/api/v1/surgery/account/login", params, handler);
    }

    public static void register(AsyncHttpResponseHandler handler, Context context, String phone, String passwordMd5,
                                String code) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("password", passwordMd5);
        params.put("code", code);
        ApiClient.post(context, "/api/v1/surgery/account/register", params, handler);
    }

    /** type: 1 注册, 2 找回/修改密码 */
    public static void sendVerifyCode(AsyncHttpResponseHandler handler, Context context, String phone, int type) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("type", type);
        ApiClient.post(context, "/api/v1/surgery/account/sendcode", params, handler);
    }

    public static void resetPassword(AsyncHttpResponseHandler handler, Context context, String phone,
                                     String passwordMd5, String code) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("password", passwordMd5);
        params.put("code", code);
        ApiClient.post(context, "/api/v1/surgery/account/resetpassword", params, handler);
    }
}

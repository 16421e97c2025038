package com.talverio.frontiersurgery.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.collect.Config;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.talverio.frontiersurgery.Constants;
import com.talverio.frontiersurgery.SpUtils;
import com.talverio.frontiersurgery.util2.Md5Util;

import java.net.URI;

/*
 * 服务器接口 (Constants.apiUrl + 路径). GET 的参数在 URL 查询串里, POST 的参数是表单 (x-www-form-urlencoded).
 * 每个请求都另带: appid=your_app_id, tm=<秒>, sign=md5("appid=your_app_id&tm=<tm>" + "&" + "YOUR_APP_SECRET")
 * (与 AboutUsActivity 签它的网址相同), 以及登录用户的 token 和 userid (未登录时为 "" 和 0).
 * 应答: {"code":10000,"error":"","data":...}; code 10000 为成功, 否则 "error" 是给用户看的原因.
 *
 * 方法  路径                                     参数                                           成功时的 data
 * POST /api/v1/surgery/account/login         phone, password(md5)                           {phone, token, userid}
 * POST /api/v1/surgery/account/register      phone, password(md5), code                     {phone, token, userid}
 * POST /api/v1/surgery/account/sendcode      phone, type (1 注册, 2 找回/修改密码)            "给用户看的提示" (字符串)
 * POST /api/v1/surgery/account/resetpassword phone, password(md5), code                     {phone, token, userid}
 * GET  /api/v1/surgery/mine/version          version (当前 versionName)                      {version, content, level, url}
 * GET  /api/v1/surgery/mine/surgerylist      pageindex, pagesize                            [{surgeryid, title, exchange, statustype, doctorphoto,
 *                                                                                             doctor, createtime, date, timeslot, value, name, phone}]
 * GET  /api/v1/surgery/mine/surgeryinfo      surgeryid                                      {surgeryid, createtime, content, picture:[url], duration,
 *                                                                                             phone, sound, name, value, exchange, doctor}
 * GET  /api/v1/surgery/mine/aboutus          (网页, AboutUsActivity 用 WebView 打开)          HTML
 * GET  /api/v1/surgery/doctor/hotcities      -                                              [{code, name}]
 * GET  /api/v1/surgery/doctor/list           cityid, pageindex, pagesize                    [{doctorid, name, avatar, hospital, depart, level}]
 * GET  /api/v1/surgery/doctor/info           doctorid                                       {doctorid, userid, name, gender, avatar, hospital, depart,
 *                                                                                             level, capacity, achievement, reason:[string]}
 * GET  /api/v1/surgery/order/uptoken         -                                              {uptoken} (七牛上传凭证)
 * POST /api/v1/surgery/order/create          name, doctorid, content, picture (上传 key 以 "," 连接),
 *                                            [sound (上传 key), duration (秒)]               {surgeryid, value}
 * GET  /api/v1/surgery/pay/orderinfo         surgeryid                                      {text, surgeryid, value, title}
 * POST /api/v1/surgery/pay/create            surgeryid                                      {ordernum, orderid, value, title}
 * GET  /api/v1/surgery/pay/state             ordernum                                       {state} (3 = 已支付)
 */
public class ApiClient {

    private static final AsyncHttpClient client = new AsyncHttpClient();
    private static UploadManager uploadManager;
    private static String uploadServer;

    public static String md5(String text) {
        return Md5Util.md5(text);
    }

    static void get(Context context, String path, RequestParams params, AsyncHttpResponseHandler handler) {
        client.get(context, Constants.apiUrl + path, sign(context, params), handler);
    }

    static void post(Context context, String path, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(context, Constants.apiUrl + path, sign(context, params), handler);
    }

    private static RequestParams sign(Context context, RequestParams params) {
        long tm = System.currentTimeMillis() / 1000;
        params.put("appid", "your_app_id");
        params.put("tm", tm);
        // sign = md5(query + "&" + app secret)
        params.put("sign", md5("appid=your_app_id&tm=" + tm + "&" + "YOUR_APP_SECRET"));
        params.put("token", SpUtils.getToken(context));
        params.put("userid", SpUtils.getUserId(context));
        return params;
    }

    /** 取消以这个 Context 发出的请求 */
    public static void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        client.cancelRequests(context, mayInterruptIfRunning);
    }

    /** 上传到七牛 */
    public static void uploadFile(byte[] data, String key, String token, UpCompletionHandler handler,
                                  UploadOptions options) {
        getUploadManager().put(data, key, token, handler, options);
    }

    static synchronized UploadManager getUploadManager() {
        String server = System.getProperty("frontiersurgery.server");
        if (server == null && uploadManager == null) {
            uploadManager = new UploadManager();
        } else if (server != null && !server.equals(uploadServer)) {
            // uploads go to the stand-in that the setting names (host:port); the SDK's upload logs stay off
            Config.isRecord = false;
            uploadManager = new UploadManager(new Configuration.Builder()
                    .zone(new FixedZone(new String[]{URI.create(server).getAuthority()})).useHttps(false).build());
            uploadServer = server;
        }
        return uploadManager;
    }
}

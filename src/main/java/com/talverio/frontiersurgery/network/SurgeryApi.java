/*
 * Wraps the appointment requests: city and doctor lookups, the upload token, order creation and
 * payment, each signed and sent by ApiClient. No media is sent here. Images and a voice note are
 * uploaded separately, and uploadSurgeryInfo submits only their keys along with the order text.
 * Payment calls take an integer surgery id, except getPayState, which takes an order number
 * string.
 */
package com.talverio.frontiersurgery.network;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talverio.frontiersurgery.module.appoint.SoundIdea;
import com.talverio.frontiersurgery.util.UuidUtil;

import java.util.List;

/**
 * 预约: 热门城市, 医生, 上传凭证, 提交预约, 支付
 */
public class SurgeryApi {

    public static void getHotCities(AsyncHttpResponseHandler handler, Context context) {
        ApiClient.get(context, "/api/v1/surgery/doctor/hotcities", new RequestParams(), handler);
    }

    public static void getDoctorList(AsyncHttpResponseHandler handler, Context context, int cityId, int pageIndex,
                                     int pageSize) {
        RequestParams params = new RequestParams();
        params.put("cityid", cityId);
        params.put("pageindex", pageIndex);
        params.put("pagesize", pageSize);
        ApiClient.get(context, "/api/v1/surgery/doctor/list", params, handler);
    }

    public static void getDoctorInfo(AsyncHttpResponseHandler handler, Context context, int doctorId) {
        RequestParams params = new RequestParams();
        params.put("doctorid", doctorId);
        ApiClient.get(context, "/api/v1/surgery/doctor/info", params, handler);
    }

    /** 七牛上传凭证 */
    public static void getUploadToken(AsyncHttpResponseHandler handler, Context context) {
        ApiClient.get(context, "/api/v1/surgery/order/uptoken", new RequestParams(), handler);
    }

    /**
     * 提交预约: 图片和语音已上传到七牛, 这里只送它们的 key
     */
    public static void uploadSurgeryInfo(AsyncHttpResponseHandler handler, Context context, String patientName,
                                         int doctorId, String description, List imageKeys, List voiceRecords) {
        RequestParams params = new RequestParams();
        params.put("name", patientName);
        params.put("doctorid", doctorId);
        params.put("content", description);
        // Keys are joined with commas, so ["a", "b"] becomes "a,b" and an empty list sends an
        // empty string. TextUtils.join uses each element's toString.
        params.put("picture", TextUtils.join(",", imageKeys));
        // Only the first voice note is sent. sound and duration are left out entirely when the
        // list is empty, and voiceRecords must be non-null.
        if (!voiceRecords.isEmpty()) {
            SoundIdea sound = (SoundIdea) voiceRecords.get(0);
            params.put("sound", sound.getUploadKey());
            params.put("duration", sound.getDuration());
        }
        ApiClient.post(context, "/api/v1/surgery/order/create", params, handler);
    }

    /** 上传文件的 key: 目录/用户id/uuid */
    public static String buildFilePath(String userId, String folder) {
        // Example: folder "images" and user "42" give "images/42/" followed by a fresh uuid, so
        // repeated uploads get distinct keys.
        return folder + "/" + userId + "/" + UuidUtil.randomUuid();
    }

    public static void getOrderInfo(AsyncHttpResponseHandler handler, Context context, int surgeryId) {
        RequestParams params = new RequestParams();
        params.put("surgeryid", surgeryId);
        ApiClient.get(context, "/api/v1/surgery/pay/orderinfo", params, handler);
    }

    public static void createPayOrder(AsyncHttpResponseHandler handler, Context context, int surgeryId) {
        RequestParams params = new RequestParams();
        params.put("surgeryid", surgeryId);
        ApiClient.post(context, "/api/v1/surgery/pay/create", params, handler);
    }

    /**
     * The only request here keyed by a string order number rather than an integer id.
     */
    public static void getPayState(AsyncHttpResponseHandler handler, Context context, String orderNumber) {
        RequestParams params = new RequestParams();
        params.put("ordernum", orderNumber);
        ApiClient.get(context, "/api/v1/surgery/pay/state", params, handler);
    }
}

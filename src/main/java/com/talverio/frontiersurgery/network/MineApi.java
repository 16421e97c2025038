/*
 * Issues GET requests for the user's own data: the version check, the paged appointment list and
 * one appointment's details. Each request goes through ApiClient, which signs it and adds the
 * user's token and userid.
 */
package com.talverio.frontiersurgery.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 我的: 版本检查, 我的预约
 */
public class MineApi {

    public static void checkBoxUpdate(AsyncHttpResponseHandler handler, Context context, String currentVersion) {
        RequestParams params = new RequestParams();
        params.put("version", currentVersion);
        ApiClient.get(context, "/api/v1/surgery/mine/version", params, handler);
    }

    /**
     * pageIndex and pageSize reach the server unchanged; no range check is done here.
     */
    public static void getSurgeryList(AsyncHttpResponseHandler handler, Context context, int pageIndex, int pageSize) {
        RequestParams params = new RequestParams();
        params.put("pageindex", pageIndex);
        params.put("pagesize", pageSize);
        ApiClient.get(context, "/api/v1/surgery/mine/surgerylist", params, handler);
    }

    public static void getSurgeryInfo(AsyncHttpResponseHandler handler, Context context, int surgeryId) {
        RequestParams params = new RequestParams();
        params.put("surgeryid", surgeryId);
        ApiClient.get(context, "/api/v1/surgery/mine/surgeryinfo", params, handler);
    }
}

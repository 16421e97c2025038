/*
 * Base response handler that logs each HTTP outcome, tagged with the simple class name of the
 * context that made the request. It does not parse the body itself, so a subclass must override
 * these callbacks to use the data.
 */
package com.talverio.frontiersurgery.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talverio.frontiersurgery.util.Logger;

import cz.msebera.android.httpclient.Header;

/**
 * 接口请求的回调: 记录每次应答, 子类解析 {"code":10000,"error":"","data":...}
 */
public class ApiResponseHandler extends AsyncHttpResponseHandler {

    private final Context context;

    public ApiResponseHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        Logger.debug("ApiResponseHandler", context.getClass().getSimpleName() + " 请求成功 " + statusCode);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Only the status code and the throwable are logged; the response body is not.
        Logger.error("ApiResponseHandler", context.getClass().getSimpleName() + " 请求失败 " + statusCode
                + ": " + error);
    }
}

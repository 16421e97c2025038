/*
 * Stand-in for the old WeChat SDK's factory of the API object (billing), which no registry serves.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI();
    }
}

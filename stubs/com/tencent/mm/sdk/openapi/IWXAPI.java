/*
 * Stand-in for the old WeChat SDK's API object (billing), which no registry serves.
 * Nothing it does pays: sendReq answers that WeChat was not opened.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public class IWXAPI {

    /**
     * Always false here, whereas the SDK's sendReq hands the request to WeChat.
     */
    public boolean sendReq(PayReq req) {
        return false;
    }
}

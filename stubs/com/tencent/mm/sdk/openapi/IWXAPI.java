/*
 * Stand-in for the old WeChat SDK's API object (billing), which no registry serves.
 * Nothing it does pays: sendReq keeps the request and answers that WeChat was not opened.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public class IWXAPI {

    public PayReq lastRequest;

    public boolean sendReq(PayReq req) {
        lastRequest = req;
        return false;
    }
}

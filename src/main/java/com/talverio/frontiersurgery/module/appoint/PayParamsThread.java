/*
 * Fetches WeChat payment parameters over HTTP on a background thread. When the JSON has no retcode
 * key, it fills a PayReq and sends it through the activity's WeChat API. Outcomes go back to
 * PayActivity's handler as message codes: 1 after the request is prepared, 2 with the server's
 * retmsg, 3 for a null or empty body and 4 with any exception's message.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.os.Message;
import android.util.Log;

import com.talverio.frontiersurgery.ssl.HttpUtil;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.json.JSONObject;

class PayParamsThread extends Thread {
  final PayActivity activity;

  PayParamsThread(PayActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    super.run();
    try {
      String url = "https://wxpay.weixin.qq.com/pub_v2/app/app_pay.php?plat=android";
      byte[] buf = HttpUtil.get(url);
      if (buf != null && buf.length > 0) {
        String content = new String(buf);
        Log.e("get server pay params:", content);
        JSONObject json = new JSONObject(content);
        // A retcode key marks an error reply, and its retmsg is forwarded as message 2.
        if (json != null && !json.has("retcode")) {
          PayReq req = new PayReq();
          req.appId = json.getString("appid");
          req.partnerId = json.getString("partnerid");
          req.prepayId = json.getString("prepayid");
          req.nonceStr = json.getString("noncestr");
          req.timeStamp = json.getString("timestamp");
          req.packageValue = json.getString("package");
          req.sign = json.getString("sign");
          req.extData = "app data";
          // Posted before sendReq; if sendReq throws, message 4 follows as well.
          activity.handler.sendEmptyMessage(1);

          activity.wxApi.sendReq(req);
        } else {
          Log.d("PAY_GET", "返回错误" + json.getString("retmsg"));
          Message msg = activity.handler.obtainMessage();
          msg.what = 2;
          msg.obj = json.getString("retmsg");
          activity.handler.sendMessage(msg);
        }
      } else {
        Log.d("PAY_GET", "服务器请求错误");
        activity.handler.sendEmptyMessage(3);
      }
    } catch (Exception e) {

      Log.e("PAY_GET", "异常：" + e.getMessage());
      Message msg = activity.handler.obtainMessage();
      msg.what = 4;
      msg.obj = e.getMessage();
      activity.handler.sendMessage(msg);
    }

  }
}

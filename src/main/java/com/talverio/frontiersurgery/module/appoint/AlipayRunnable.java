/*
 * Runs an Alipay payment for a PayActivity off the main thread and posts the raw result string
 * back to that activity's handler as a message.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class AlipayRunnable implements Runnable {
  final PayActivity activity;
  final String payInfo;

  AlipayRunnable(PayActivity activity, String payInfo) {
    this.activity = activity;
    this.payInfo = payInfo;
  }

  @Override
  public void run() {
    // 构造PayTask 对象
    PayTask alipay = new PayTask(activity);
    // 调用支付接口，获取支付结果
    String result = alipay.pay(payInfo, true);

    Message message = new Message();
    // What 10 is the code PayResultHandler parses as an Alipay result string.
    message.what = 10;
    message.obj = result;
    activity.handler.sendMessage(message);
  }
}

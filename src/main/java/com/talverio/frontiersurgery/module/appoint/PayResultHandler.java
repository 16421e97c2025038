/*
 * Main-thread handler for PayActivity that hides the loading view for every message and then
 * dispatches on the code. Codes 1 to 4 come from PayParamsThread, and each shows a toast and
 * re-enables the pay button. Code 10 carries the Alipay result string from AlipayRunnable: status
 * 9000 finishes with a result, 8000 asks the server for the payment state, and any other status
 * toasts a failure.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.talverio.frontiersurgery.ToastUtil;
import com.talverio.frontiersurgery.pay.PayResult;
import com.talverio.frontiersurgery.util.Logger;

class PayResultHandler extends Handler {
  final PayActivity activity;

  PayResultHandler(PayActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    // Runs before the switch, so even unknown codes clear the loading view.
    activity.hideLoading();
    switch (msg.what) {
      case 1:
        Toast.makeText(activity, "正常调起支付", Toast.LENGTH_SHORT).show();
        activity.payButton.setEnabled(true);
        break;
      case 2:
        Toast.makeText(activity, "返回错误" + msg.obj, Toast.LENGTH_SHORT).show();
        activity.payButton.setEnabled(true);
        break;
      case 3:
        Toast.makeText(activity, "服务器请求错误", Toast.LENGTH_SHORT).show();
        activity.payButton.setEnabled(true);
        break;
      case 4:
        Toast.makeText(activity, "异常：" + msg.obj, Toast.LENGTH_SHORT).show();
        activity.payButton.setEnabled(true);
        break;
      case 10:
        // Parses the raw string that AlipayRunnable posted.
        PayResult payResult = new PayResult((String) msg.obj);
        String resultInfo = payResult.getResult();

        Logger.debug(activity.tag, "result Info " + resultInfo);

        String resultStatus = payResult.getResultStatus();
        Logger.debug(activity.tag, "resultStatus " + resultStatus);

        // 判断resultStatus 为“9000”则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
          ToastUtil.show(activity, "支付成功", Toast.LENGTH_SHORT);
          activity.finishWithResult();
        } else {
          // resultStatus 为“8000”时向服务器查询支付状态
          if (TextUtils.equals(resultStatus, "8000")) {
            activity.requestPayStatus();
          } else {
            // 其它值判断为支付失败
            ToastUtil.show(activity, "支付失败", Toast.LENGTH_SHORT);
          }
        }
        break;
      default:
        break;
    }
  }
}

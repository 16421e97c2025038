/*
 * Pays for one surgery appointment. onCreate shows the price passed in the intent and asks the
 * server for the order details of the surgeryid extra. The pay button takes the WeChat path when
 * that radio is checked, and otherwise asks the server to create a pay order. payWithAlipay builds
 * the Alipay order string and runs it on a new thread, requestPayStatus asks for the state of
 * orderNumber, and finishWithResult ends with RESULT_OK. Leaving by back sets result 301 and asks
 * first.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.base.BaseActivity;
import com.talverio.frontiersurgery.network.SurgeryApi;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

// Pays an appointment's order with Alipay or WeChat

public class PayActivity extends BaseActivity implements View.OnClickListener {

  private static final String WX_APP_ID = "your_wx_app_id";
  private static final String ALIPAY_PARTNER = "your_alipay_partner";
  private static final String ALIPAY_SELLER = "your_alipay_seller";

  Handler handler = new PayResultHandler(this);
  IWXAPI wxApi;

  Button payButton;
  TextView orderPriceText;
  TextView amountText;
  TextView subjectText;
  private RadioButton wechatRadio;

  /**
   * requestPayStatus queries the server with this value, so it must hold the created order's
   * number before that call.
   */
  String orderNumber;
  int orderId;
  String orderInfo;
  String subject;
  String appName;
  int surgeryId;
  int payStatus;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pay);

    wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID);

    orderPriceText = (TextView) findViewById(R.id.pay_order_price_text);
    amountText = (TextView) findViewById(R.id.pay_amount_text);
    subjectText = (TextView) findViewById(R.id.pay_subject_text);
    wechatRadio = (RadioButton) findViewById(R.id.pay_wechat_radio);
    payButton = (Button) findViewById(R.id.pay_button);
    payButton.setOnClickListener(this);

    String price = getIntent().getStringExtra("price");
    // This is 0 when the extra is absent. The same id goes to the order-info request and to
    // createPayOrder.
    surgeryId = getIntent().getIntExtra("surgeryid", 0);
    orderPriceText.setText("¥ " + price);
    amountText.setText("¥ " + price);

    showLoading();
    SurgeryApi.getOrderInfo(new OrderInfoHandler(this, this), this, surgeryId);
  }

  @Override
  public void onClick(View view) {
    if (wechatRadio.isChecked()) {
      // The button is disabled before the thread starts, so a second tap cannot start another
      // WeChat payment while this one is being prepared.
      payButton.setEnabled(false);
      new PayParamsThread(this).start();
    } else {
      SurgeryApi.createPayOrder(new OrderCreateHandler(this, this), this, surgeryId);
    }
  }

  // Alipay's order string (mobile.securitypay.pay)
  void payWithAlipay(String subject, String info, String orderNumber) {
    // Each value is quoted and the pairs are joined by &. body repeats subject, and total_fee
    // takes info. For subject "A" and info "0.01" the string holds
    // subject="A"&body="A"&total_fee="0.01".
    String payInfo = "partner=\"" + ALIPAY_PARTNER + "\""
        + "&seller_id=\"" + ALIPAY_SELLER + "\""
        + "&out_trade_no=\"" + orderNumber + "\""
        + "&subject=\"" + subject + "\""
        + "&body=\"" + subject + "\""
        + "&total_fee=\"" + info + "\""
        + "&service=\"mobile.securitypay.pay\""
        + "&payment_type=\"1\""
        + "&_input_charset=\"utf-8\""
        + "&it_b_pay=\"30m\"";
    new Thread(new AlipayRunnable(this, payInfo)).start();
  }

  void requestPayStatus() {
    SurgeryApi.getPayState(new PayStateHandler(this, this), this, orderNumber);
  }

  void finishWithResult() {
    setResult(RESULT_OK);
    finish();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      onBackPressed();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  // the back key and the title's back button: leaving gives up the payment (result 301)
  @Override
  public void onBackPressed() {
    // The result is set before the dialog shows, so 301 stays the result if the user cancels. Only
    // finishWithResult replaces it, with RESULT_OK.
    setResult(301);
    new AlertDialog.Builder(this)
        .setMessage("确定要放弃支付吗？")
        .setPositiveButton("确定", new FinishOnClickListener(this))
        .setNegativeButton("取消", null)
        .show();
  }
}

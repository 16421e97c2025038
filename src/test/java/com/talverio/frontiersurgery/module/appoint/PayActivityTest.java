/*
 * Covers PayActivity: loading order info, Alipay outcomes chosen through PayTask.setAnswer, WeChat
 * messages sent to its handler, leaving unpaid, PayResult parsing, and paying again from
 * MyAppointActivity. setUp signs in a new user and creates one unpaid appointment through
 * SurgeryApi.uploadSurgeryInfo. It keeps that appointment's id and price for the intents and
 * assertions. tearDown clears the static PayTask answer and calls StandIn.server() again, which
 * re-applies the server setting after a test that changed Constants.apiUrl.
 */
package com.talverio.frontiersurgery.module.appoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.talverio.frontiersurgery.Constants;
import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.StandIn;
import com.talverio.frontiersurgery.module.my.AppointDetailActivity;
import com.talverio.frontiersurgery.module.my.MyAppointActivity;
import com.talverio.frontiersurgery.network.SurgeryApi;
import com.talverio.frontiersurgery.pay.PayResult;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    /**
     * The id and price of the appointment made in setUp, passed to PayActivity and expected back
     * in its fields and intents.
     */
    private int surgeryId;
    private String price;

    /** A signed-in user with one unpaid appointment made through the app's own call. */
    @Before
    public void setUp() throws Exception {
        StandIn.server();
        Context context = RuntimeEnvironment.getApplication();
        StandIn.signIn(context, "secret8");
        // StandIn.call checks the answer's code, so data is read only from a successful upload.
        JSONObject data = StandIn.call(h -> SurgeryApi.uploadSurgeryInfo(h, context, "王芳", 1, "腰痛三年",
                new ArrayList(), new ArrayList())).getJSONObject("data");
        surgeryId = data.getInt("surgeryid");
        price = data.getString("value");
    }

    @After
    public void tearDown() {
        // The answer is static, so it is cleared to keep one test's Alipay result out of the next.
        PayTask.setAnswer(null);
        StandIn.server();
    }

    private PayActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("price", price).putExtra("surgeryid", surgeryId);
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    private PayActivity openLoaded() {
        PayActivity pay = open();
        // subject stays null until the order info arrives, so a non-null value marks the screen as
        // loaded.
        StandIn.idleUntil(() -> pay.subject != null);
        return pay;
    }

    @Test
    public void theOrderInfoFillsTheFieldsWhileTheLoadingDialogRuns() {
        PayActivity pay = open();
        // Read right after setup, while the loading dialog is still up; the tipTextView check
        // shows it is that dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(loading.findViewById(R.id.tipTextView));
        StandIn.idleUntil(() -> !loading.isShowing());
        assertEquals("骨科手术预约", ((TextView) pay.findViewById(R.id.pay_subject_text)).getText().toString());
        // Both the order price and the amount show the price from setUp with a "¥ " prefix.
        assertEquals("¥ " + price, ((TextView) pay.findViewById(R.id.pay_order_price_text)).getText().toString());
        assertEquals("¥ " + price, ((TextView) pay.findViewById(R.id.pay_amount_text)).getText().toString());
        assertEquals(surgeryId, pay.surgeryId);
    }

    @Test
    public void aServerErrorSaysTheOrderInfoFailed() {
        Constants.apiUrl = StandIn.server().url() + "/down"; // the stand-in answers 404 there; tearDown resets it
        PayActivity pay = open();
        StandIn.idleUntil(() -> "获取订单信息失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A failed load leaves subject null.
        assertNull(pay.subject);
    }

    @Test
    public void alipayUnpaidEndsInPayFailedWithTheScreenOpen() {
        PayActivity pay = openLoaded();
        // Alipay is the option checked by default.
        assertTrue(((RadioButton) pay.findViewById(R.id.pay_alipay_radio)).isChecked());
        pay.payButton.performClick();
        // With no answer set, paying is expected to fail and leave the screen open.
        StandIn.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // orderNumber is set even though payment failed, so an order was made before the Alipay
        // step.
        assertNotNull(pay.orderNumber);
        assertFalse(pay.isFinishing());
    }

    @Test
    public void alipayPaidEndsInPaySucceededAndReturnsOk() {
        // The test expects the answer "9000" to be treated as paid, ending with RESULT_OK.
        PayTask.setAnswer("9000");
        PayActivity pay = openLoaded();
        pay.payButton.performClick();
        StandIn.idleUntil(pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }

    @Test
    public void alipayPendingAsksThePayStateAndStaysWhileUnpaid() {
        // The test expects "8000" to lead to a pay-state query rather than a toast.
        PayTask.setAnswer("8000");
        PayActivity pay = openLoaded();
        pay.payButton.performClick();
        // payStatus reaching 1 is what the test waits for after the query; no toast and no finish
        // must follow.
        StandIn.idleUntil(() -> pay.payStatus == 1);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void weChatAnswersShowTheirMessageAndEnableThePayButtonAgain() {
        PayActivity pay = openLoaded();
        String[] shown = {"正常调起支付", "返回错误签名错误", "服务器请求错误", "异常：timeout"};
        Object[] objs = {null, "签名错误", null, "timeout"};
        // Messages 1 to 4 go straight to the handler with objs[what - 1] as obj. Where obj is not
        // null it appears in the toast, e.g. what 4 with "timeout" gives "异常：timeout".
        for (int what = 1; what <= 4; what++) {
            // Disabling the button before each message shows that the handler itself turns it back
            // on.
            pay.payButton.setEnabled(false);
            pay.handler.obtainMessage(what, objs[what - 1]).sendToTarget();
            ShadowLooper.idleMainLooper();
            assertEquals(shown[what - 1], ShadowToast.getTextOfLatestToast());
            assertTrue(pay.payButton.isEnabled());
        }
    }

    @Test
    public void leavingUnpaidAsksFirstAndReturns301() {
        PayActivity pay = openLoaded();
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要放弃支付吗？", shadowOf(ask).getMessage().toString());
        // The negative button dismisses the question and leaves the screen open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(pay.isFinishing());
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(pay.isFinishing());
        // Confirming finishes with 301 as the result code.
        assertEquals(301, shadowOf(pay).getResultCode());
    }

    @Test
    public void myAppointmentShowsTheOrderUnpaidAndItsDetailPaysAgain() {
        MyAppointActivity mine = Robolectric.buildActivity(MyAppointActivity.class).setup().get();
        ListView list = mine.findViewById(R.id.appoint_listview);
        int first = list.getHeaderViewsCount();
        // The count includes headers and footers, so it must exceed both before a real row is
        // there.
        StandIn.idleUntil(() -> list.getCount() > first + list.getFooterViewsCount());
        View row = list.getAdapter().getView(first, null, list);
        assertEquals("待支付", ((TextView) row.findViewById(R.id.status_text)).getText().toString());
        // The click is given the row, its list position and the adapter's id for it, as a real tap
        // would be.
        list.performItemClick(row, first, list.getAdapter().getItemId(first));

        Intent detail = shadowOf(mine).getNextStartedActivity();
        AppointDetailActivity appoint = Robolectric.buildActivity(AppointDetailActivity.class, detail).setup().get();
        View payAgain = appoint.findViewById(R.id.appoint_detail_pay_again);
        // The pay-again view is shown only once the detail has loaded an unpaid appointment.
        StandIn.idleUntil(() -> payAgain.getVisibility() == View.VISIBLE);
        ((ViewGroup) payAgain).getChildAt(1).performClick();

        Intent next = shadowOf(appoint).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(surgeryId, next.getIntExtra("surgeryid", 0));
        assertEquals(price, next.getStringExtra("price"));
    }

    @Test
    public void payResultParsesItsFieldsAndTheHandlerFailsWhatIsNotPaid() {
        // The memo holds a stray ';' and '}', and the result holds nested braces and a quoted ';'.
        // The asserted values show each field is cut at its own outer braces, not at the first ';'
        // or '}'.
        PayResult paid = new PayResult("resultStatus={9000};memo={处理成功;}};result={a=\"1;2\"&b={c}}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("a=\"1;2\"&b={c}", paid.getResult());
        PayResult empty = new PayResult("memo={}");
        // Fields missing from the string come back as null.
        assertNull(empty.getResultStatus());
        assertNull(empty.getResult());

        PayActivity pay = openLoaded();
        for (String raw : new String[] {"resultStatus={4000};memo={订单支付失败};result={}", "memo={}"}) {
            // Reset each time, so the toast checked is the one this message produced.
            ShadowToast.reset();
            // Message 10 carries a raw Alipay string; both a failure status and a string with no
            // status are expected to toast 支付失败.
            pay.handler.obtainMessage(10, raw).sendToTarget();
            ShadowLooper.idleMainLooper();
            assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        // A message with no handled what, 99 here, is expected to do nothing: no toast and no
        // finish.
        pay.handler.obtainMessage(99).sendToTarget();
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
    }
}

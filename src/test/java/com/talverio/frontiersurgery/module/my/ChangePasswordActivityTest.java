/*
 * Exercises the change-password screen reached from the My tab of MainActivity. Each local check
 * on the new password, its confirmation and the code must show its own toast and open no dialog. A
 * code sent by SMS and filled in from the message changes the password, and the new one then signs
 * in through LoginActivity.
 */
package com.talverio.frontiersurgery.module.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.talverio.frontiersurgery.MainActivity;
import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.StandIn;
import com.talverio.frontiersurgery.module.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    private ChangePasswordActivity change;
    private String phone;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        phone = StandIn.signIn(RuntimeEnvironment.getApplication(), "secret77");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectMyTab();
        // Runs pending main-thread work so the My tab's views, including the change-password row,
        // exist before the click.
        shadowOf(main.getMainLooper()).idle();
        main.findViewById(R.id.change_password_layout).performClick();
        change = Robolectric.buildActivity(ChangePasswordActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Clears dialogs raised during setup so the later check for none covers only the confirm
        // clicks.
        ShadowDialog.reset();
    }

    private String confirm(String newPassword, String confirmPassword, String code) {
        ((EditText) change.findViewById(R.id.change_password_new)).setText(newPassword);
        ((EditText) change.findViewById(R.id.change_password_confirm)).setText(confirmPassword);
        change.codeInput.setText(code);
        change.findViewById(R.id.change_password_confirm_btn).performClick();
        // Read at once because these checks answer within the click; the request path is waited on
        // separately by its caller.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void eachCheckShowsItsMessageAndSendsNothing() {
        // The checks run in order, each case passing the ones before it: a 6-character password
        // such as secret is too short while 8 characters pass, and the code must be present and
        // then exactly six digits, so 12345 fails.
        assertEquals("新密码长度必须大于6位", confirm("secret", "secret88", "123456"));
        assertEquals("确认密码长度必须大于6位", confirm("secret88", "secret", "123456"));
        assertEquals("两次密码输入的不一致，请重新输入", confirm("secret88", "secret89", "123456"));
        assertEquals("验证码不能为空", confirm("secret88", "secret88", ""));
        assertEquals("验证码必须为6位数字", confirm("secret88", "secret88", "12345"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theCodeFromTheSmsChangesThePasswordAndTheNewOneSignsIn() {
        change.sendCodeButton.performClick();
        StandIn.idleUntil(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // On this screen the send button itself turns into the 60-second countdown and stops
        // taking taps.
        assertEquals("重获验证码 (60s)", change.sendCodeButton.getText().toString());
        assertFalse(change.sendCodeButton.isClickable());
        String code = StandIn.server().smsCode(phone);
        StandIn.receiveSms(change, "【前沿手术】验证码" + code + "，用于修改密码。");
        assertEquals(code, change.codeInput.getText().toString());

        // The code is read back from the field the SMS filled, so the password changes only if
        // that fill worked.
        confirm("secret88", "secret88", change.codeInput.getText().toString());
        StandIn.idleUntil(change::isFinishing);
        assertEquals("密码修改成功!", ShadowToast.getTextOfLatestToast());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password)).setText("secret88");
        login.findViewById(R.id.login_button).performClick();
        StandIn.idleUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}

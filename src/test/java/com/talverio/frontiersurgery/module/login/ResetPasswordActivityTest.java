/*
 * Walks a password reset end to end. After signing in, the forget-password link on the login
 * screen starts the reset screen, which requests an SMS code and starts a 60-second resend
 * countdown. The screen fills the code in from an incoming message and saves a new password.
 * Afterwards the old password is rejected and the new one opens MainActivity.
 */
package com.talverio.frontiersurgery.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.talverio.frontiersurgery.MainActivity;
import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

    private LoginActivity login;

    @Before
    public void setUp() {
        StandIn.server();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void signIn(String phone, String password) {
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    @Test
    public void theCodeFromTheSmsResetsThePasswordAndOnlyTheNewOneSignsIn() throws Exception {
        String phone = StandIn.signIn(login, "secret77");
        // Empties the app's yuntu_surgery preferences so nothing stored there carries into the
        // reset and the later sign-ins.
        login.getSharedPreferences("yuntu_surgery", 0).edit().clear().commit();
        login.findViewById(R.id.login_forget_password).performClick();
        // The reset screen is built from the intent the forget-password click started, as the app
        // would launch it.
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        ((EditText) reset.findViewById(R.id.reset_phone)).setText(phone);
        reset.sendCodeButton.performClick();
        StandIn.idleUntil(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // Once the code is sent, the send button gives way to a resend button that counts down
        // from 60 seconds and takes no taps until then.
        assertEquals(View.GONE, reset.sendCodeButton.getVisibility());
        assertEquals(View.VISIBLE, reset.resendCodeButton.getVisibility());
        assertEquals("重获验证码 (60s)", reset.resendCodeButton.getText().toString());
        assertFalse(reset.resendCodeButton.isClickable());

        String code = StandIn.server().smsCode(phone);
        // Only the message text reaches the screen; the assertion below shows the screen pulls the
        // code out of it into the code field.
        StandIn.receiveSms(reset, "【前沿手术】您的验证码是" + code + "，10分钟内有效。");
        assertEquals(code, reset.codeInput.getText().toString());

        ((EditText) reset.findViewById(R.id.reset_password)).setText("secret88");
        reset.findViewById(R.id.reset_button).performClick();
        StandIn.idleUntil(reset::isFinishing);
        assertEquals("密码修改成功!", ShadowToast.getTextOfLatestToast());

        // The old password must now fail with the wrong-password toast before the new one is
        // tried.
        signIn(phone, "secret77");
        StandIn.idleUntil(() -> "登录失败，密码错误".equals(ShadowToast.getTextOfLatestToast()));
        signIn(phone, "secret88");
        StandIn.idleUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}

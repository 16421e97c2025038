/*
 * Drives the registration screen through Robolectric against the server from StandIn.server() and
 * checks the toast each button press brings. A wrong SMS code is refused. A phone that is already
 * signed up is refused both when asking for a code and when registering. The screen stays open in
 * each case.
 */
package com.talverio.frontiersurgery.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registering through the screens and signing in after it: LoginActivityTest. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private RegisterActivity register;

    @Before
    public void setUp() {
        StandIn.server();
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    /**
     * Resets the toast record first so the wait ends only on the toast this click raises; a
     * leftover toast from an earlier call would end the wait at once and return the wrong text.
     */
    private String answerTo(int button, String phone, String code) {
        ShadowToast.reset();
        ((EditText) register.findViewById(R.id.register_phone)).setText(phone);
        ((EditText) register.findViewById(R.id.register_code)).setText(code);
        ((EditText) register.findViewById(R.id.register_password)).setText("secret77");
        register.findViewById(button).performClick();
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aWrongCodeAndAnAlreadyRegisteredPhoneAreRefused() throws Exception {
        String phone = StandIn.newPhone();
        assertEquals("验证码已发送，请注意查收", answerTo(R.id.register_send_code, phone, ""));
        // Picks a code sure to differ from the one sent: if the server holds 123456 it sends
        // 654321, otherwise 123456.
        String wrong = StandIn.server().smsCode(phone).equals("123456") ? "654321" : "123456";
        assertEquals("验证码错误", answerTo(R.id.register_button, phone, wrong));
        assertFalse(register.isFinishing());

        String registered = StandIn.signIn(register, "secret77");
        assertEquals("该手机号已注册", answerTo(R.id.register_send_code, registered, ""));
        // Even the right code from the server is refused for that phone.
        assertEquals("该手机号已注册", answerTo(R.id.register_button, registered, StandIn.server().smsCode(registered)));
        assertFalse(register.isFinishing());
    }
}

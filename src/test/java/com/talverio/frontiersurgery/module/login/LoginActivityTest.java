/*
 * Checks the sign-in screen and the screens around it: signing up through the registration screen
 * and its SMS code countdown, signing in to reach the main screen with the login saved, and a
 * later splash screen going straight to the main screen. It also checks that empty fields are
 * refused before any request and that a wrong password keeps the user on the screen. The last test
 * taps the logo to switch between two server addresses and restores the previous server in a
 * `finally` block.
 */
package com.talverio.frontiersurgery.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.talverio.frontiersurgery.Constants;
import com.talverio.frontiersurgery.MainActivity;
import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.SpUtils;
import com.talverio.frontiersurgery.StandIn;
import com.talverio.frontiersurgery.module.SplashActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login;

    @Before
    public void setUp() {
        StandIn.server();
        // A fresh sign-in screen for each test.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void signIn(String phone, String password) {
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    @Test
    public void signUpThroughTheScreensThenSignInReachesMainAndTheNextStartSkipsSignIn() {
        // The register link starts RegisterActivity; the test builds that screen from the captured
        // intent.
        login.findViewById(R.id.login_register).performClick();
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        String phone = StandIn.newPhone();
        ((EditText) register.findViewById(R.id.register_phone)).setText(phone);
        register.sendCodeButton.performClick();
        // The code request goes to the server, so the test waits for the toast sent on success.
        StandIn.idleUntil(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // The button counts down from 60 s and cannot be clicked meanwhile.
        assertEquals("重获验证码 (60s)", register.sendCodeButton.getText().toString());
        assertFalse(register.sendCodeButton.isClickable());
        // After 60 s of main-looper time the plain text comes back and the button is clickable
        // again.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("重获验证码", register.sendCodeButton.getText().toString());
        assertTrue(register.sendCodeButton.isClickable());

        ((EditText) register.findViewById(R.id.register_code)).setText(StandIn.server().smsCode(phone));
        ((EditText) register.findViewById(R.id.register_password)).setText("secret77");
        register.findViewById(R.id.register_button).performClick();
        // The registration screen closes itself once sign-up succeeds.
        StandIn.idleUntil(register::isFinishing);
        assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());

        signIn(phone, "secret77");
        StandIn.idleUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(phone, SpUtils.getPhone(login));
        // The saved token is 32 lowercase hex characters.
        assertTrue(SpUtils.getToken(login).matches("[0-9a-f]{32}"));
        assertTrue(SpUtils.getUserId(login) > 0);

        // With a login saved, the splash screen skips sign-in and opens the main screen after 2 s.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequestAndAWrongPasswordStaysOnTheScreen() throws Exception {
        // Creates an account and returns its phone number; clearing the preferences then removes
        // the saved login.
        String phone = StandIn.signIn(login, "secret77");
        login.getSharedPreferences("yuntu_surgery", 0).edit().clear().commit();
        signIn("", "secret77");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        signIn(phone, "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // No loading dialog was shown, so neither empty field caused a request.
        assertNull(ShadowDialog.getLatestDialog());

        signIn(phone, "secret78");
        // Waits for the loading dialog to close after the server refuses the password.
        StandIn.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("登录失败，密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A failed sign-in saves no phone number.
        assertEquals("", SpUtils.getPhone(login));
    }

    @Test
    public void eightQuickTapsOnTheLogoSwitchTheServerAndSlowTapsDoNot() {
        boolean release = Constants.isRelease;
        // Saved and cleared, then put back in `finally` together with the release flag.
        String server = System.clearProperty("frontiersurgery.server");
        try {
            View logo = login.findViewById(R.id.login_logo);
            // Nine taps 600 ms apart are too slow to count.
            tap(logo, 9, 600);
            assertEquals(release, Constants.isRelease);
            tap(logo, 1, 600);
            // Seven taps 100 ms apart do not switch; the eighth, on the next line, does.
            tap(logo, 7, 100);
            assertEquals(release, Constants.isRelease);
            tap(logo, 1, 100);
            assertEquals(!release, Constants.isRelease);
            assertEquals("change service url release=" + !release, ShadowToast.getTextOfLatestToast());
            // The API address changes to the other server.
            assertEquals(release ? "http://203.0.113.10:8016" : "https://api.example", Constants.apiUrl);
            assertEquals(!release, SpUtils.isRelease(login));
            // Eight more quick taps switch back.
            tap(logo, 8, 100); // and back
            assertEquals(release ? "https://api.example" : "http://203.0.113.10:8016", Constants.apiUrl);
        } finally {
            System.setProperty("frontiersurgery.server", server);
            Constants.isRelease = release;
            Constants.setRelease(release);
        }
    }

    private static void tap(View view, int times, long gapMillis) {
        for (int i = 0; i < times; i++) {
            // Moves the main-looper clock on by the gap before each click, so the gap counts as
            // time between taps.
            ShadowLooper.idleMainLooper(gapMillis, TimeUnit.MILLISECONDS);
            view.performClick();
        }
    }
}

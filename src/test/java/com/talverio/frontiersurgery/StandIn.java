package com.talverio.frontiersurgery;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.talverio.frontiersurgery.module.login.LoginResponse;
import com.talverio.frontiersurgery.network.AccountApi;
import com.talverio.frontiersurgery.standin.SurgeryServer;
import com.talverio.frontiersurgery.util2.Md5Util;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/** Tests' way to the stand-in server: one per sandbox, the setting pointed at it, and the waits for its answers. */
public final class StandIn {

    private static SurgeryServer server;
    private static int phones;

    public static SurgeryServer server() {
        if (server == null) {
            server = SurgeryServer.start(0);
        }
        System.setProperty("frontiersurgery.server", server.url());
        Constants.setRelease(Constants.isRelease);
        return server;
    }

    /** A phone number that no test has used yet. */
    public static String newPhone() {
        return String.valueOf(13900000000L + ++phones);
    }

    /** Lets the main looper (where the HTTP answers arrive) run until done holds, for at most 10 s. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs up a new phone with this password on the stand-in and signs it in, as LoginActivity saves it. */
    public static String signIn(Context context, String password) throws Exception {
        String phone = newPhone();
        call(context, "code", phone, password);
        call(context, "register", phone, password);
        JSONObject answer = call(context, "login", phone, password);
        LoginResponse login = new LoginResponse();
        login.parseFrom(answer);
        SpUtils.saveUserInfo(context, phone, login.getUser());
        return phone;
    }

    private static JSONObject call(Context context, String what, String phone, String password) throws Exception {
        final JSONObject[] answer = new JSONObject[1];
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] body) {
                try {
                    answer[0] = new JSONObject(new String(body));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
                throw new AssertionError(error);
            }
        };
        if (what.equals("code")) {
            AccountApi.sendVerifyCode(handler, context, phone, 1);
        } else if (what.equals("register")) {
            AccountApi.register(handler, context, phone, Md5Util.md5(password), server().smsCode(phone));
        } else {
            AccountApi.login(handler, context, phone, Md5Util.md5(password));
        }
        idleUntil(() -> answer[0] != null);
        if (answer[0].getInt("code") != 10000) {
            throw new AssertionError(what + ": " + answer[0]);
        }
        return answer[0];
    }
}

package com.talverio.frontiersurgery;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.talverio.frontiersurgery.module.login.LoginResponse;
import com.talverio.frontiersurgery.network.AccountApi;
import com.talverio.frontiersurgery.standin.SurgeryServer;
import com.talverio.frontiersurgery.util2.Md5Util;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.json.JSONObject;

/** Tests' way to the stand-in server: one per sandbox, the setting pointed at it, and the waits for its answers. */
public final class StandIn {

    /**
     * Started once and kept for the rest of the sandbox; later calls only point the app at it
     * again.
     */
    private static SurgeryServer server;
    private static int phones;

    public static SurgeryServer server() {
        if (server == null) {
            // Port 0 is passed on; the address is always read back through url().
            server = SurgeryServer.start(0);
        }
        // Set on every call, not just on start, so tearDown can call server() to undo a test's own
        // apiUrl change.
        System.setProperty("frontiersurgery.server", server.url());
        Constants.setRelease(Constants.isRelease);
        return server;
    }

    /** A phone number that no test has used yet. */
    public static String newPhone() {
        // Pre-increment: the first call gives 13900000001, the next 13900000002, so no two
        // sign-ups share a phone.
        return String.valueOf(13900000000L + ++phones);
    }

    /** Lets the main looper (where the HTTP answers arrive) run until done holds, for at most 10 s. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        // Checked before any idling, so a condition that already holds returns at once.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // The deadline is checked only between idles, so a slow idle can overrun the 10 s
                // by one round.
                throw new AssertionError("no answer in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Gives the HTTP thread time to answer before the looper is idled again.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Broadcasts an SMS as the phone would (SMS_RECEIVED, one GSM deliver PDU in UCS-2 from 10690000), then idles. */
    public static void receiveSms(Context context, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // UCS-2 length counts bytes, two per character, so "123456" gives 12; keep texts to 70
        // characters for one PDU.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // no SMSC, SMS-DELIVER, sender 8 digits (BCD), PID 0, DCS UCS-2, timestamp, length, text
        pdu.writeBytes(new byte[] {0, 0x04, 8, (byte) 0x81, 0x01, (byte) 0x96, 0x00, 0x00, 0, 0x08,
                0x62, 0x21, 0x01, 0x21, 0x43, 0x00, 0x00, (byte) body.length});
        pdu.writeBytes(body);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // "pdus" is an array of PDUs, as the platform sends it; this message uses just one.
        sms.putExtra("pdus", new Object[] {pdu.toByteArray()});
        context.sendBroadcast(sms);
        // Receivers run now, so the text has been handled when this returns.
        shadowOf(Looper.getMainLooper()).idle();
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
        if (what.equals("code")) {
            return call(h -> AccountApi.sendVerifyCode(h, context, phone, 1));
        } else if (what.equals("register")) {
            // The password goes out MD5-hashed, as the app sends it.
            return call(h -> AccountApi.register(h, context, phone, Md5Util.md5(password), server().smsCode(phone)));
        }
        // Any other value of what logs in.
        return call(h -> AccountApi.login(h, context, phone, Md5Util.md5(password)));
    }

    /** Makes a request through the app's own API with a handler of its own, waits for the answer and checks its code. */
    public static JSONObject call(Consumer<AsyncHttpResponseHandler> request) throws Exception {
        // An array so the anonymous handler can set it; it stays null until an answer arrives.
        String[] body = new String[1];
        request.accept(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] bytes) {
                body[0] = new String(bytes);
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] bytes, Throwable error) {
                // The callbacks run while idleUntil idles the main looper, so a failed request
                // ends the test there.
                throw new AssertionError(error);
            }
        });
        idleUntil(() -> body[0] != null);
        JSONObject answer = new JSONObject(body[0]);
        // Any code other than 10000 fails the test, with the whole answer as the message.
        if (answer.getInt("code") != 10000) {
            throw new AssertionError(answer.toString());
        }
        return answer;
    }
}

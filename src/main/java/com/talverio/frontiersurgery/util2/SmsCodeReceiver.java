/*
 * Reads incoming SMS messages from the pdus extra and, for each one with a non-empty sender,
 * passes the first standalone six-digit number in its body to the SmsCodeListener. setListener
 * must be called before a matching message arrives.
 */
package com.talverio.frontiersurgery.util2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Function 用来监听短信，关于安卓自动输入密码，发送注册短信的验证码
 */
public class SmsCodeReceiver extends BroadcastReceiver {

    //正则表达式跟短信的验证码有关，所以根据验证码的字数设置
    private String codePattern = "(?<!\\d)\\d{6}(?!\\d)";

    private String extractCode(String msg) {
        String code = null;
        if (!TextUtils.isEmpty(msg)) {
            // The lookarounds reject runs touching other digits, so "code 123456." gives 123456
            // while 1234567 gives nothing; the loop stops at the first match, and null means none
            // was found.
            Pattern p = Pattern.compile(codePattern);
            Matcher m = p.matcher(msg);
            while (m.find()) {
                code = m.group();
                break;
            }
        }
        return code;
    }

    private SmsCodeListener listener;

    public void setListener(SmsCodeListener listener) {
        this.listener = listener;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        Object[] pdusObjs = (Object[]) intent.getExtras().get("pdus");
        // Each PDU is parsed as its own message and searched separately.
        for (int i = 0; i < pdusObjs.length; i++) {
            SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdusObjs[i]);
            String body = sms.getMessageBody();
            //过滤发送来的短信号码
            String from = sms.getOriginatingAddress();
            if (!TextUtils.isEmpty(from)) {
                String code = extractCode(body);
                if (!TextUtils.isEmpty(code)) {
                    listener.onCodeReceived(code);
                }
            }
        }

    }
}

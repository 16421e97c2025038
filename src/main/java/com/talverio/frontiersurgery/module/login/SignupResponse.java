/*
 * Parses a sign-up reply into a code, an error text and either a user record on code 10000 or a
 * plain data string otherwise; toString prints all four fields.
 */
package com.talverio.frontiersurgery.module.login;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupResponse {
    private int code;
    private String error;
    private String data;
    private UserInfo user;

    public int getCode() {
        return code;
    }

    public void parseFrom(JSONObject jsonObject) throws JSONException {
        this.code = jsonObject.getInt("code");
        this.error = jsonObject.getString("error");
        // On code 10000, "data" must be an object with phone, token and userid, or JSONException
        // is thrown; for other codes user stays null and data holds the text.
        if (this.code == 10000) {
            JSONObject userJson = jsonObject.getJSONObject("data");
            this.user = new UserInfo();
            this.user.parseFrom(userJson);
        } else {
            this.data = jsonObject.getString("data");
        }
    }

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return "Signup{"
                + "code=" + code
                + ", error='" + error + '\''
                + ", data='" + data + '\''
                + ", dataObj=" + user
                + '}';
    }
}

/*
 * Holds the phone, token and numeric user id read from a user JSON object; parseFrom throws
 * JSONException if "phone", "token" or "userid" is missing or if userid cannot be read as an int.
 */
package com.talverio.frontiersurgery.module.login;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private String phone, token;
    private int userId;

    public String getPhone() {
        return phone;
    }

    public void parseFrom(JSONObject userJson) throws JSONException {
        this.phone = userJson.getString("phone");
        this.token = userJson.getString("token");
        this.userId = userJson.getInt("userid");
    }

    public String getToken() {
        return token;
    }

    public int getUserId() {
        return userId;
    }
}

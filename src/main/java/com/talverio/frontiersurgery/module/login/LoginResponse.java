/*
 * Turns a login reply into a numeric code, an error text and, on success, a parsed user record;
 * call parseFrom before the getters, which otherwise return 0 or null.
 */
package com.talverio.frontiersurgery.module.login;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse {

    private int code;
    private String error;
    private UserInfo user;
    private String data;

    public int getCode() {
        return code;
    }

    public void parseFrom(JSONObject jsonObject) throws JSONException {
        this.code = jsonObject.getInt("code");
        this.error = jsonObject.getString("error");
        // Code 10000 expects "data" to be an object holding the user; any other code reads "data"
        // as a string and leaves user null.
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

    public UserInfo getUser() {
        return user;
    }
}

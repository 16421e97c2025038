/*
 * Holds a token reply; parse must run before the getters. With code 10000 only uptoken is filled,
 * from data.uptoken. With any other code, error and the raw data string are read and uptoken stays
 * null.
 */
package com.talverio.frontiersurgery.module.appoint;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenResponse {
    private int code;
    private String uptoken;
    private String responseData;
    private String error;

    public int getCode() {
        return code;
    }

    /**
     * Any missing key, or a data value of the wrong type, throws JSONException rather than leaving
     * a default.
     */
    public void parse(JSONObject jsonObject) throws JSONException {
        code = jsonObject.getInt("code");

        if (code == 10000) {
            JSONObject data = jsonObject.getJSONObject("data");
            uptoken = data.getString("uptoken");
        } else {
            error = jsonObject.getString("error");
            responseData = jsonObject.getString("data");
        }
    }

    public String getError() {
        return error;
    }

    public String getUptoken() {
        return uptoken;
    }
}

/*
 * Holds a generic reply made of a numeric code plus "data" and "error" texts; parseFrom reads all
 * three keys and throws JSONException if any of them is missing.
 */
package com.talverio.frontiersurgery.module.login;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultResponse {
    private int code;
    private String data;
    private String error;

    public int getCode() {
        return code;
    }

    public void parseFrom(JSONObject jsonObject) throws JSONException {
        this.code = jsonObject.getInt("code");
        this.error = jsonObject.getString("error");
        this.data = jsonObject.getString("data");
    }

    public String getData() {
        return data;
    }

    public String getError() {
        return error;
    }
}

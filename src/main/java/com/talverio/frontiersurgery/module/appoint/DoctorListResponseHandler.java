/*
 * Handles the department list reply for the fragment. A code-10000 body has each data entry turned
 * into a Department from its code and name, and the resulting list replaces the adapter's
 * contents. Any other code shows the server's error text through the fragment's context. The
 * success path and the network failure path both turn off list loading, end the refresh and hide
 * the loading indicator.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.content.Context;

import cz.msebera.android.httpclient.Header;

import com.talverio.frontiersurgery.ToastUtil;
import com.talverio.frontiersurgery.network.ApiResponseHandler;
import com.talverio.frontiersurgery.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DoctorListResponseHandler extends ApiResponseHandler {
    final CityListFragment fragment;

    DoctorListResponseHandler(CityListFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        try {
            JSONObject jsonObject = new JSONObject(new String(responseBody));
            Logger.debug("YuntuAsyncHttpResponseHandler Activity", jsonObject.toString());
            if (jsonObject.getInt("code") == 10000) {
                ArrayList<Department> items = new ArrayList();
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject depart = jsonArray.getJSONObject(i);
                    // Each entry must have an int code and a string name. One bad entry raises
                    // JSONException, and the adapter is left unchanged.
                    items.add(new Department(depart.getInt("code"), depart.getString("name")));
                }
                // setItems replaces rather than appends, so reloading does not duplicate entries.
                this.fragment.cityAdapter.setItems(items);
            } else {
                ToastUtil.show(this.fragment.getContext(), jsonObject.getString("error"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            this.fragment.cityListView.setLoading(false);
            this.fragment.cityListView.finishRefresh();
            this.fragment.hideLoading();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        this.fragment.cityListView.setLoading(false);
        this.fragment.cityListView.finishRefresh();
        this.fragment.hideLoading();
    }
}

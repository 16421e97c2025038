/*
 * Handles the paged city-doctor list reply. A code-10000 body has its data array parsed into
 * CityDoc items, which replace or extend the adapter's list depending on the page. The handler
 * then advances the page counter and sets the list's loading state from the size of the page. Any
 * other code shows the server's error text. Both the success and failure paths end by stopping the
 * list refresh and hiding the loading indicator.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.content.Context;

import cz.msebera.android.httpclient.Header;

import com.talverio.frontiersurgery.ToastUtil;
import com.talverio.frontiersurgery.module.home.CityDoc;
import com.talverio.frontiersurgery.network.ApiResponseHandler;
import com.talverio.frontiersurgery.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CityDocsResponseHandler extends ApiResponseHandler {
    final CityDocsActivity activity;

    CityDocsResponseHandler(CityDocsActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        try {
            JSONObject jsonObject = new JSONObject(new String(responseBody));
            Logger.debug("YuntuAsyncHttpResponseHandler Activity", "get city docs " + jsonObject);
            if (jsonObject.getInt("code") == 10000) {
                ArrayList<CityDoc> items = new ArrayList();
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject jsonCityDoc = jsonArray.getJSONObject(i);
                    CityDoc cityDoc = new CityDoc();
                    cityDoc.parseJson(jsonCityDoc);
                    items.add(cityDoc);
                }
                // Page 1 is a fresh load or refresh, so it replaces the list; later pages append
                // to it.
                if (this.activity.pageIndex == 1) {
                    this.activity.adapter.setItems(items);
                } else {
                    this.activity.adapter.addItems(items);
                }
                // Incremented after every code-10000 reply, even an empty one, so the next request
                // asks for the following page.
                this.activity.pageIndex++;
                // A short page means the end was reached: if pageSize were 20, a reply of 7 items
                // turns loading off, while 20 items leaves it on for another page.
                if (items.size() < this.activity.pageSize) {
                    this.activity.listView.setLoading(false);
                } else {
                    this.activity.listView.setLoading(true);
                }
            } else {
                ToastUtil.show(this.activity, jsonObject.getString("error"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs after a success, an error code or a JSON parse failure alike.
            this.activity.listView.finishRefresh();
            this.activity.hideLoading();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        this.activity.listView.finishRefresh();
        this.activity.hideLoading();
    }
}

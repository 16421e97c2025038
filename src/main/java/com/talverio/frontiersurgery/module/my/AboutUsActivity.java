/*
 * Shows the about-us page in a WebView, loading a server URL whose query carries an app id, the
 * current time in whole seconds and a sign value. The sign is the md5 from ApiClient of the query
 * text followed by "&" and the secret, so the query that is sent and the text that is hashed must
 * both come from the same tempUrl.
 */
package com.talverio.frontiersurgery.module.my;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talverio.frontiersurgery.Constants;
import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.base.BaseActivity;
import com.talverio.frontiersurgery.network.ApiClient;

public class AboutUsActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		webView = (WebView) findViewById(R.id.about_us_web);

		// JavaScript and file access are turned on for the loaded page, and zooming controls are
		// turned off.
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setAllowFileAccess(true);
		webSetting.setBuiltInZoomControls(false);
		webSetting.setDisplayZoomControls(false);

		StringBuilder sb = new StringBuilder(Constants.apiUrl).append(
				"/api/v1/surgery/mine/aboutus").append("?");
		StringBuilder tempUrl = new StringBuilder();
		tempUrl.append("appid=your_app_id&");
		tempUrl.append("tm=");
		// Dividing by 1000 turns milliseconds into whole seconds, e.g. 1234567 ms gives tm=1234.
		tempUrl.append(System.currentTimeMillis() / 1000);

		// sign = md5(query + "&" + app secret)
		StringBuilder psw = new StringBuilder();
		psw.append(tempUrl.toString());
		psw.append("&");
		psw.append("YOUR_APP_SECRET");
		String signPsw = ApiClient.md5(psw.toString());

		// The signed query goes in first and sign is appended last, so sign is never part of the
		// text it was computed from.
		sb.append(tempUrl.toString());
		sb.append("&sign=").append(signPsw);
		webView.loadUrl(sb.toString());
		// Links the page follows are handled by AboutUsWebViewClient, which loads them in this
		// same view.
		webView.setWebViewClient(new AboutUsWebViewClient(this));
	}

}

/*
 * Keeps navigation inside the WebView: each URL the page tries to open is loaded into the same
 * view, and returning true tells the WebView the load was handled here.
 */
package com.talverio.frontiersurgery.module.my;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class AboutUsWebViewClient extends WebViewClient {

	final private AboutUsActivity activity;

	AboutUsWebViewClient(AboutUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}

/*
 * Builds a screen of five tappable rows plus a version label. The layout is inflated once and kept
 * across onCreateView calls, and the version name is shown in accountText when one is available.
 * One onClick routes taps by view id to open the change-password, about-us or appointment screens,
 * place a call to customer service, or ask MainActivity to check for an update. Each of these
 * actions logs a named event through trackEvent.
 */
package com.talverio.frontiersurgery.module.my;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talverio.frontiersurgery.MainActivity;
import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.base.BaseFragment;

public class MyFragment extends BaseFragment implements View.OnClickListener {

	private RelativeLayout changePasswordLayout;
	private RelativeLayout aboutUsLayout;
	private RelativeLayout customerServiceLayout;
	private RelativeLayout updateVersionLayout;
	private View rootView;
	private TextView accountText;

	private Context context;
	private String versionName;

	/**
	 * Runs only on the first onCreateView, so context is captured from that first call and the
	 * listeners are set once.
	 */
	private void initViews() {
		context = getContext();
		changePasswordLayout = (RelativeLayout) rootView.findViewById(R.id.change_password_layout);
		aboutUsLayout = (RelativeLayout) rootView.findViewById(R.id.about_us_layout);
		customerServiceLayout = (RelativeLayout) rootView.findViewById(R.id.customer_service_layout);
		updateVersionLayout = (RelativeLayout) rootView.findViewById(R.id.update_version_layout);
		accountText = (TextView) rootView.findViewById(R.id.account_text);

		changePasswordLayout.setOnClickListener(this);
		aboutUsLayout.setOnClickListener(this);
		customerServiceLayout.setOnClickListener(this);
		updateVersionLayout.setOnClickListener(this);
		rootView.findViewById(R.id.my_appoint_relative).setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reusing rootView keeps the bound views. A view can have only one parent, so a reused
		// view is detached from its old parent before it is returned.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_my, container, false);
			initViews();
		} else if (rootView.getParent() != null) {
			// support-v4 r7 keeps the view in the NoSaveStateFrameLayout it wrapped it in
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		// Read again on every onCreateView. An empty or null name leaves the previous text in
		// place.
		versionName = getVersionName(context);
		if (!TextUtils.isEmpty(versionName)) {
			accountText.setText(versionName);
		}
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_password_layout: {
			Intent intent = new Intent(getContext(), ChangePasswordActivity.class);
			startActivity(intent);
			trackEvent("my_change_password");
			break;
		}
		case R.id.about_us_layout: {
			Intent intent = new Intent(getContext(), AboutUsActivity.class);
			startActivity(intent);
			trackEvent("my_about_us");
			break;
		}
		case R.id.customer_service_layout: {
			trackEvent("my_customer_service");
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		}
		case R.id.update_version_layout: {
			// The cast requires the hosting activity to be a MainActivity. Any other host throws
			// ClassCastException here.
			MainActivity mainActivity = (MainActivity) getActivity();
			mainActivity.checkVersion("my");
			trackEvent("my_update_version");
			break;
		}
		case R.id.my_appoint_relative: {
			Intent intent = new Intent(getContext(), MyAppointActivity.class);
			startActivity(intent);
			trackEvent("my_appoint");
			break;
		}
		}
	}
}

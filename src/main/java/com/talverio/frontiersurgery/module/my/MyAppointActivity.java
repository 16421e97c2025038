/*
 * Lists the user's surgery appointments in a pull-to-refresh list, 20 per request, through
 * MineApi.getSurgeryList with MyAppointResponseHandler. A pull-down refresh, the empty-view button
 * and a RESULT_OK return from AppointDetailActivity (request 1992) all set pageIndex back to 1
 * before loading; load-more requests with the current pageIndex. Tapping an item with a non-zero
 * surgery id opens its detail.
 */
package com.talverio.frontiersurgery.module.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.base.BaseActivity;
import com.talverio.frontiersurgery.network.ApiResponseHandler;
import com.talverio.frontiersurgery.network.MineApi;
import com.talverio.frontiersurgery.views.PullRefreshListener;
import com.talverio.frontiersurgery.views.RefreshListView;

public class MyAppointActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullRefreshListener {

	/**
	 * Created on the first load and reused for every later request.
	 */
	private ApiResponseHandler listHandler;
	MyAppointAdapter adapter;
	RefreshListView listView;
	/**
	 * Paging values sent with each request; pageIndex starts at 1 and every full reload sets it
	 * back to 1.
	 */
	int pageSize = 20;
	int pageIndex = 1;

	@Override
	public void onRefresh() {
		pageIndex = 1;
		loadAppoints();
	}

	@Override
	public void onLoadMore() {
		loadAppoints();
	}

	private void loadAppoints() {
		if (listHandler == null) {
			listHandler = new MyAppointResponseHandler(this, this);
		}
		MineApi.getSurgeryList(listHandler, this, pageIndex, pageSize);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1992) {
			if (resultCode == RESULT_OK) {
				// Unlike onRefresh, this reload and the empty-view button show the loading
				// indicator.
				showLoading();
				pageIndex = 1;
				loadAppoints();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.appoint_empty_refresh:
				showLoading();
				pageIndex = 1;
				loadAppoints();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_appoint_list);
		View emptyView = findViewById(R.id.appoint_empty_refresh);
		emptyView.setOnClickListener(this);
		listView = (RefreshListView) findViewById(R.id.appoint_listview);
		// The refresh view is shown in place of the list only while the adapter is empty.
		listView.setEmptyView(emptyView);
		adapter = new MyAppointAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		showLoading();
		loadAppoints();
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// The item is read through the parent's adapter with the position as reported, so the
		// index matches what the list view itself holds.
		MyAppointItem myAppointItem = (MyAppointItem) parent.getAdapter().getItem(
				position);
		// A zero id is skipped; 0 is also what AppointDetailActivity falls back to when the extra
		// is missing.
		if (myAppointItem.getSurgeryId() != 0) {
			Intent detailIntent = new Intent(this, AppointDetailActivity.class);
			detailIntent.putExtra("surgery_id", myAppointItem.getSurgeryId());
			startActivityForResult(detailIntent, 1992);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}

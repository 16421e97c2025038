/*
 * Shows a pull-to-refresh list of the doctors in one city, taking the city from the launching
 * Intent and loading pages through SurgeryApi with one CityDocsResponseHandler. onCreate, refresh
 * and the empty-view tap reset to page 1 before loading. Tapping a doctor opens DocDetailActivity
 * for a result, and an OK result is passed back before this screen closes.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.base.BaseActivity;
import com.talverio.frontiersurgery.module.home.CityDoc;
import com.talverio.frontiersurgery.module.home.DoctorListAdapter;
import com.talverio.frontiersurgery.network.ApiResponseHandler;
import com.talverio.frontiersurgery.network.SurgeryApi;
import com.talverio.frontiersurgery.views.PullRefreshListener;
import com.talverio.frontiersurgery.views.RefreshListView;

/**
 * 指定城市下的医生列表界面
 */
public class CityDocsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullRefreshListener {
    //城市ID和城市名称
    private int cityId;
    private String cityName;

    //列表属性
    RefreshListView listView;
    DoctorListAdapter adapter;
    int pageIndex = 1;
    int pageSize = 20;

    /**
     * 根据城市id获取医生列表的回调
     */
    private ApiResponseHandler callback;

    private void loadDoctors() {
        // The handler is built on the first load and reused for every later page request.
        if (callback == null) {
            callback = new CityDocsResponseHandler(this, this);
        }
        SurgeryApi.getDoctorList(callback, this, cityId, pageIndex, pageSize);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadDoctors();
    }

    @Override
    public void onLoadMore() {
        // pageIndex is not changed here; the request uses whatever value it holds at the time.
        loadDoctors();
    }

    /**
     * 跳转到医生详情界面，显示指定医生的详细信息
     *
     * @param doc
     */
    public void openDoctorDetail(CityDoc doc) {
        Intent intent = new Intent(this, DocDetailActivity.class);
        intent.putExtra("doctor_id", doc.getId());
        // Request code 1992 is matched in onActivityResult; DocDetailActivity returns RESULT_OK
        // when its own appointment screen returns RESULT_OK.
        startActivityForResult(intent, 1992);
    }

    /**
     * 挂号成功返回时关闭界面并返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1992 closes this screen, and it forwards RESULT_OK so the
        // caller can react; a cancelled result leaves the list open.
        if (requestCode == 1992 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the empty view retries: it shows the loading state and reloads from the
            // first page.
            case R.id.tv_empty_loading:
                showLoading();
                pageIndex = 1;
                loadDoctors();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appointment_citydoc_list);

        cityId = getIntent().getIntExtra("city_id", 0);
        cityName = getIntent().getStringExtra("city_name");
        // Splitting on 市 keeps the text before the first 市, so 北京市 becomes 北京 and the title reads
        // 北京医生列表; a name without 市 is used whole.
        String[] split = cityName.split("市");
        TextView tvCityName = (TextView) this.findViewById(R.id.tv_city_name);
        tvCityName.setText(split[0] + "医生列表");

        listView = (RefreshListView) this.findViewById(R.id.listview);
        View emptyView = this.findViewById(R.id.tv_empty_loading);
        emptyView.setOnClickListener(this);
        // The tv_empty_loading view is both the list's empty view and its retry button.
        listView.setEmptyView(emptyView);
        adapter = new DoctorListAdapter(this, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        showLoading();
        loadDoctors();

    }

    /**
     * 点击列表项，根据医生的id显示医生详情
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CityDoc doc = (CityDoc) parent.getAdapter().getItem(position);
        // An item with id 0 opens no detail screen, but the tap is still tracked.
        if (doc.getId() != 0) {
            openDoctorDetail(doc);
        }
        trackEvent("look_doctor_item");
    }
}
